/*
 * Filter node that holds a Long page size and checks no range.
 */
package filter

case class Page(pageSize: Long) extends FilterExpr
