import model.HColumn

package object hbase {
  /**
   * Bytes pass as they are; anything else goes through HColumn.objectToBytes, so keys, filter
   * values and stored values share one encoding.
   */
  def anyToBytes(a: Any): Array[Byte] = a match {
    case bytes: Array[Byte] => bytes
    case other => HColumn.objectToBytes(other.asInstanceOf[AnyRef])
  }
}
