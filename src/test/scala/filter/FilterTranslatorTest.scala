/*
 * Checks that the filter DSL turns into the expected HBase filters and scans. Each expression's
 * filter toString is compared with the text HBase prints. The named functions must equal the
 * operator forms. Scan options after ! set the start and stop rows and their inclusiveness,
 * whether written in the DSL or passed as a Java list of ExprOpts.
 */
package filter

import filter._
import org.apache.hadoop.hbase.filter.{KeyOnlyFilter, SingleColumnValueFilter}
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

class FilterTranslatorTest {
  val c = column("f", "q")

  @Test def fromExprGivesFilterAndOperatorForEachCase(): Unit = {
    // Numbers are encoded at their own width, as the escaped values show: Int 5 becomes four bytes
    // and 5L becomes eight.
    val cases = Seq[(FilterExpr, String)](
      (c === "v") -> "SingleColumnValueFilter (f, q, EQUAL, v)",
      (c !== "v") -> "SingleColumnValueFilter (f, q, NOT_EQUAL, v)",
      (c < 5) -> "SingleColumnValueFilter (f, q, LESS, \\x00\\x00\\x00\\x05)",
      (c <= 5) -> "SingleColumnValueFilter (f, q, LESS_OR_EQUAL, \\x00\\x00\\x00\\x05)",
      (c > 5L) -> "SingleColumnValueFilter (f, q, GREATER, \\x00\\x00\\x00\\x00\\x00\\x00\\x00\\x05)",
      (c >= 5) -> "SingleColumnValueFilter (f, q, GREATER_OR_EQUAL, \\x00\\x00\\x00\\x05)",
      keys() -> "KeyOnlyFilter",
      firstKey() -> "FirstKeyOnlyFilter",
      rowPrefix.is("r") -> "PrefixFilter r",
      columnPrefix.is("p") -> "ColumnPrefixFilter p",
      columnPrefix.in("p", "q") -> "MultipleColumnPrefixFilter (2/2): [p, q]",
      (columnLimit === 3) -> "ColumnCountGetFilter 3",
      (pageLimit === 4) -> "PageFilter 4",
      stop.on("k") -> "InclusiveStopFilter k",
      columnName.is("q") -> "QualifierFilter (EQUAL, q)",
      columnValue.is("v") -> "ValueFilter (EQUAL, v)",
      (keys() & firstKey()) -> "FilterList AND (2/2): [KeyOnlyFilter, FirstKeyOnlyFilter]",
      (keys() | firstKey()) -> "FilterList OR (2/2): [KeyOnlyFilter, FirstKeyOnlyFilter]")
    cases.foreach { case (expr, expected) => assertEquals(expected, FilterTranslator.fromExpr(expr).toString) }
    // Column comparisons set filterIfMissing, so rows without the column are dropped rather than
    // let through.
    assertTrue(FilterTranslator.fromExpr(c === "v").asInstanceOf[SingleColumnValueFilter].getFilterIfMissing)
  }

  @Test def namedFormsBuildTheOperatorForms(): Unit =
    // This relies on the equality of the expression trees; expr(a, opts) is the named form of a !
    // opts.
    assertEquals(Seq(c === 1, c !== 1, c < 1, c <= 1, c > 1, c >= 1, keys() & firstKey(), keys() | firstKey(), keys() ! startRow.is(1)),
      Seq(equal(c, 1), notEqual(c, 1), lt(c, 1), ltEq(c, 1), gt(c, 1), gtEq(c, 1), and(keys(), firstKey()), or(keys(), firstKey()), expr(keys(), startRow.is(1))))

  @Test def scanFromExprSetsRowBoundsAndInclusiveness(): Unit = {
    // With no flags given, the start row is inclusive and the stop row exclusive.
    val dsl = FilterTranslator.scanFromExpr(keys() ! (startRow.is("a"), stopRow.is("m")))
    assertEquals(("a", true, "m", false), (Bytes.toString(dsl.getStartRow), dsl.includeStartRow, Bytes.toString(dsl.getStopRow), dsl.includeStopRow))
    val opts = new java.util.ArrayList[ExprOpts]()
    opts.add(StartRowId("a", inclusive = false))
    // A non-string bound is encoded by its type, so the stop row reads back with Bytes.toInt as 5.
    opts.add(StopRowId(5, inclusive = true))
    val fromJava = FilterTranslator.scanFromExpr(TopLevelExpr(keys(), opts))
    assertEquals(("a", false, 5, true), (Bytes.toString(fromJava.getStartRow), fromJava.includeStartRow, Bytes.toInt(fromJava.getStopRow), fromJava.includeStopRow))
    assertTrue(fromJava.getFilter.isInstanceOf[KeyOnlyFilter])
    // Without !, the result is a scan that carries only the filter and has empty row bounds.
    val plain = FilterTranslator.scanFromExpr(keys())
    assertTrue(plain.getFilter.isInstanceOf[KeyOnlyFilter] && plain.getStartRow.isEmpty && plain.getStopRow.isEmpty)
  }
}
