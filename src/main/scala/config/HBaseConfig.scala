/*
 * Abstracts where the Hadoop Configuration used for HBase access comes from.
 */
package config

import org.apache.hadoop.conf.Configuration

trait HBaseConfig {
  implicit def configuration: Configuration
}
