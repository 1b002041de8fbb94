/*
 * Supplies a Configuration built by HBaseConfiguration.create, loading HBase default and site
 * resources.
 */
package config

import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.hbase.HBaseConfiguration

class HBaseDefaultConfig extends HBaseConfig {
  val conf = HBaseConfiguration.create()

  override def configuration: Configuration = conf
}
