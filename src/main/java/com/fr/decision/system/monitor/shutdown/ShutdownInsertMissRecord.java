/*
 * Backfills GC records for the previous server process from its GC log into the metric store, on a
 * single background thread. The previous pid and working directory come from an FR-F5002 focus
 * point, the kind ShutdownRecordCollector submits. The log is read backwards from its end, and
 * each line is parsed into a GcInfoMessage and handed to insertAndBreak. Its fields keep state
 * across files, so once the current log is exhausted the scan continues into the previous day's
 * gzipped log.
 */
package com.fr.decision.system.monitor.shutdown;

import com.fr.concurrent.NamedThreadFactory;
import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.general.CommonIOUtils;
import com.fr.intelli.record.FocusPoint;
import com.fr.intelli.record.MetricRegistry;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.jodd.datetime.JDateTime;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * 从gc日志（及前一天的压缩日志）中倒序读取上一次启动进程的gc信息，补录缺失的gc记录
 */
public class ShutdownInsertMissRecord {
    private static final String COLUMN_GC_START_TIME = "gcStartTime";
    private static final String GC_LOG_FILE_SUFFIX = StableUtils.pathJoin(new String[]{"..", "logs", "gclogs", "fanruan.gc.log"});
    /**
     * A gap wider than this between the newest GC of the previous pid and an older one ends the
     * scan.
     */
    private static final long DOWNTIME_PERIOD = TimeUnit.MINUTES.toMillis(30);
    private static final ShutdownInsertMissRecord INSTANCE = new ShutdownInsertMissRecord();
    private static ExecutorService executor;
    private String pid = StringUtils.EMPTY;
    private String gcLogFileName = StringUtils.EMPTY;
    /**
     * Budget of lines allowed before the previous pid is first seen.
     */
    private int lineNums = 100;
    /**
     * How many earlier days' compressed logs may still be read; each call to fillGcRecordFromZip
     * uses one.
     */
    private int zipTimes = 1;
    /**
     * Set once a line of the previous pid is seen; from then on, the first parsed line of another
     * pid ends the scan.
     */
    private boolean scanning = false;
    /**
     * Newest GC start time seen so far for the previous pid.
     */
    private long lastGcStartTime;
    /**
     * 防止构造
     */
    private ShutdownInsertMissRecord() {
    }

    /**
     * Any failure is logged only at info level; a FileNotFoundException is reported as the server
     * not running that day.
     */
    public static void start() {
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("InsertMissGcRecord"));
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    INSTANCE.fillGcRecordFromLog();
                } catch (FileNotFoundException e) {
                    FineLoggerFactory.getLogger().info("{}, server was not running that day.", e.getMessage());
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().info("Insert gc log into gcRecord failed. ");
                }
            }
        });
    }

    /**
     * shutdown() lets a running scan finish rather than interrupting it.
     */
    public static void stop() {
        if (executor != null) {
            executor.shutdown();
        }
        executor = null;
    }

    /**
     * Walks the file backwards one byte at a time; after reading a line break the pointer sits
     * just past it, so readLine returns the line that follows. Position 0 has no preceding break,
     * so the first line is read there separately, and if the scan has still not stopped it goes on
     * to the older compressed log.
     */
    private void fillGcRecordFromLog(String fileName) throws Exception {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(fileName, "r");
            long start = file.getFilePointer();
            long lastEnd = start + file.length() - 1;

            file.seek(lastEnd);
            while (lastEnd >= start) {
                int c = file.read();
                if (c == '\n' || c == '\r') {
                    GcInfoMessage tempGcInfoMessage = GcInfoMessage.getGcInfoMessageFromGcLog(file.readLine());
                    if (insertAndBreak(tempGcInfoMessage)) {
                        break;
                    }
                }
                lastEnd--;
                if (lastEnd >= 0) {
                    file.seek(lastEnd);
                    if (lastEnd == 0) {
                        GcInfoMessage tempGcInfoMessage = GcInfoMessage.getGcInfoMessageFromGcLog(file.readLine());
                        if (!insertAndBreak(tempGcInfoMessage)) {
                            FineLoggerFactory.getLogger().info("Insert gcRecord from {} successfully.", fileName);
                            fillGcRecordFromZip();
                        }
                    }
                }
            }
        } finally {
            CommonIOUtils.close(file);
        }
    }

    private boolean insertAndBreak(GcInfoMessage gcInfoMessage) {
        // Post-decrement: starting at 100, the check passes for values 100 down to 0, so 101 lines
        // are tried without a match before giving up, and lines that fail to parse count too.
        if (!scanning && lineNums-- < 0) {
            return true;
        }

        if (gcInfoMessage != null) {
            if (scanning && !StringUtils.equals(pid, gcInfoMessage.getPid())) {
                return true;
            }

            if (StringUtils.equals(pid, gcInfoMessage.getPid())) {
                lastGcStartTime = lastGcStartTime > gcInfoMessage.getGcStartTime() ? lastGcStartTime : gcInfoMessage.getGcStartTime();
                scanning = true;
                DataList<GcInfoMessage> gcInfoMessageDataList;
                try {
                    // Submits only when the store holds no record with the same GC start time, so
                    // rescanning does not duplicate entries; a null result submits nothing.
                    gcInfoMessageDataList = MetricRegistry.getMetric().find(GcInfoMessage.class, QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.eq(COLUMN_GC_START_TIME, gcInfoMessage.getGcStartTime()))));
                    if (gcInfoMessageDataList != null && gcInfoMessageDataList.isEmpty()) {
                        MetricRegistry.getMetric().submit(gcInfoMessage);
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e, e.getMessage());
                }

                // The record is inserted before this check; e.g. with the newest GC at minute 60,
                // one at minute 29 leaves a 31-minute gap, over 30, so scanning stops after it.
                return lastGcStartTime - gcInfoMessage.getGcStartTime() > DOWNTIME_PERIOD;
            }
        }
        return false;
    }

    /**
     * Decompresses gcLogFileName.YYYY-MM-DD.gz for the day zipTimes days back, scans the copy the
     * same way, then deletes it or marks it for deletion at exit. With zipTimes at 1 only the
     * previous day's archive is tried, and a missing archive throws FileNotFoundException up to
     * start.
     */
    private void fillGcRecordFromZip() throws Exception {
        FileOutputStream fileOutputStream = null;
        FileInputStream fileInputStream = null;
        GZIPInputStream gzipInputStream = null;
        if (zipTimes <= 0) {
            return;
        }
        JDateTime lastDay = new JDateTime().subDay(zipTimes--);
        String dateSuffix = lastDay.toString("YYYY-MM-DD");
        String unzipFileName = gcLogFileName + "." + dateSuffix;
        String zipFileName = unzipFileName + ".gz";

        try {
            fileInputStream = new FileInputStream(zipFileName);
            gzipInputStream = new GZIPInputStream(fileInputStream);
            fileOutputStream = new FileOutputStream(unzipFileName);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = gzipInputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fillGcRecordFromLog(unzipFileName);
        } finally {
            CommonIOUtils.close(fileOutputStream);
            CommonIOUtils.close(gzipInputStream);
            CommonIOUtils.close(fileInputStream);

            File unzipFile = new File(unzipFileName);
            if (!StableUtils.deleteFile(unzipFile)) {
                unzipFile.deleteOnExit();
            }
        }
    }

    private void fillGcRecordFromLog() throws Exception {
        try {
            // Takes the first FR-F5002 record after sorting by time and reads pid and userDir from
            // its body; the GC log is expected at userDir/../logs/gclogs/fanruan.gc.log.
            DataList<FocusPoint> startServerList = MetricRegistry.getMetric().find(FocusPoint.class, QueryFactory.create().addRestriction(RestrictionFactory.eq("id", "FR-F5002")).addSort("time", true));
            if (startServerList != null && !startServerList.isEmpty()) {
                FocusPoint focusPoint = startServerList.getList().get(0);
                JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, focusPoint.getBody());
                pid = jsonObject.optString("pid");
                gcLogFileName = StableUtils.pathJoin(new String[]{jsonObject.optString("userDir"), GC_LOG_FILE_SUFFIX});
            }

        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            return;
        }
        // Also reached when no record was found, leaving gcLogFileName empty; a store or JSON
        // failure returns early instead.
        fillGcRecordFromLog(gcLogFileName);
    }


}
