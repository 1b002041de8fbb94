/*
 * Writes and reads rows of an HBase table through one shared connection: put, putAll and putFields
 * all turn their input into a map from row key to field lists and funnel it into putBatch, which
 * creates the namespace, table and column families on demand before sending one batched put.
 * Existence of namespaces and tables is remembered in two lazily loaded maps that ensureTable
 * updates under the client's lock. Reads go through scan or get, and each non-empty Result is
 * turned into a key of type K plus a list of Field values.
 */
package hbase

import filter.{Expr, FilterTranslator}
import config.HBaseConfig
import model.HBaseTable
import util.HBaseImplicitUtils._
import org.apache.hadoop.hbase._
import org.apache.hadoop.hbase.client._
import org.apache.hadoop.hbase.io.compress.Compression.Algorithm
import org.slf4j._
import scala.reflect.runtime.universe.TypeTag
import scala.collection.JavaConverters._

/**
 * Opens the connection as soon as it is constructed; every HBaseClient built on it shares this one
 * connection.
 */
class HBaseConnection(conf: HBaseConfig) {
  val conn = ConnectionFactory.createConnection(conf.configuration)
}

class HBaseClient (connection: HBaseConnection,
                   val regionReplication : Int = 2) { //Default to Replication Factor of 2

  protected val logger: Logger = LoggerFactory.getLogger(this.getClass)
  protected val hBaseAdmin: Admin = connection.conn.getAdmin

  /**
   * Filled from the admin once, on first use; afterwards it only grows through ensureTable, so
   * namespaces removed elsewhere stay listed.
   */
  private lazy val namespaces: scala.collection.mutable.Map[String, Boolean] = {
    val existingNamespaces = scala.collection.mutable.Map[String,Boolean]()
    for (nd <- hBaseAdmin.listNamespaceDescriptors){
      existingNamespaces += (nd.getName -> true)
    }
    existingNamespaces
  }

  /**
   * Same caching as namespaces but for table names, stored with their namespace prefix as returned
   * by getNameAsString.
   */
  private lazy val tables: scala.collection.mutable.Map[String, Boolean] = {
    val existingTables = scala.collection.mutable.Map[String,Boolean]()
    for (tn <- hBaseAdmin.listTableNames){
      existingTables += (tn.getNameAsString -> true)
    }
    existingTables
  }

  def put[K : TypeTag, T<:AnyRef](key: K, cc: T, tableName: String) = {
    putFields(RecordFactory.build(key,cc), tableName)
  }

  def put[T<:HBaseTable](record: T, tableName: String) = {
    putFields(RecordFactory.build(record),tableName)
  }

  /**
   * Every entry becomes one Put in a single batch, so the whole map goes to HBase in one table.put
   * call.
   */
  def putAll[K : TypeTag, T<:Product](keyValueData: Map[K, T], tableName: String) = {
    putBatch(keyValueData.map({ case (key, cc) => {
      val record = RecordFactory.build(key,cc)
      record.key -> record.values
    }}), tableName)
  }

  def putFields(r: Record, tableName: String): Unit =
    putFields(r.key, r.values, tableName)

  def putFields(key: Array[Byte], values: List[Field[Array[Byte]]], tableName: String): Unit =
    putBatch(Map(key -> values), tableName)

  /**
   * Runs under the client's lock so two threads cannot both miss the cache and race to create the
   * same namespace or table. If another process created one first, the exists exception is caught
   * and the name is still cached, so later calls skip the admin.
   */
  def ensureTable(tableName: String, columnFamily: String) {
     this.synchronized {
      val dataTableName = TableName.valueOf(tableName)
      val namespace = dataTableName.getNamespaceAsString
      if (!namespaces.contains(namespace)) {
        try {
          hBaseAdmin.createNamespace(NamespaceDescriptor.create(namespace).build)
          println(s"NameSpace created ->>>>>> $namespace")
        } catch {
          case e: NamespaceExistException => println(s"Namespace already exists, probably created by another process namespace: $namespace")
            e.printStackTrace()
        }
        namespaces += (namespace -> true)
      }
      if (!tables.contains(tableName)) {
        try {
          hBaseAdmin.createTable(new HTableDescriptor(dataTableName) {
            setRegionReplication(regionReplication)
            addFamily(createHBaseColumnDescriptor(columnFamily))
            println(s"Table created ->>>>>> $tableName")
          })
        }
        catch {
          case e: TableExistsException => println(s"Didn't create table, table already exists, probably created by another process table_name + $tableName")
            e.printStackTrace()
        }
        tables += (tableName -> true)
      }
    }
  }

  /**
   * Reads the table descriptor on each call; putBatch calls it once per field, so a row with three
   * fields checks three times.
   */
  def ensureColumnFamily(table: Table, columnFamily: String) = {
    val tableDescriptor = table.getTableDescriptor
    if (!tableDescriptor.hasFamily(columnFamily)){
      val hColumnDescriptor = createHBaseColumnDescriptor(columnFamily)
      hBaseAdmin.addColumn(table.getName,hColumnDescriptor)
    }
  }

  private def createHBaseColumnDescriptor(columnFamily: String) = {
    val hColumnDescriptor = new HColumnDescriptor(columnFamily)
    // Keeps every version of a cell (MaxValue) and at least one, with GZ compression for both
    // stored and compacted data.
    hColumnDescriptor.setMaxVersions(Int.MaxValue)
    hColumnDescriptor.setMinVersions(1)
    hColumnDescriptor.setCompressionType(Algorithm.GZ)
    hColumnDescriptor.setCompactionCompressionType(Algorithm.GZ)
    hColumnDescriptor
  }

  // The column family of the first row decides which table family is ensured
  def putBatch(keyValueData: Map[Array[Byte], List[Field[Array[Byte]]]], tableName: String) = {
    if (!connection.conn.isClosed()) {
      val table = connection.conn.getTable(TableName.valueOf(tableName))
      try {
        val columnFamily: Option[String] = keyValueData.collectFirst({
          case (key, value) => value.head.family
        })

        columnFamily match {
          case Some(family) => {
            ensureTable(tableName, family)
            val puts = keyValueData.map({ case (key, fields) =>
              val p = new Put(key)
              fields.foreach(field => {
                ensureColumnFamily(table,field.family)
                p.addColumn(field.family, field.name, field.value)
              })
              p
            }).toList.asJava
            println("puts size " + puts.size())
            table.put(puts)
          }
          case _ => println("No Column Family Exists for table: " + table); throw new Exception("No Column Family Exists for table: " + table);
        }
      } finally {
        // The table handle is closed in finally so it is released even when ensureTable or put
        // throws.
        table.close()
      }

    } else {
      throw new Exception("HBase connection is closed")
    }
  }

  def scan[K : TypeTag](f: Expr, tableName: String): ResultTraversable[K] = {
    val sc = FilterTranslator.scanFromExpr(f)
    logger.debug(s"Searching with scan-filter $sc")
    scan(sc,tableName)
  }

  /**
   * The scanner is drained into a Map before it is closed, so the returned results stay usable
   * afterwards. If two rows decode to the same K, toMap keeps the later one.
   */
  def scan[K : TypeTag](s: Scan, tableName: String): ResultTraversable[K] = {
    val table = connection.conn.getTable(TableName.valueOf(tableName))
    try {
      val scanner = table.getScanner(s)
      val res = new ResultTraversable[K](transformResults[K](scanner))
      scanner.close()
      res
    } finally {
      table.close()
    }
  }

  private def scanAll[K : TypeTag](tableName: String): Map[K, List[Field[Array[Byte]]]] = {
    val table = connection.conn.getTable(TableName.valueOf(tableName))
    try {
      val scanner = table.getScanner(new Scan())
      val res = transformResults[K](scanner)
      scanner.close()
      res
    } finally {
      table.close()
    }
  }

  def get[K : TypeTag](r: K, tableName: String): Option[WrappedResult[K]] =
    get[K](List(r),tableName).headOption

  /**
   * One batched get for all keys; rows that don't exist come back empty and are dropped by
   * transformResult.
   */
  def get[K : TypeTag](r: List[K], tableName: String): ResultTraversable[K] = {
    val table = connection.conn.getTable(TableName.valueOf(tableName))
    try {
      new ResultTraversable[K](table.get(r.map(req => new Get(req)).asJava).flatMap(transformResult[K]).toMap)
    } finally {
      table.close()
    }
  }

  private[this] def transformResults[K : TypeTag](scanner: ResultScanner): Map[K, List[Field[Array[Byte]]]] = {
    scanner.asScala.flatMap(transformResult[K]).toMap
  }

  private[this] def transformResult[K : TypeTag](res: Result): Option[(K, List[Field[Array[Byte]]])] = {
    if (!res.isEmpty) {
      // The row key is decoded to K and every cell becomes one Field, in the order listCells
      // returns them.
      Some(res.getRow.as[K] -> res.listCells.asScala.map(cellToField).toList)
    } else {
      None
    }
  }

  private[this] def cellToField(cell: Cell): Field[Array[Byte]] = Field(
    CellUtil.cloneFamily(cell),
    CellUtil.cloneQualifier(cell),
    CellUtil.cloneValue(cell))
}

case class Field[T](family: String, name: String, value: T)
