/*
 * Marker for filter tree nodes, which And and Or nest recursively.
 */
package filter

trait FilterExpr  extends Expr
