package util

import org.apache.hadoop.hbase.util.Bytes

import scala.reflect.runtime.universe._

/**
 * Conversions between row keys, names and values and the bytes HBase stores; the inverse of
 * hbase.anyToBytes.
 */
object HBaseImplicitUtils {
  implicit def asBytes(s: String): Array[Byte] = Bytes.toBytes(s)

  implicit def keyAsBytes[K](key: K): Array[Byte] = hbase.anyToBytes(key)

  implicit def asString(bytes: Array[Byte]): String = Bytes.toString(bytes)

  implicit class RichBytes(bytes: Array[Byte]) {
    /**
     * Decodes a row key into K; for any other K the bytes are returned as they are.
     */
    def as[K : TypeTag]: K = (typeOf[K] match {
      case t if t =:= typeOf[String] => Bytes.toString(bytes)
      case t if t =:= typeOf[Int] => Bytes.toInt(bytes)
      case t if t =:= typeOf[Long] => Bytes.toLong(bytes)
      case t if t =:= typeOf[Double] => Bytes.toDouble(bytes)
      case t if t =:= typeOf[Float] => Bytes.toFloat(bytes)
      case t if t =:= typeOf[Short] => Bytes.toShort(bytes)
      case t if t =:= typeOf[Boolean] => Bytes.toBoolean(bytes)
      case _ => bytes
    }).asInstanceOf[K]
  }
}
