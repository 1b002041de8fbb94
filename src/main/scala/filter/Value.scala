/*
 * Filter node that pairs a CompareOp with a comparator value of any type.
 */
package filter

case class Value[T](valueCompareOp: CompareOp, valueComparator: T) extends FilterExpr
