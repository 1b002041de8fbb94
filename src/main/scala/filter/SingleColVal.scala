/*
 * Compares a Column against a value of any type, and filterIfMissing defaults to true.
 */
package filter

case class SingleColVal[T](col: Column, compareOp: CompareOp, value: T, filterIfMissing: Boolean = true) extends FilterExpr
