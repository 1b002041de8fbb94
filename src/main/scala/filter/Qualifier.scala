/*
 * Filter node that pairs a CompareOp with a String comparator operand.
 */
package filter

case class Qualifier(cp: CompareOp, qualifierComparator: String) extends FilterExpr
