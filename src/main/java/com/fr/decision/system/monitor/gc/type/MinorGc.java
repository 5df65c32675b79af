/*
 * Handles GC notifications whose action name equals "minor gc", ignoring case, by labelling the
 * event "GC" and firing GcEvent.MINOR_GC with it.
 */
package com.fr.decision.system.monitor.gc.type;

import com.fr.decision.system.monitor.gc.event.GcEvent;
import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.event.EventDispatcher;
import com.fr.stable.StringUtils;

/**
 * @desc 指定GC动作类型
 *
 */
public class MinorGc extends BaseGcType {
	private static final String MINOR_GC = "minor gc";

	@Override
	public boolean accept(String gcName) {
		return StringUtils.equalsIgnoreCase(gcName, MINOR_GC);
	}

	@Override
	public void dispatcher(GcEventInfo gc) {
		// The label is set before firing, so listeners that read getGcType see "GC".
		gc.setGcType("GC");
		EventDispatcher.fire(GcEvent.MINOR_GC, gc);
	}
}
