/*
 * Start bound option over any type, which is inclusive unless set otherwise.
 */
package filter

case class StartRowId[T](q: T, inclusive: Boolean = true) extends ExprOpts
