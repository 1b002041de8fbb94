/*
 * Pairs a family string with a name string to identify a column.
 */
package filter

case class Column(family: String, name: String)
