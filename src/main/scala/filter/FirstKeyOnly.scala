/*
 * Defines a FilterExpr case class with no fields, so all its instances compare equal.
 */
package filter

case class FirstKeyOnly() extends FilterExpr
