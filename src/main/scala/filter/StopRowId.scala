/*
 * Stop bound option over any type, which is exclusive by default, unlike StartRowId.
 */
package filter

case class StopRowId[T](q: T, inclusive: Boolean = false) extends ExprOpts
