package hbase

import java.lang.reflect.Modifier

import model.{HBaseTable, HColumn}

import scala.collection.JavaConverters._

object RecordFactory {
  /**
   * The column family of every field of an object stored by build(key, obj).
   */
  val ColumnFamily = "cf"

  /**
   * One field for each instance field declared on the object's class, named as the field, null
   * values skipped; ResultTraversable.asList(classOf[T]) reads them back by the same names.
   */
  def build[K](key: K, obj: Any): Record = {
    val fields = obj.getClass.getDeclaredFields.toList
      .filterNot(f => Modifier.isStatic(f.getModifiers) || f.isSynthetic)
      .flatMap(f => {
        f.setAccessible(true)
        Option(f.get(obj)).map(value => Field(ColumnFamily, f.getName, HColumn.objectToBytes(value)))
      })
    Record(anyToBytes(key), fields)
  }

  /**
   * The primary-key column's value is the row key; every other column becomes a field.
   */
  def build(record: HBaseTable): Record = {
    val (keys, columns) = record.getColumnValues.asScala.toList.partition(_.col.isPrimaryKey)
    Record(anyToBytes(keys.head.value), columns.map(cv =>
      Field(cv.col.colFamily, cv.col.colName, HColumn.objectToBytes(cv.value))))
  }
}
