/*
 * Turns a map of row keys to raw byte fields into traversable rows, then into Java lists. Both
 * list methods first build key-to-name-to-bytes maps and convert each value with bytesToObject.
 * One takes the type name from a class's declared field and fills reflected records; the other
 * takes it from a schema file and builds HBaseResult objects.
 */
package hbase

import java.util

import model.{HColumn, HBaseResult}
import model.HColumn.bytesToObject
import org.apache.commons.lang3.reflect.FieldUtils

import scala.collection.JavaConverters._

class ResultTraversable[K](data: Map[K, List[Field[Array[Byte]]]]) extends Traversable[WrappedResult[K]] {
  override def foreach[U](f: (WrappedResult[K]) => U): Unit = {
    data.foreach {
      case (k, d) => f(new WrappedResult(k, d))
    }
  }

  def asList[T](clazz: Class[T]): java.util.List[T] = {
    // Converting to maps collapses duplicates, so a repeated row key or field name keeps its last
    // value; output order follows the map.
    val rows = this.map((row) => {
      val rowMap = row.data.map((field) => {
        (field.name, field.value)
      }).toMap
      (row.key, rowMap)
    }).toMap
    rows.map {
      case (key, fieldMap) => {
        // Fill the record's declared fields by name through reflection
        val record = clazz.newInstance
        // This needs a no-arg constructor and a declared field named key; true lets private fields
        // be written.
        FieldUtils.writeDeclaredField(record, "key", key, true)
        fieldMap.foreach{
          case(fieldName, value) => {
            // A stored name with no declared field makes getDeclaredField throw.
            val fieldValue = bytesToObject(value, clazz.getDeclaredField(fieldName).getType.getSimpleName)
            FieldUtils.writeDeclaredField(record, fieldName, fieldValue, true)
          }
        }
        record
      }
    }.toList.asJava
  }

  def asList(schemaFilePath: String): java.util.List[HBaseResult[K]] = {
    val rows = this.map((row) => {
      val rowMap = row.data.map((field) => {
        (field.name, field.value)
      }).toMap
      (row.key, rowMap)
    }).toMap
    rows.map {
      case (key, fieldMap) => {
        // The schema is read again for each row; a field missing from it makes
        // tableSchema(fieldName) throw.
        val tableSchema = HColumn.getHBaseColumns(schemaFilePath).asScala.map(col => (col.colName, col.colType)).toMap
        val valueMap: util.Map[String, Object] = fieldMap.map {
          case(fieldName, value) => (fieldName, bytesToObject(value, tableSchema(fieldName)))
        }.asJava
        new HBaseResult(key, valueMap)
      }
    }.toList.asJava
  }

}
