/*
 * Models HBase rows and column schemas, and converts cell values between Java objects and HBase
 * byte arrays. The HColumn companion reads a Typesafe Config document, from a file path or a
 * stream, that holds one colFamily string and a columns list, and gives that family to every
 * column. objectToBytes and bytesToObject are paired by type name, so a value written as a
 * java.lang.Long must be read back with "Long".
 */
package model

import java.io.{InputStream, InputStreamReader, File}

import com.typesafe.config.{Config, ConfigFactory}
import org.apache.hadoop.hbase.util.Bytes

import scala.collection.JavaConverters._

case class HBaseResult[T](key:T, columns:java.util.Map[String,Object])

case class HBaseColumnValue(value: AnyRef, col: HColumn)

case class HColumn(colName:String, colType:String, colFamily:String, isPrimaryKey:Boolean = false)

object  HColumn {
  
  def createColumn(colName:String, colType:String, colFamily:String):HColumn ={
    new HColumn(colName, colType, colFamily, false)
  }

  def createPrimaryKeyColumn(colName:String, colType:String, colFamily:String):HColumn ={
    new HColumn(colName, colType, colFamily, true)
  }

  def getHBaseColumns(factoryColumnConfig:String):java.util.List[HColumn] = {
    val config: Config  = ConfigFactory.parseFile(new File(factoryColumnConfig))
    val colFamily = config.getString("colFamily")
    // Each column entry must set colName, colType and isPrimaryKey, or getString or getBoolean
    // throws ConfigException.Missing.
    config.getObjectList("columns").asScala.map(c => c.toConfig).map(c => HColumn(c.getString("colName"), c.getString("colType"), colFamily, c.getBoolean("isPrimaryKey"))).asJava
  }

  def getColumnFamily(factoryColumnConfig:String):String = {
    ConfigFactory.parseFile(new File(factoryColumnConfig)).getString("colFamily")
  }

  /**
   * parseReader consumes the stream, so getColumnFamily needs a fresh stream rather than this one.
   */
  def getHBaseColumns(is:InputStream):java.util.List[HColumn] = {
    val config: Config  = ConfigFactory.parseReader(new InputStreamReader(is))
    val colFamily = config.getString("colFamily")
    config.getObjectList("columns").asScala.map(c => c.toConfig).map(c => HColumn(c.getString("colName"), c.getString("colType"), colFamily, c.getBoolean("isPrimaryKey"))).asJava
  }

  def getColumnFamily(is:InputStream):String = {
    ConfigFactory.parseReader(new InputStreamReader(is)).getString("colFamily")
  }

  /**
   * Dispatches on the value's runtime class, and the byte width follows it: Integer 5 gives 4
   * bytes, Long 5 gives 8. null or any other class throws MatchError.
   */
  def objectToBytes(a: AnyRef): Array[Byte] = a match {
    case i: String => Bytes.toBytes(i)
    case i: java.lang.Integer => Bytes.toBytes(i)
    case i: java.lang.Long => Bytes.toBytes(i)
    case i: java.lang.Double => Bytes.toBytes(i)
    case i: java.lang.Float => Bytes.toBytes(i)
    case i: java.lang.Boolean => Bytes.toBytes(i)
    case i: java.lang.Short => Bytes.toBytes(i)
    case i: java.math.BigDecimal => Bytes.toBytes(i)
  }

  /**
   * Names match case-sensitively, and "Short" or any unlisted name throws MatchError. The array
   * length must fit the type, for example 8 bytes for "Long".
   */
  def bytesToObject(a: Array[Byte], objectType:String): AnyRef = objectType match {
    case "String"   => Bytes.toString(a)
    case "Integer"  => new java.lang.Integer(Bytes.toInt(a))
    case "Long"     => new java.lang.Long(Bytes.toLong(a))
    case "Double"   => new java.lang.Double(Bytes.toDouble(a))
    case "Float"    => new java.lang.Float(Bytes.toFloat(a))
    case "Boolean"  => new java.lang.Boolean(Bytes.toBoolean(a))
  }
}

case class HBaseConfig(colFamily:String,columns:List[HBaseConfigColumn])

case class HBaseConfigColumn(colName:String, colType:String, isPrimaryKey:Boolean = false)
