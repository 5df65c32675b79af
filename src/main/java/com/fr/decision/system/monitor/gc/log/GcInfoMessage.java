/*
 * Holds one garbage-collection event as a persisted record and converts it to and from a single
 * text line. getGcInfoMessageFromGcLog reads the collection type from the line, then hands it to
 * one of two regex parsers, one for young and one for full collections. These parsers fill sizes
 * from the numbers before each K, the pause in milliseconds and the start timestamp. toString
 * writes the matching layout back in the same bracketed form the parsers read. Several columns,
 * such as the three scores and every before-committed size, are left at zero by parsing.
 */
package com.fr.decision.system.monitor.gc.log;

import com.fr.log.message.AbstractMessage;
import com.fr.stable.StringUtils;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.joda.time.format.DateTimeFormat;
import com.fr.third.joda.time.format.DateTimeFormatter;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Entity
@Table(name = "fine_record_gc")
public class GcInfoMessage extends AbstractMessage {

    /**
     * Young layout written by toString: a formatted start time and the startTime field in seconds
     * lead, then the bracketed event that the regex below reads.
     */
    private static final String YOUNG_GC_FORMAT = "%s: %s: [%s (%s) [PSYoungGen: %sK->%sK(%sK)] %sK->%sK(%sK), %s secs] [Times: real=%s secs] [pid: %s] [timestamp: %s] [node: %s]";
    /**
     * Non-greedy groups in order: 1 type, 2 cause, 3 to 5 young used before, used after and
     * committed after, 6 to 8 the same for the whole heap, 9 pause secs, 10 real secs, 11 pid, 12
     * timestamp, 13 node. Matching starts at the first bracket, so the two leading prefix fields
     * are ignored.
     */
    private static final String YOUNG_GC_REG = "\\[(.*?) \\((.*?)\\) \\[PSYoungGen: (.*?)K->(.*?)K\\((.*?)K\\)] (.*?)K->(.*?)K\\((.*?)K\\), (.*?) secs] \\[Times: real=(.*?) secs] \\[pid: (.*?)] \\[timestamp: (.*?)] \\[node: (.*?)]";
    /**
     * Full layout adds a ParOldGen triple after the young one and a Metaspace triple after the
     * heap one, for 21 placeholders in all, matched one for one by toString.
     */
    private static final String FULL_GC_FORMAT = "%s: %s: [%s (%s) [PSYoungGen: %sK->%sK(%sK)] [ParOldGen: %sK->%sK(%sK)] %sK->%sK(%sK), [Metaspace: %sK->%sK(%sK)], %s secs] [Times: real=%s secs] [pid: %s] [timestamp: %s] [node: %s]";
    /**
     * Groups: 1 type, 2 cause, 3 to 5 young, 6 to 8 old, 9 to 11 heap, 12 to 14 metaspace, each as
     * used before, used after and committed after, then 15 pause secs, 16 real secs, 17 pid, 18
     * timestamp, 19 node. Each closing group stops at its first ], so a value ends there.
     */
    private static final String FULL_GC_REG = "\\[(.*?) \\((.*?)\\) \\[PSYoungGen: (.*?)K->(.*?)K\\((.*?)K\\)] \\[ParOldGen: (.*?)K->(.*?)K\\((.*?)K\\)] (.*?)K->(.*?)K\\((.*?)K\\), \\[Metaspace: (.*?)K->(.*?)K\\((.*?)K\\)], (.*?) secs] \\[Times: real=(.*?) secs] \\[pid: (.*?)] \\[timestamp: (.*?)] \\[node: (.*?)]";

    /**
     * Captures only the type and cause ahead of the first PSYoungGen block, which is enough to
     * choose between the two full patterns; a line without ": [" before the type never matches.
     */
    private static final String GC_TYPE_REG = ": \\[(.*?) \\((.*?)\\) \\[PSYoungGen";

    /**
     * A double, so milliseconds divided by it give fractional seconds in toString and parsed
     * seconds multiplied by it give milliseconds; for example 250 ms prints as 0.25.
     */
    private static final double MILLISECOND = 1000.0;

    /**
     * Type text that selects the full layout; parsing compares it ignoring case, toString compares
     * it exactly.
     */
    private static final String FULL_GC = "Full GC";

    private static final String COLUMN_GC_START_TIME = "gcStartTime";
    private static final String COLUMN_GC_TYPE = "gcType";
    private static final String COLUMN_PID = "pid";
    private static final String COLUMN_NODE = "node";
    private static final String COLUMN_GC_CAUSE = "gcCause";
    private static final String COLUMN_GC_DURATION = "duration";
    private static final String COLUMN_YOUNG_BEFORE_USED = "youngBeforeUsed";
    private static final String COLUMN_YOUNG_AFTER_USED = "youngAfterUsed";
    private static final String COLUMN_YOUNG_BEFORE_COMMITTED = "youngBeforeCommitted";
    private static final String COLUMN_YOUNG_AFTER_COMMITTED = "youngAfterCommitted";
    private static final String COLUMN_OLD_BEFORE_USED = "oldBeforeUsed";
    private static final String COLUMN_OLD_AFTER_USED = "oldAfterUsed";
    private static final String COLUMN_OLD_BEFORE_COMMITTED = "oldBeforeCommitted";
    private static final String COLUMN_OLD_AFTER_COMMITTED = "oldAfterCommitted";
    private static final String COLUMN_METASPACE_BEFORE_USED = "metaspaceBeforeUsed";
    private static final String COLUMN_METASPACE_AFTER_USED = "metaspaceAfterUsed";
    private static final String COLUMN_METASPACE_BEFORE_COMMITTED = "metaspaceBeforeCommitted";
    private static final String COLUMN_METASPACE_AFTER_COMMITTED = "metaspaceAfterCommitted";
    private static final String COLUMN_HEAP_BEFORE_USED = "heapBeforeUsed";
    private static final String COLUMN_HEAP_AFTER_USED = "heapAfterUsed";
    private static final String COLUMN_HEAP_BEFORE_COMMITTED = "heapBeforeCommitted";
    private static final String COLUMN_HEAP_AFTER_COMMITTED = "heapAfterCommitted";
    private static final String COLUMN_BALANCE_PROMOTER_SCORE = "balancePromoterScore";
    private static final String COLUMN_RELEASE_PROMOTER_SCORE = "releasePromoterScore";
    private static final String COLUMN_LOAD_SCORE = "loadScore";

    /**
     * Column names in field declaration order, with time, which no field here declares, first and
     * the 25 names above after it, 26 in all; the list cannot be modified.
     */
    public static final List<String> COLUMNS = Collections
            .unmodifiableList(Arrays.asList(
                    "time",
                    COLUMN_GC_START_TIME,
                    COLUMN_GC_TYPE,
                    COLUMN_PID,
                    COLUMN_NODE,
                    COLUMN_GC_CAUSE,
                    COLUMN_GC_DURATION,
                    COLUMN_YOUNG_BEFORE_USED,
                    COLUMN_YOUNG_AFTER_USED,
                    COLUMN_YOUNG_BEFORE_COMMITTED,
                    COLUMN_YOUNG_AFTER_COMMITTED,
                    COLUMN_OLD_BEFORE_USED,
                    COLUMN_OLD_AFTER_USED,
                    COLUMN_OLD_BEFORE_COMMITTED,
                    COLUMN_OLD_AFTER_COMMITTED,
                    COLUMN_METASPACE_BEFORE_USED,
                    COLUMN_METASPACE_AFTER_USED,
                    COLUMN_METASPACE_BEFORE_COMMITTED,
                    COLUMN_METASPACE_AFTER_COMMITTED,
                    COLUMN_HEAP_BEFORE_USED,
                    COLUMN_HEAP_AFTER_USED,
                    COLUMN_HEAP_BEFORE_COMMITTED,
                    COLUMN_HEAP_AFTER_COMMITTED,
                    COLUMN_BALANCE_PROMOTER_SCORE,
                    COLUMN_RELEASE_PROMOTER_SCORE,
                    COLUMN_LOAD_SCORE
            ));


    /**
     * Formats the leading time in toString; it treats gcStartTime as epoch milliseconds and, with
     * no zone set, prints in the default zone with a numeric offset.
     */
    private static DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * Epoch milliseconds taken from the timestamp group; the parsers also copy it into the
     * record's time.
     */
    @Column(name = COLUMN_GC_START_TIME)
    private long gcStartTime;

    @Column(name = COLUMN_GC_TYPE)
    private String gcType;

    @Column(name = COLUMN_PID)
    private String pid;

    @Column(name = COLUMN_NODE)
    private String node;

    @Column(name = COLUMN_GC_CAUSE)
    private String gcCause;

    /**
     * Pause length in whole milliseconds, truncated from the logged seconds.
     */
    @Column(name = COLUMN_GC_DURATION)
    private long duration;

    /**
     * Size fields hold the figures written before each K, so as parsed they count kilobytes.
     */
    @Column(name = COLUMN_YOUNG_BEFORE_USED)
    private long youngBeforeUsed;

    @Column(name = COLUMN_YOUNG_AFTER_USED)
    private long youngAfterUsed;

    @Column(name = COLUMN_YOUNG_BEFORE_COMMITTED)
    private long youngBeforeCommitted;

    @Column(name = COLUMN_YOUNG_AFTER_COMMITTED)
    private long youngAfterCommitted;

    @Column(name = COLUMN_OLD_BEFORE_USED)
    private long oldBeforeUsed;


    @Column(name = COLUMN_OLD_AFTER_USED)
    private long oldAfterUsed;

    @Column(name = COLUMN_OLD_BEFORE_COMMITTED)
    private long oldBeforeCommitted;

    @Column(name = COLUMN_OLD_AFTER_COMMITTED)
    private long oldAfterCommitted;

    @Column(name = COLUMN_METASPACE_BEFORE_USED)
    private long metaspaceBeforeUsed;

    @Column(name = COLUMN_METASPACE_AFTER_USED)
    private long metaspaceAfterUsed;

    @Column(name = COLUMN_METASPACE_BEFORE_COMMITTED)
    private long metaspaceBeforeCommitted;

    @Column(name = COLUMN_METASPACE_AFTER_COMMITTED)
    private long metaspaceAfterCommitted;

    @Column(name = COLUMN_HEAP_BEFORE_USED)
    private long heapBeforeUsed;

    @Column(name = COLUMN_HEAP_AFTER_USED)
    private long heapAfterUsed;

    @Column(name = COLUMN_HEAP_BEFORE_COMMITTED)
    private long heapBeforeCommitted;

    @Column(name = COLUMN_HEAP_AFTER_COMMITTED)
    private long heapAfterCommitted;

    @Column(name = COLUMN_BALANCE_PROMOTER_SCORE)
    private int balancePromoterScore;

    @Column(name = COLUMN_RELEASE_PROMOTER_SCORE)
    private int releasePromoterScore;

    @Column(name = COLUMN_LOAD_SCORE)
    private int loadScore;

    private long startTime;

    public GcInfoMessage() {
    }

    /**
     * Sets only identity and timing fields; the parsers fill the sizes afterwards through setters.
     */
    private GcInfoMessage(long gcStartTime, String gcType, String pid, String node, String gcCause, long duration) {
        this.gcStartTime = gcStartTime;
        this.gcType = gcType;
        this.pid = pid;
        this.node = node;
        this.gcCause = gcCause;
        this.duration = duration;
    }

    /**
     * Creates a shell for one process and node with zero start time and duration and empty type
     * and cause; the empty type makes toString use the young layout until a type is set.
     */
    public static GcInfoMessage build(String pid, String node) {
        return build(0, "", pid, node, "", 0);
    }

    /**
     * Public route to the private constructor; no sizes are set.
     */
    public static GcInfoMessage build(long gcStartTime, String gcType, String pid, String node, String gcCause, long duration) {
        return new GcInfoMessage(gcStartTime, gcType, pid, node, gcCause, duration);
    }

    /**
     * Parses a young-collection line; returns null when the pattern is not found anywhere in the
     * text.
     */
    private static GcInfoMessage fullYoungGcRecord(String gcLog) {
        GcInfoMessage gcInfoMessage = null;
        try {
            // Only the first match in the text is used.
            Matcher ygcMatcher = Pattern.compile(YOUNG_GC_REG).matcher(gcLog);
            if (ygcMatcher.find()) {
                String gcType = ygcMatcher.group(1);
                String gcCause = ygcMatcher.group(2);
                String duration = ygcMatcher.group(9);
                String pid = ygcMatcher.group(11);
                String gcStartTime = ygcMatcher.group(12);
                String node = ygcMatcher.group(13);
                // Seconds become whole milliseconds by truncation: 1.25 secs gives 1250, 0.0456
                // secs gives 45.
                gcInfoMessage = GcInfoMessage.build(Long.parseLong(gcStartTime), gcType,
                        pid, node, gcCause, (new Double(Double.parseDouble(duration) * MILLISECOND)).longValue());
                gcInfoMessage.setYoungBeforeUsed(Long.parseLong(ygcMatcher.group(3)));
                gcInfoMessage.setYoungAfterUsed(Long.parseLong(ygcMatcher.group(4)));
                // The young layout carries only the committed size after collection, so
                // youngBeforeCommitted stays zero.
                gcInfoMessage.setYoungAfterCommitted(Long.parseLong(ygcMatcher.group(5)));
                gcInfoMessage.setHeapBeforeUsed(Long.parseLong(ygcMatcher.group(6)));
                gcInfoMessage.setHeapAfterUsed(Long.parseLong(ygcMatcher.group(7)));
                gcInfoMessage.setHeapAfterCommitted(Long.parseLong(ygcMatcher.group(8)));
                // The young layout has no old-generation figures, so they are derived as heap
                // minus young; these lines must follow the young and heap setters because they
                // read those fields. Heap before 10240K with young before 8192K gives old before
                // 2048K.
                gcInfoMessage.setOldBeforeUsed(gcInfoMessage.getHeapBeforeUsed() - gcInfoMessage.getYoungBeforeUsed());
                gcInfoMessage.setOldAfterUsed(gcInfoMessage.getHeapAfterUsed() - gcInfoMessage.getYoungAfterUsed());
                gcInfoMessage.setOldAfterCommitted(gcInfoMessage.getHeapAfterCommitted() - gcInfoMessage.getYoungAfterCommitted());
                // Sets the inherited record time to the GC start timestamp.
                gcInfoMessage.setTime(new Date(gcInfoMessage.getGcStartTime()));
            }
        } catch (Exception e) {
            // Exceptions from parsing stop here; the method then returns whatever gcInfoMessage
            // holds at that point.
            ;
        }
        return gcInfoMessage;
    }

    /**
     * Parses a full-collection line; old-generation and metaspace triples are read directly, so
     * nothing is derived.
     */
    private static GcInfoMessage fullFullGcRecord(String gcLog) {
        GcInfoMessage gcInfoMessage = null;
        try {
            Matcher fgcMatcher = Pattern.compile(FULL_GC_REG).matcher(gcLog);
            if (fgcMatcher.find()) {
                String gcType = fgcMatcher.group(1);
                String gcCause = fgcMatcher.group(2);
                // Groups 15 to 19 follow the four size triples; group 16, the real time, is not
                // read.
                String duration = fgcMatcher.group(15);
                String pid = fgcMatcher.group(17);
                String gcStartTime = fgcMatcher.group(18);
                String node = fgcMatcher.group(19);
                gcInfoMessage = GcInfoMessage.build(Long.parseLong(gcStartTime), gcType,
                        pid, node, gcCause, (new Double(Double.parseDouble(duration) * MILLISECOND)).longValue());
                gcInfoMessage.setYoungBeforeUsed(Long.parseLong(fgcMatcher.group(3)));
                gcInfoMessage.setYoungAfterUsed(Long.parseLong(fgcMatcher.group(4)));
                // As in the young parser, only after-committed sizes are read, so the
                // before-committed fields stay zero.
                gcInfoMessage.setYoungAfterCommitted(Long.parseLong(fgcMatcher.group(5)));
                gcInfoMessage.setOldBeforeUsed(Long.parseLong(fgcMatcher.group(6)));
                gcInfoMessage.setOldAfterUsed(Long.parseLong(fgcMatcher.group(7)));
                gcInfoMessage.setOldAfterCommitted(Long.parseLong(fgcMatcher.group(8)));
                gcInfoMessage.setHeapBeforeUsed(Long.parseLong(fgcMatcher.group(9)));
                gcInfoMessage.setHeapAfterUsed(Long.parseLong(fgcMatcher.group(10)));
                gcInfoMessage.setHeapAfterCommitted(Long.parseLong(fgcMatcher.group(11)));
                gcInfoMessage.setMetaspaceBeforeUsed(Long.parseLong(fgcMatcher.group(12)));
                gcInfoMessage.setMetaspaceAfterUsed(Long.parseLong(fgcMatcher.group(13)));
                gcInfoMessage.setMetaspaceAfterCommitted(Long.parseLong(fgcMatcher.group(14)));
                gcInfoMessage.setTime(new Date(gcInfoMessage.getGcStartTime()));
            }
        } catch (Exception e) {
            ;
        }

        return gcInfoMessage;
    }


    /**
     * Entry point for one log line: returns null for empty input or when no ": [type (cause)
     * [PSYoungGen" header is found, otherwise the chosen parser's result, which is itself null if
     * its full pattern is not found.
     */
    public static GcInfoMessage getGcInfoMessageFromGcLog(String gcLog) {
        if (StringUtils.isEmpty(gcLog)) {
            return null;
        }
        GcInfoMessage gcInfoMessage = null;
        Matcher gcTypeMatcher = Pattern.compile(GC_TYPE_REG).matcher(gcLog);
        if (gcTypeMatcher.find()) {
            String gcType = gcTypeMatcher.group(1);
            // A header "[Full GC (cause) [PSYoungGen" goes to the full parser, whatever its letter
            // case; "[GC (cause) [PSYoungGen" or any other type goes to the young one.
            if (StringUtils.equalsIgnoreCase(gcType, FULL_GC)) {
                gcInfoMessage = fullFullGcRecord(gcLog);
            } else {
                gcInfoMessage = fullYoungGcRecord(gcLog);
            }
        }
        return gcInfoMessage;
    }


    public long getGcStartTime() {
        return gcStartTime;
    }

    public void setGcStartTime(long gcStartTime) {
        this.gcStartTime = gcStartTime;
    }

    public String getGcType() {
        return gcType;
    }

    public void setGcType(String gcType) {
        this.gcType = gcType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getGcCause() {
        return gcCause;
    }

    public void setGcCause(String gcCause) {
        this.gcCause = gcCause;
    }

    /**
     * Milliseconds; toString divides by 1000.0 to print seconds.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getYoungBeforeUsed() {
        return youngBeforeUsed;
    }

    public void setYoungBeforeUsed(long youngBeforeUsed) {
        this.youngBeforeUsed = youngBeforeUsed;
    }

    public long getYoungAfterUsed() {
        return youngAfterUsed;
    }

    public void setYoungAfterUsed(long youngAfterUsed) {
        this.youngAfterUsed = youngAfterUsed;
    }

    public long getYoungBeforeCommitted() {
        return youngBeforeCommitted;
    }

    public void setYoungBeforeCommitted(long youngBeforeCommitted) {
        this.youngBeforeCommitted = youngBeforeCommitted;
    }

    public long getYoungAfterCommitted() {
        return youngAfterCommitted;
    }

    public void setYoungAfterCommitted(long youngAfterCommitted) {
        this.youngAfterCommitted = youngAfterCommitted;
    }

    public long getOldBeforeUsed() {
        return oldBeforeUsed;
    }

    public void setOldBeforeUsed(long oldBeforeUsed) {
        this.oldBeforeUsed = oldBeforeUsed;
    }

    public long getOldAfterUsed() {
        return oldAfterUsed;
    }

    public void setOldAfterUsed(long oldAfterUsed) {
        this.oldAfterUsed = oldAfterUsed;
    }

    public long getOldBeforeCommitted() {
        return oldBeforeCommitted;
    }

    public void setOldBeforeCommitted(long oldBeforeCommitted) {
        this.oldBeforeCommitted = oldBeforeCommitted;
    }

    public long getOldAfterCommitted() {
        return oldAfterCommitted;
    }

    public void setOldAfterCommitted(long oldAfterCommitted) {
        this.oldAfterCommitted = oldAfterCommitted;
    }

    public long getMetaspaceBeforeUsed() {
        return metaspaceBeforeUsed;
    }

    public void setMetaspaceBeforeUsed(long metaspaceBeforeUsed) {
        this.metaspaceBeforeUsed = metaspaceBeforeUsed;
    }

    public long getMetaspaceAfterUsed() {
        return metaspaceAfterUsed;
    }

    public void setMetaspaceAfterUsed(long metaspaceAfterUsed) {
        this.metaspaceAfterUsed = metaspaceAfterUsed;
    }

    public long getMetaspaceBeforeCommitted() {
        return metaspaceBeforeCommitted;
    }

    public void setMetaspaceBeforeCommitted(long metaspaceBeforeCommitted) {
        this.metaspaceBeforeCommitted = metaspaceBeforeCommitted;
    }

    public long getMetaspaceAfterCommitted() {
        return metaspaceAfterCommitted;
    }

    public void setMetaspaceAfterCommitted(long metaspaceAfterCommitted) {
        this.metaspaceAfterCommitted = metaspaceAfterCommitted;
    }

    public long getHeapBeforeUsed() {
        return heapBeforeUsed;
    }

    public void setHeapBeforeUsed(long heapBeforeUsed) {
        this.heapBeforeUsed = heapBeforeUsed;
    }

    public long getHeapAfterUsed() {
        return heapAfterUsed;
    }

    public void setHeapAfterUsed(long heapAfterUsed) {
        this.heapAfterUsed = heapAfterUsed;
    }

    public long getHeapBeforeCommitted() {
        return heapBeforeCommitted;
    }

    public void setHeapBeforeCommitted(long heapBeforeCommitted) {
        this.heapBeforeCommitted = heapBeforeCommitted;
    }

    public long getHeapAfterCommitted() {
        return heapAfterCommitted;
    }

    public void setHeapAfterCommitted(long heapAfterCommitted) {
        this.heapAfterCommitted = heapAfterCommitted;
    }

    public int getBalancePromoterScore() {
        return balancePromoterScore;
    }

    public void setBalancePromoterScore(int balancePromoterScore) {
        this.balancePromoterScore = balancePromoterScore;
    }

    public int getReleasePromoterScore() {
        return releasePromoterScore;
    }

    public void setReleasePromoterScore(int releasePromoterScore) {
        this.releasePromoterScore = releasePromoterScore;
    }

    public int getLoadScore() {
        return loadScore;
    }

    public void setLoadScore(int loadScore) {
        this.loadScore = loadScore;
    }

    /**
     * Parsing never sets this value; only toString reads it.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Rebuilds a log line from the fields: the pause in seconds fills both the pause and real-time
     * slots, and gcStartTime appears twice, formatted in front and raw as the timestamp.
     */
    @Override
    public String toString() {
        // Only an exact, case-sensitive "Full GC" selects the full layout; any other type, empty
        // included, prints the young one.
        if (StringUtils.equals(FULL_GC, gcType)) {
            return String.format(FULL_GC_FORMAT, format.print(gcStartTime), startTime / MILLISECOND, gcType, gcCause,
                    youngBeforeUsed, youngAfterUsed, youngAfterCommitted,
                    oldBeforeUsed, oldAfterUsed, oldAfterCommitted, heapBeforeUsed, heapAfterUsed, heapAfterCommitted,
                    metaspaceBeforeUsed, metaspaceAfterUsed, metaspaceAfterCommitted,
                    duration / MILLISECOND, duration / MILLISECOND, pid, gcStartTime, node);
        }
        // Passes 15 arguments in YOUNG_GC_FORMAT order; old-generation and metaspace values are
        // left out, and the young parser derives the old ones again.
        return String.format(YOUNG_GC_FORMAT, format.print(gcStartTime), startTime / MILLISECOND, gcType, gcCause,
                youngBeforeUsed, youngAfterUsed, youngAfterCommitted, heapBeforeUsed, heapAfterUsed, heapAfterCommitted,
                duration / MILLISECOND, duration / MILLISECOND, pid, gcStartTime, node);
    }
}
