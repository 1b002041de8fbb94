/*
 * Root trait that FilterExpr, ExprOpts and TopLevelExpr all extend.
 */
package filter

trait Expr
