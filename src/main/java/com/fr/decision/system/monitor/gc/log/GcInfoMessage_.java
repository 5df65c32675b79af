/*
 * JPA static metamodel for GcInfoMessage. The persistence provider fills each public static
 * volatile SingularAttribute when it initializes, and criteria queries use them to refer to the
 * persisted GC record fields with checked types. Extending AbstractMessage_ means attributes
 * shared by every message type come from that parent metamodel, so only the GC-specific ones are
 * declared here. Each attribute's type argument must match the type of the GcInfoMessage field it
 * names.
 */
package com.fr.decision.system.monitor.gc.log;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(GcInfoMessage.class)
public abstract class GcInfoMessage_ extends AbstractMessage_ {

	/**
	 * The Long memory attributes hold values that GcLogWriter has already divided by 1024 from
	 * byte counts, so they store kilobytes.
	 */
	public static volatile SingularAttribute<GcInfoMessage, Long> youngBeforeUsed;
	public static volatile SingularAttribute<GcInfoMessage, String> gcCause;
	public static volatile SingularAttribute<GcInfoMessage, Long> oldBeforeCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Long> heapAfterCommitted;
	/**
	 * The three Integer scores are copied from RuntimeMemScoreProvider when the record is written,
	 * not when the collection happened.
	 */
	public static volatile SingularAttribute<GcInfoMessage, Integer> balancePromoterScore;
	public static volatile SingularAttribute<GcInfoMessage, Integer> releasePromoterScore;
	public static volatile SingularAttribute<GcInfoMessage, String> pid;
	public static volatile SingularAttribute<GcInfoMessage, Long> heapBeforeUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> duration;
	public static volatile SingularAttribute<GcInfoMessage, Long> heapBeforeCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Long> youngAfterUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> youngAfterCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Long> heapAfterUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> gcStartTime;
	public static volatile SingularAttribute<GcInfoMessage, Long> metaspaceBeforeUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> metaspaceBeforeCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Long> metaspaceAfterUsed;
	public static volatile SingularAttribute<GcInfoMessage, String> gcType;
	public static volatile SingularAttribute<GcInfoMessage, Long> youngBeforeCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Long> oldAfterCommitted;
	public static volatile SingularAttribute<GcInfoMessage, Integer> loadScore;
	public static volatile SingularAttribute<GcInfoMessage, String> node;
	public static volatile SingularAttribute<GcInfoMessage, Long> oldBeforeUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> oldAfterUsed;
	public static volatile SingularAttribute<GcInfoMessage, Long> metaspaceAfterCommitted;

}
