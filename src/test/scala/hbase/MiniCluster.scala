package hbase

import config.HBaseExternalConfig
import org.apache.hadoop.hbase.HBaseTestingUtility

/** One in-process HBase mini cluster for the whole suite, started on first use. */
object MiniCluster {
  lazy val util: HBaseTestingUtility = {
    val u = new HBaseTestingUtility()
    u.getConfiguration.setInt("hbase.master.info.port", -1)
    u.getConfiguration.setInt("hbase.regionserver.info.port", -1)
    u.startMiniCluster()
    sys.addShutdownHook(u.shutdownMiniCluster())
    u
  }
  lazy val connection = new HBaseConnection(new HBaseExternalConfig(util.getConfiguration))
  lazy val client = new HBaseClient(connection)
}
