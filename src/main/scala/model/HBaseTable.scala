package model

/**
 * Implemented by a record that describes its own columns: exactly one of them is the primary key,
 * whose value becomes the row key.
 */
trait HBaseTable {
  def getColumnValues: java.util.List[HBaseColumnValue]
}
