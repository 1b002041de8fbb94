/*
 * Marker for options, such as StartRowId and StopRowId, given to TopLevelExpr.
 */
package filter

trait ExprOpts    extends Expr
