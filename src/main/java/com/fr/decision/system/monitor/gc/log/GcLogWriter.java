/*
 * Turns one GC notification into a GcInfoMessage, writes it to the dedicated GC log file and
 * submits it to the metric registry for storage. record first builds the basic message (timestamp,
 * type, cause, duration, pid, node). recordHeapValue then folds the per-pool before and after
 * usage into young, old, heap and metaspace totals in kilobytes and attaches the current memory
 * scores. The process id and cluster node name are worked out once in the static initializer and
 * shared by every record.
 */
package com.fr.decision.system.monitor.gc.log;

import com.fr.cluster.ClusterBridge;
import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.decision.system.monitor.gc.load.RuntimeMemScoreProvider;
import com.fr.intelli.record.MetricRegistry;
import com.fr.log.FineLoggerFactory;
import com.fr.third.apache.log4j.Logger;
import com.sun.management.GcInfo;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Map;

/**
 * @desc GC 日志输出记录
 *
 */
public class GcLogWriter {
    /**
     * Divisor from bytes to kilobytes, truncating the remainder: 1,500,000 bytes becomes 1464.
     */
    private static final long ONE_BYTE = 1024;
    private static final String PID;
    private static final String CLUSTER_NODE_NAME;
    private static Logger logger = GcLogger.getInstance();

    static {
        // Stays empty when reading the runtime name fails; otherwise it keeps the text before the
        // first "@", which on HotSpot is usually the process id.
        String temppid = "";
        try {
            String name = ManagementFactory.getRuntimeMXBean().getName();
            temppid = name.split("@")[0];
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Get pid failed. {}", e.getMessage());
        }
        PID = temppid;

        // Read once at class load, so it is empty outside cluster mode and does not follow later
        // membership changes.
        CLUSTER_NODE_NAME = ClusterBridge.isClusterMode() ? ClusterBridge.getView().getCurrent().getName() : "";
    }

	/**
	 * Logged at FATAL, the highest log4j level, so a level threshold on the GC logger cannot drop
	 * it; the message is complete before it is logged or submitted.
	 */
	public static void record(GcEventInfo gcEventInfo) {
		// 记录基本信息
		GcInfoMessage gcInfoMessage = recordBasicInfo(gcEventInfo);

		// 记录堆的大小信息
		recordHeapValue(gcInfoMessage, gcEventInfo.getGcInfo());

		// 记录到日志文件
		logger.fatal(gcInfoMessage.toString());

		// 记录到元数据库
		MetricRegistry.getMetric().submit(gcInfoMessage);
	}

    private static GcInfoMessage recordBasicInfo(GcEventInfo gcEventInfo) {
        GcInfo gcInfo = gcEventInfo.getGcInfo();
        String gcType = gcEventInfo.getGcType();
        String gcCause = gcEventInfo.getGcCause();

        long startTime = gcEventInfo.getStartTime();
        // GcInfo start time is milliseconds since the JVM started; adding the event's base time
        // gives the absolute value, e.g. 1,000,000 + 2,500 = 1,002,500.
        long startTimeStamp = startTime + gcInfo.getStartTime();
        return GcInfoMessage.build(startTimeStamp, gcType, PID, CLUSTER_NODE_NAME, gcCause, gcInfo.getDuration());
    }

	private static void recordHeapValue(GcInfoMessage gcInfoMessage, GcInfo gcInfo) {
		// Stores the raw offset since JVM start, in addition to the summed timestamp passed to
		// build.
		gcInfoMessage.setStartTime(gcInfo.getStartTime());

		Map<String, MemoryUsage> beforeUsageMap = gcInfo.getMemoryUsageBeforeGc();
		Map<String, MemoryUsage> afterUsageMap = gcInfo.getMemoryUsageAfterGc();

		/*
		 * 0 before used, 1 before commit, 2 after used, 3 after commit
		 */
		long[] young = new long[4];
		long[] old = new long[4];
		long[] metaspace = new long[4];

		// Pools are matched by lower-cased name substring; pools matching none of the four names,
		// such as code cache, are skipped.
		for (Map.Entry<String, MemoryUsage> entry : afterUsageMap.entrySet()) {
			String name = entry.getKey();
			MemoryUsage afterUsage = entry.getValue();
			MemoryUsage beforeUsage = beforeUsageMap.get(name);

			// Eden and survivor pools are added together into the young totals, while old and
			// metaspace are assigned, so for those only the last matching pool counts.
			if (name.toLowerCase().contains("eden space")) {
				young[0] += beforeUsage.getUsed();
				young[1] += beforeUsage.getCommitted();
				young[2] += afterUsage.getUsed();
				young[3] += afterUsage.getCommitted();
			} else if (name.toLowerCase().contains("survivor space")) {
				young[0] += beforeUsage.getUsed();
				young[1] += beforeUsage.getCommitted();
				young[2] += afterUsage.getUsed();
				young[3] += afterUsage.getCommitted();
			} else if (name.toLowerCase().contains("old gen")) {
				old[0] = beforeUsage.getUsed();
				old[1] = beforeUsage.getCommitted();
				old[2] = afterUsage.getUsed();
				old[3] = afterUsage.getCommitted();
			} else if (name.toLowerCase().contains("metaspace")) {
				metaspace[0] = beforeUsage.getUsed();
				metaspace[1] = beforeUsage.getCommitted();
				metaspace[2] = afterUsage.getUsed();
				metaspace[3] = afterUsage.getCommitted();
			}
		}

		// Each slot holds bytes until here; dividing converts to kilobytes, for example 2,097,152
		// to 2048.
		gcInfoMessage.setYoungBeforeUsed(young[0] / ONE_BYTE);
		gcInfoMessage.setYoungBeforeCommitted(young[1] / ONE_BYTE);
		gcInfoMessage.setYoungAfterUsed(young[2] / ONE_BYTE);
		gcInfoMessage.setYoungAfterCommitted(young[3] / ONE_BYTE);

		gcInfoMessage.setOldBeforeUsed(old[0] / ONE_BYTE);
		gcInfoMessage.setOldBeforeCommitted(old[1] / ONE_BYTE);
		gcInfoMessage.setOldAfterUsed(old[2] / ONE_BYTE);
		gcInfoMessage.setOldAfterCommitted(old[3] / ONE_BYTE);

		// Heap is young plus old, without metaspace; adding before dividing rounds once, so 1536 +
		// 1536 bytes gives 3 rather than 1 + 1.
		gcInfoMessage.setHeapBeforeUsed((young[0] + old[0]) / ONE_BYTE);
		gcInfoMessage.setHeapBeforeCommitted((young[1] + old[1]) / ONE_BYTE);
		gcInfoMessage.setHeapAfterUsed((young[2] + old[2]) / ONE_BYTE);
		gcInfoMessage.setHeapAfterCommitted((young[3] + old[3]) / ONE_BYTE);

		gcInfoMessage.setMetaspaceBeforeUsed(metaspace[0] / ONE_BYTE);
		gcInfoMessage.setMetaspaceBeforeCommitted(metaspace[1] / ONE_BYTE);
		gcInfoMessage.setMetaspaceAfterUsed(metaspace[2] / ONE_BYTE);
		gcInfoMessage.setMetaspaceAfterCommitted(metaspace[3] / ONE_BYTE);

		// Scores are taken from the provider at logging time.
		gcInfoMessage.setLoadScore(RuntimeMemScoreProvider.getLoadScore());
		gcInfoMessage.setBalancePromoterScore(RuntimeMemScoreProvider.getBalancePromoterScore());
		gcInfoMessage.setReleasePromoterScore(RuntimeMemScoreProvider.getReleasePromoterScore());
	}

}
