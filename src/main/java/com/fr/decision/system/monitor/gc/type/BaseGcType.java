/*
 * Base for GC kinds: accept matches a collector action name and rejects all names by default, and
 * dispatcher handles a matched event.
 */
package com.fr.decision.system.monitor.gc.type;

import com.fr.decision.system.monitor.gc.event.GcEventInfo;
import com.fr.stable.Filter;

/**
 * @desc GC动作类型
 *
 */
public abstract class BaseGcType implements Filter<String> {
	@Override
	public boolean accept(String gcName) {
		return false;
	}

	abstract public void dispatcher(GcEventInfo gc);
}
