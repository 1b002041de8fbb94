/*
 * Defines a FilterExpr case class holding one value of any type T, which the code leaves
 * unconstrained.
 */
package filter

case class ColumnPrefix[T](columnPrefix: T) extends FilterExpr
