/*
 * Checks the schema reader and the value codec. The same schema file, read by path and by stream,
 * gives the same columns and family. Each supported type survives encoding and decoding by its
 * type name.
 */
package model

import java.io.FileInputStream

import org.junit.Assert._
import org.junit.Test

class HColumnTest {
  @Test def readsSchemaFromFileAndStream(): Unit = {
    val path = getClass.getResource("/people-schema.conf").getPath
    val expected = java.util.Arrays.asList(HColumn("key", "String", "cf", isPrimaryKey = true),
      HColumn("name", "String", "cf"), HColumn("age", "Integer", "cf"))
    assertEquals(expected, HColumn.getHBaseColumns(path))
    assertEquals(expected, HColumn.getHBaseColumns(new FileInputStream(path)))
    assertEquals("cf", HColumn.getColumnFamily(path))
    assertEquals("cf", HColumn.getColumnFamily(new FileInputStream(path)))
  }

  @Test def valuesRoundTripThroughBytes(): Unit = {
    val values = Seq[(AnyRef, String)]("text" -> "String", Int.box(-7) -> "Integer", Long.box(1L << 40) -> "Long",
      Double.box(1.5) -> "Double", Float.box(2.5f) -> "Float", Boolean.box(true) -> "Boolean")
    values.foreach { case (v, t) => assertEquals(v, HColumn.bytesToObject(HColumn.objectToBytes(v), t)) }
    // Ints encode to four bytes and Longs to eight, so the width depends on the value's type, not
    // its size.
    assertEquals(4, HColumn.objectToBytes(Int.box(1)).length)
    assertEquals(8, HColumn.objectToBytes(Long.box(1)).length)
  }
}
