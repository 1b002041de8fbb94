/*
 * Filter node that holds a Seq of column prefix strings, which may be empty.
 */
package filter

case class MultipleColumnPrefix(columnPrefixes: Seq[String]) extends FilterExpr
