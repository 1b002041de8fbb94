/*
 * Defines a FilterExpr case class wrapping one generic value; two instances are equal exactly when
 * those values are equal.
 */
package filter

case class RowPrefix[T](rowKeyPrefix: T) extends FilterExpr
