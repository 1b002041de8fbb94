/*
 * Wraps a caller-supplied Configuration and exposes it unchanged as the HBase configuration.
 */
package config

import org.apache.hadoop.conf.Configuration

class HBaseExternalConfig(val configuration: Configuration) extends HBaseConfig
