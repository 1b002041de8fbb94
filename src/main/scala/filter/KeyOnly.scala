/*
 * Defines a field-less FilterExpr case class; its equality and hashing give the same result for
 * every instance.
 */
package filter

case class KeyOnly() extends FilterExpr
