/*
 * Runs a short tour of the client against a running cluster. Person rows are stored under family
 * cf and an Account under its own primary-key column. Rows are then fetched one at a time and in
 * bulk, scanned with composed filter expressions, and mapped back either into PersonRow fields or
 * through the schema file. The types map lets show decode each field's bytes by its column name.
 */
package example

import config.HBasePropsConfig
import filter.filter._
import hbase.{HBaseClient, HBaseConnection, WrappedResult}
import model.{HBaseColumnValue, HBaseTable, HColumn}

import scala.collection.JavaConverters._

case class Person(name: String, age: Int)

/** Filled by asList(classOf[PersonRow]): a no-arg class with a key field and boxed field types. */
class PersonRow {
  var key: String = _
  var name: String = _
  var age: Integer = _
  override def toString = s"PersonRow($key, $name, $age)"
}

/** A record that names its own columns: id is the row key, the others are stored in family "acc". */
class Account(id: String, owner: String, balance: Long) extends HBaseTable {
  def getColumnValues = List(
    HBaseColumnValue(id, HColumn.createPrimaryKeyColumn("id", "String", "acc")),
    HBaseColumnValue(owner, HColumn.createColumn("owner", "String", "acc")),
    HBaseColumnValue(Long.box(balance), HColumn.createColumn("balance", "Long", "acc"))).asJava
}

/** Stores, reads and scans a few rows in a running HBase: args are the ZooKeeper quorum and port. */
object Example {
  val schema: String = getClass.getResource("/people-schema.conf").getPath
  /**
   * The people schema lists only key, name and age, so the Account columns are added here; show
   * looks names up with apply, which throws on a name missing from the map.
   */
  val types = HColumn.getHBaseColumns(schema).asScala.map(c => c.colName -> c.colType).toMap ++
    Map("owner" -> "String", "balance" -> "Long")

  def show(row: WrappedResult[String]): String =
    // Each value is decoded with its column's declared type, e.g. cf:age holding four bytes
    // becomes 34 through the schema's "Integer".
    row.key + " " + row.data.map(f => s"${f.family}:${f.name}=${HColumn.bytesToObject(f.value, types(f.name))}").mkString(", ")

  def main(args: Array[String]): Unit = {
    // lift gives None past the end of args, so the quorum and port fall back to localhost and
    // 2181.
    val props = Map("hbase.zookeeper.quorum" -> args.lift(0).getOrElse("localhost"),
      "hbase.zookeeper.property.clientPort" -> args.lift(1).getOrElse("2181"))
    val connection = new HBaseConnection(new HBasePropsConfig(props.asJava))
    val client = new HBaseClient(connection)
    val people = "example:people"

    client.put("ann", Person("Ann", 34), people)
    client.put("bob", Person("Bob", 19), people)
    client.putAll(Map("amy" -> Person("Amy", 27), "ben" -> Person("Ben", 45)), people)
    client.put(new Account("acc-1", "Ann", 1200L), "example:accounts")

    println("get ann: " + client.get("ann", people).map(show))
    println("get acc-1: " + client.get("acc-1", "example:accounts").map(show))
    // nobody has no row, so only ann and bob are printed.
    println("get ann, bob, nobody: " + client.get(List("ann", "bob", "nobody"), people).map(show).mkString("; "))

    // Of the stored ages, ann (34) and amy (27) are over 20 and start with a.
    val adultsA = column("cf", "age") > 20 & rowPrefix.is("a")
    println("age > 20 & prefix a: " + client.scan[String](adultsA, people).map(_.key).toList.sorted)
    // The scan options after ! start the scan at row b; of bob (19) and ben (45), only ben passes
    // the age test.
    val fromB = (column("cf", "age") > 20) ! startRow.is("b")
    println("age > 20 from row b: " + client.scan[String](fromB, people).map(_.key).toList.sorted)

    val adults = client.scan[String](column("cf", "age") >= 20, people)
    println("as PersonRow: " + adults.asList(classOf[PersonRow]))
    println("by schema: " + adults.asList(schema))
    connection.conn.close()
  }
}
