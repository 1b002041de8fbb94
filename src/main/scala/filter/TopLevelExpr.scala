/*
 * Root expression that pairs one filter tree with its options, and its companion also accepts the
 * options as a Java ArrayList, converted with asScala.
 */
package filter
import java.util

import scala.collection.JavaConverters._

object TopLevelExpr {
    def apply(f: FilterExpr, eop: util.ArrayList[ExprOpts]): TopLevelExpr = TopLevelExpr(f, eop.asScala)
}

case class TopLevelExpr(f: FilterExpr, eop: Seq[ExprOpts]) extends Expr
