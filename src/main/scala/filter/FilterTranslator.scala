/*
 * Turns the expression tree into HBase client objects. scanFromExpr builds a Scan and delegates
 * its filter to fromExpr. fromExpr maps each FilterExpr case onto its HBase filter, converting
 * operators through compareOpHBase and values through hbase.anyToBytes.
 */
package filter

import org.apache.hadoop.hbase.client.Scan
import org.apache.hadoop.hbase.filter.CompareFilter.CompareOp._
import org.apache.hadoop.hbase.filter.{FilterList, Filter}
import util.HBaseImplicitUtils._

object FilterTranslator {
  import org.apache.hadoop.hbase.filter

  /**
   * Maps each of the six operator objects to its HBase constant; for example, LessOrEq becomes
   * LESS_OR_EQUAL.
   */
  private def compareOpHBase(op: CompareOp) = op match {
    case Eq => EQUAL
    case Greater => GREATER
    case GreaterOrEq => GREATER_OR_EQUAL
    case Less => LESS
    case LessOrEq => LESS_OR_EQUAL
    case NonEq => NOT_EQUAL
  }

  /**
   * A TopLevelExpr adds optional row bounds from eop to its filter, a bare FilterExpr sets only
   * the filter, and any other Expr yields an unfiltered Scan.
   */
  def scanFromExpr(expr: Expr): Scan = {
    val scan = new Scan()
    expr match {
      case texpr: TopLevelExpr => {
        scan.setFilter(fromExpr(texpr.f))
        texpr.eop.foreach {
          // The inclusive flag decides whether the boundary row itself is returned.
          case startRow: StartRowId[_] => scan.withStartRow(hbase.anyToBytes(startRow.q), startRow.inclusive)
          case stopRow: StopRowId[_] => scan.withStopRow(hbase.anyToBytes(stopRow.q), stopRow.inclusive)
        }
      }
      case fexpr: FilterExpr => scan.setFilter(fromExpr(fexpr))
      case _ =>
    }
    scan
  }

  /**
   * And and Or recurse into both sides, so And(a, Or(b, c)) becomes a FilterList that nests
   * another FilterList.
   */
  def fromExpr(filterExpr: FilterExpr): Filter = {
    filterExpr match {
      case KeyOnly() => new filter.KeyOnlyFilter
      case FirstKeyOnly() => new filter.FirstKeyOnlyFilter
      case RowPrefix(rowKeyPrefix) => new filter.PrefixFilter(hbase.anyToBytes(rowKeyPrefix))
      case ColumnPrefix(columnPrefix) => new filter.ColumnPrefixFilter(hbase.anyToBytes(columnPrefix))
      case MultipleColumnPrefix(columnPrefixes) => new filter.MultipleColumnPrefixFilter(columnPrefixes.map(asBytes).toArray)
      case ColumnCountGet(limit) => new filter.ColumnCountGetFilter(limit)
      case Page(pageSize) => new filter.PageFilter(pageSize)
      case InclusiveStop(rowKey) => new filter.InclusiveStopFilter(rowKey)
      case Qualifier(qcompareOp, qualifierComparator) =>
        new filter.QualifierFilter(
          compareOpHBase(qcompareOp),
          new filter.BinaryComparator(qualifierComparator)
        )
      case Value(vcompareOp, valueComparator) =>
        new filter.ValueFilter(
          compareOpHBase(vcompareOp),
          new filter.BinaryComparator(hbase.anyToBytes(valueComparator))
        )
      case SingleColVal(col, compareOp, value, filterIfMissing) => {
        val f = new filter.SingleColumnValueFilter(col.family, col.name, compareOpHBase(compareOp), hbase.anyToBytes(value))
        // When this is true, rows lacking the column are dropped; otherwise HBase lets them pass.
        f.setFilterIfMissing(filterIfMissing)
        f
      }
      // MUST_PASS_ALL needs both sides to pass, while the Or case's MUST_PASS_ONE accepts either.
      case And(laexpr, raexpr) =>
        new FilterList(FilterList.Operator.MUST_PASS_ALL, fromExpr(laexpr), fromExpr(raexpr))
      case Or(loexpr, roexpr) =>
        new FilterList(FilterList.Operator.MUST_PASS_ONE, fromExpr(loexpr), fromExpr(roexpr))
    }
  }

}
