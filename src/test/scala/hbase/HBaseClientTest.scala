/*
 * Integration tests of the client against the shared mini cluster. They cover puts of objects, of
 * HBaseTable records and of raw fields; single and multi-row gets; scans by DSL and by plain Scan;
 * conversion of results into classes or schema maps; table and family creation; error messages;
 * and table closing. The people table is filled once and shared by the tests that read it, and the
 * other tests each write to their own tables.
 */
package hbase

import config.{HBaseExternalConfig, HBasePropsConfig}
import example.{Account, Person, PersonRow}
import filter.filter._
import model.HBaseResult
import org.apache.hadoop.hbase.TableName
import org.apache.hadoop.hbase.client.{Connection, Scan, Table}
import org.apache.hadoop.hbase.io.compress.Compression.Algorithm
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

import java.lang.reflect.{InvocationHandler, Method, Proxy}
import scala.collection.JavaConverters._

object HBaseClientTest {
  val client = MiniCluster.client
  /**
   * Lazy, so the five rows are written when a test first uses people, and later tests read them
   * without another put.
   */
  lazy val people: String = {
    client.putAll(Map("a1" -> Person("A1", 10), "a2" -> Person("A2", 20), "a3" -> Person("A3", 30),
      "b1" -> Person("B1", 40), "b2" -> Person("B2", 50)), "it:people")
    "it:people"
  }

  def values(row: WrappedResult[_]): Map[String, String] =
    // Flattens a row to family:qualifier mapped to printable bytes; numbers appear in escaped
    // binary form, which is why the expected maps also use Bytes.toStringBinary.
    row.data.map(f => s"${f.family}:${f.name}" -> Bytes.toStringBinary(f.value)).toMap

  def descriptor(table: String) = MiniCluster.util.getAdmin.getDescriptor(TableName.valueOf(table))

  /**
   * Sorted so that results can be compared as lists regardless of the order rows come back in.
   */
  def keys(rows: ResultTraversable[String]): List[String] = rows.map(_.key).toList.sorted

  /** A proxy of `target` that hands each call's method and result to `f`. */
  def watch[T](iface: Class[T], target: AnyRef)(f: (Method, AnyRef) => AnyRef): T =
    Proxy.newProxyInstance(iface.getClassLoader, Array[Class[_]](iface), new InvocationHandler {
      // The real target is called first and its result is passed to f, which returns it as is or a
      // wrapped replacement.
      def invoke(proxy: AnyRef, m: Method, args: Array[AnyRef]): AnyRef = f(m, m.invoke(target, args: _*))
    }).asInstanceOf[T]
}

class HBaseClientTest {
  import HBaseClientTest._

  @Test def propsConfigReachesTheSameCluster(): Unit = {
    val conf = MiniCluster.util.getConfiguration
    val props = Seq("hbase.zookeeper.quorum", "hbase.zookeeper.property.clientPort").map(k => k -> conf.get(k)).toMap
    val other = new HBaseClient(new HBaseConnection(new HBasePropsConfig(props.asJava)))
    // A second client, built only from the ZooKeeper quorum and port, sees a row written through
    // the shared client.
    assertEquals(Some("a2"), other.get("a2", people).map(_.key))
  }

  @Test def putCreatesNamespaceTableAndFamily(): Unit = {
    client.put("ann", Person("Ann", 34), "it_put:people")
    assertEquals(Map("cf:name" -> "Ann", "cf:age" -> Bytes.toStringBinary(Bytes.toBytes(34))),
      values(client.get("ann", "it_put:people").get))
    val table = descriptor("it_put:people")
    // Table creation sets two region replicas and GZ compression on cf.
    assertEquals(2, table.getRegionReplication)
    assertEquals(Algorithm.GZ, table.getColumnFamily(Bytes.toBytes("cf")).getCompressionType)
  }

  @Test def putRecordKeysByPrimaryKeyColumn(): Unit = {
    client.put(new Account("acc-1", "Ann", 1200L), "it:accounts")
    // acc-1 is the row key and is not stored as a column, so only owner and balance appear.
    assertEquals(Map("acc:owner" -> "Ann", "acc:balance" -> Bytes.toStringBinary(Bytes.toBytes(1200L))),
      values(client.get("acc-1", "it:accounts").get))
  }

  @Test def putAllThenGetDropsMissingKeys(): Unit = {
    // The multi-get returns only rows that exist, so missing is left out of the result.
    val rows = client.get(List("a1", "b2", "missing"), people)
    assertEquals(List("a1", "b2"), keys(rows))
    assertEquals("B2", values(rows.find(_.key == "b2").get)("cf:name"))
    assertEquals(None, client.get("missing", people))
  }

  @Test def putFieldsAddsFamilyNotYetOnTable(): Unit = {
    val key = Bytes.toBytes("r1")
    client.putFields(Record(key, List(Field("f1", "q", Bytes.toBytes("one")))), "it:fields")
    // A second family, f2, is written to the existing table, so r1 ends up with both f1 and f2.
    client.putFields(key, List(Field("f2", "q", Bytes.toBytes("two"))), "it:fields")
    client.putBatch(Map(Bytes.toBytes("r2") -> List(Field("f1", "q", Bytes.toBytes("three")))), "it:fields")
    assertTrue(descriptor("it:fields").hasColumnFamily(Bytes.toBytes("f2")))
    val rows = client.get(List("r1", "r2"), "it:fields").map(r => r.key -> values(r)).toMap
    assertEquals(Map("r1" -> Map("f1:q" -> "one", "f2:q" -> "two"), "r2" -> Map("f1:q" -> "three")), rows)
  }

  @Test def putBatchRejectsEmptyMapAndClosedConnection(): Unit = {
    // An empty batch fails with a message that starts with "No Column Family Exists".
    assertTrue(assertThrows(classOf[Exception], () => client.putBatch(Map(), "it:empty")).getMessage.startsWith("No Column Family Exists"))
    val closed = new HBaseConnection(new HBaseExternalConfig(MiniCluster.util.getConfiguration))
    closed.conn.close()
    // With its connection closed, a client's putFields fails with this exact message.
    assertEquals("HBase connection is closed", assertThrows(classOf[Exception], () => new HBaseClient(closed).putFields(Record(Array[Byte](1), Nil), "it:empty")).getMessage)
  }

  @Test def putGetAndScanCloseEveryTable(): Unit = {
    var opened, closed = 0
    // Wraps the shared connection so that each getTable call is counted and each returned Table is
    // wrapped to count its close calls.
    val watched = new HBaseConnection(new HBaseExternalConfig(MiniCluster.util.getConfiguration)) {
      override val conn: Connection = watch(classOf[Connection], MiniCluster.connection.conn) {
        case (m, table) if m.getName == "getTable" =>
          opened += 1
          watch(classOf[Table], table) { (m, r) => if (m.getName == "close") closed += 1; r }
        case (_, r) => r
      }
    }
    val other = new HBaseClient(watched)
    other.put("cy", Person("Cy", 5), "it:closing")
    other.get("cy", "it:closing")
    other.scan[String](rowPrefix.is("c"), "it:closing")
    // put, get and scan each open exactly one table and close it.
    assertEquals((3, 3), (opened, closed))
  }

  @Test def failedTableCreationIsRetried(): Unit = {
    // An empty family name makes table creation throw; the next write to the same table must still
    // create it and succeed.
    assertThrows(classOf[IllegalArgumentException], () => client.putFields(Record(Bytes.toBytes("r"), List(Field("", "q", Bytes.toBytes("x")))), "it:retried"))
    client.putFields(Record(Bytes.toBytes("r"), List(Field("f", "q", Bytes.toBytes("x")))), "it:retried")
    assertEquals(Map("f:q" -> "x"), values(client.get("r", "it:retried").get))
  }

  @Test def scanWithComposedDslFilter(): Unit = {
    val f = (column("cf", "age") > 15 & rowPrefix.is("a")) | column("cf", "age") >= 40
    // f matches a2 and a3 (prefix a, over 15) and b1 and b2 (40 or more); the bounds from a3
    // inclusive to b2 exclusive leave a3 and b1.
    assertEquals(List("a3", "b1"), keys(client.scan[String](f ! (startRow.is("a3"), stopRow.is("b2")), people)))
    assertEquals(List("a2", "a3", "b1", "b2"), keys(client.scan[String](f, people)))
  }

  @Test def scanWithPlainScan(): Unit =
    // A ready-made Scan is used as given; starting at b leaves b1 and b2.
    assertEquals(List("b1", "b2"), keys(client.scan[String](new Scan().withStartRow(Bytes.toBytes("b")), people)))

  @Test def asListFillsClassFieldsByColumnName(): Unit = {
    // Only b1 (40) and b2 (50) qualify; asList fills PersonRow's key, name and age by column name.
    val rows = client.scan[String](column("cf", "age") >= 40, people).asList(classOf[PersonRow]).asScala.sortBy(_.key)
    assertEquals(List("b1 B1 40", "b2 B2 50"), rows.map(r => s"${r.key} ${r.name} ${r.age}").toList)
  }

  @Test def asListMapsBySchemaFile(): Unit = {
    val schema = getClass.getResource("/people-schema.conf").getPath
    val rows = client.scan[String](column("cf", "age") >= 40, people).asList(schema).asScala.sortBy(_.key)
    // The schema types age as Integer, so the values come back as boxed Ints and compare equal.
    assertEquals(List(HBaseResult("b1", Map[String, Object]("name" -> "B1", "age" -> Int.box(40)).asJava),
      HBaseResult("b2", Map[String, Object]("name" -> "B2", "age" -> Int.box(50)).asJava)), rows.toList)
  }

  @Test def ensureTableAndColumnFamilyDirectly(): Unit = {
    client.ensureTable("it_direct:t", "f")
    // ensureColumnFamily adds g to a table that was created with only f.
    client.ensureColumnFamily(MiniCluster.connection.conn.getTable(TableName.valueOf("it_direct:t")), "g")
    assertEquals(Set("f", "g"), descriptor("it_direct:t").getColumnFamilyNames.asScala.map(Bytes.toString).toSet)
  }
}
