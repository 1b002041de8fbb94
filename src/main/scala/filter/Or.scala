/*
 * Same shape as And: a left and a right FilterExpr under one node.
 */
package filter

case class Or(leftFilterExpr: FilterExpr, rightFilterExpr: FilterExpr) extends FilterExpr
