/*
 * Inequality operator, which FilterTranslator maps to HBase's NOT_EQUAL comparison.
 */
package filter

case object NonEq extends CompareOp
