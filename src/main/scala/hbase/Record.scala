/*
 * A row to write: its key bytes and byte-valued fields.
 */
package hbase

case class Record(key: Array[Byte], values: List[Field[Array[Byte]]])
