/*
 * Less-or-equal operator, which FilterTranslator maps to HBase's LESS_OR_EQUAL comparison.
 */
package filter

case object LessOrEq extends CompareOp
