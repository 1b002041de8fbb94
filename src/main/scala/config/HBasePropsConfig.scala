/*
 * Overlays each entry of a string map onto the default HBase configuration.
 */
package config

import java.util

import scala.collection.JavaConverters._

class HBasePropsConfig(props: util.Map[String, String]) extends HBaseDefaultConfig {
  props.asScala.foreach { case (k, v) => conf.set(k, v) }
}
