/*
 * A row returned by a get or scan: its key typed as K and the row's fields as raw bytes.
 */
package hbase

case class WrappedResult[K](key: K, data: List[Field[Array[Byte]]])
