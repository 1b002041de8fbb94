/*
 * Strictly-greater operator, which FilterTranslator maps to HBase's GREATER comparison.
 */
package filter

case object Greater extends CompareOp
