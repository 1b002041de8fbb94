/*
 * Strictly-less operator, which FilterTranslator maps to HBase's LESS comparison.
 */
package filter

case object Less extends CompareOp
