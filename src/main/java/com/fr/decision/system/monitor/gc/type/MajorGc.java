/*
 * Handles GC notifications whose action name equals "major gc", ignoring case, by labelling the
 * event "Full GC" and firing GcEvent.MAJOR_GC with it.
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
public class MajorGc extends BaseGcType {
	private static final String MAJOR_GC = "major gc";

	@Override
	public boolean accept(String gcName) {
		return StringUtils.equalsIgnoreCase(gcName, MAJOR_GC);
	}

	@Override
	public void dispatcher(GcEventInfo gc) {
		// The label is set before firing, so listeners that read getGcType see "Full GC".
		gc.setGcType("Full GC");
		EventDispatcher.fire(GcEvent.MAJOR_GC, gc);
	}
}
