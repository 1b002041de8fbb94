/*
 * Builds filter expression values through a small word-style vocabulary without evaluating
 * anything. Implicit conversions wrap Column and FilterExpr so they gain comparison and combining
 * operators, and the named functions only delegate to those operators. Objects such as rowPrefix
 * or stopRow return single values from a call like rowPrefix is "x".
 */
package filter

object filter {
  def column(fam: String, name: String) = Column(fam, name)

  /**
   * These conversions give Column and FilterExpr the operators used by the named forms below.
   */
  implicit def RichCol(a: Column) = new RichCol(a)
  implicit def RichExpr(a: FilterExpr) = new RichExpr(a)

  // Named forms of the column and expression operators
  def equal[T](a: Column, b: T) = a === b
  def notEqual[T](a: Column, b: T) = a !== b
  def lt[T](a: Column, b: T) = a < b
  def ltEq[T](a: Column, b: T) = a <= b
  def gt[T](a: Column, b: T) = a > b
  def gtEq[T](a: Column, b: T) = a >= b

  def and(a: FilterExpr, b: FilterExpr) = a & b
  def or(a: FilterExpr, b: FilterExpr) = a | b

  /**
   * The single opts is passed to the varargs method, so TopLevelExpr receives a one-element
   * sequence.
   */
  def expr(a: FilterExpr, opts: ExprOpts) = a ! opts

  def keys() = KeyOnly()
  def firstKey() = FirstKeyOnly()

  class RichCol(column: Column) {
    def ===[V](b: V) = SingleColVal(column, Eq, b)
    def !==[V](b: V) = SingleColVal(column, NonEq, b)
    def <[V](b: V) = SingleColVal(column, Less, b)
    def <=[V](b: V) = SingleColVal(column, LessOrEq, b)
    def >[V](b: V) = SingleColVal(column, Greater, b)
    def >=[V](b: V) = SingleColVal(column, GreaterOrEq, b)

  }
  class RichExpr(expr: FilterExpr) {
    /**
     * In Scala, & binds tighter than |, so a & b | c builds Or(And(a, b), c).
     */
    def &(b: FilterExpr): And = And(expr, b)

    def |(b: FilterExpr): Or = Or(expr, b)

    def !(opts: ExprOpts*) = TopLevelExpr(expr, opts)
  }

  object rowPrefix {
    def is(s: String) = RowPrefix(s)
  }

  //Column:
  object columnPrefix {
    def is(s: String) = ColumnPrefix(s)
    /**
     * With no arguments the prefix sequence is empty.
     */
    def in(ss: String*) = MultipleColumnPrefix(ss)
  }

  object columnLimit {
    def ===(i: Int) = ColumnCountGet(i)
  }

  object pageLimit {
    def ===(i: Int) = Page(i)
  }

  object stop {
    def on(s: String) = InclusiveStop(s)
  }

  object columnName {
    def is(s: String) = Qualifier(Eq, s)
  }

  object columnValue {
    def is(s: String) = Value(Eq, s)
  }

  object startRow {
    def is[T](q: T) = StartRowId(q)
  }

  object stopRow {
    def is[T](q: T) = StopRowId(q)
  }
}
