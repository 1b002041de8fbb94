/*
 * Filter node that carries a single Int limit and checks no range.
 */
package filter

case class ColumnCountGet(limit: Int) extends FilterExpr
