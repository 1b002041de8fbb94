/*
 * Equality operator, which FilterTranslator maps to HBase's EQUAL comparison.
 */
package filter

case object Eq extends CompareOp
