package filter

/**
 * Comparison operators.
 */
trait CompareOp
