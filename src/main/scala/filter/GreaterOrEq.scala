/*
 * Greater-or-equal operator, which FilterTranslator maps to HBase's GREATER_OR_EQUAL comparison.
 */
package filter

case object GreaterOrEq extends CompareOp
