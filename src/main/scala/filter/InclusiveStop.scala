/*
 * Filter node that holds the single String rk and nothing else.
 */
package filter

case class InclusiveStop(rk: String) extends FilterExpr
