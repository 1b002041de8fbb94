/*
 * Joins a left and a right FilterExpr under one filter node.
 */
package filter

case class And(leftFilterExpr: FilterExpr, rightFilterExpr: FilterExpr) extends FilterExpr
