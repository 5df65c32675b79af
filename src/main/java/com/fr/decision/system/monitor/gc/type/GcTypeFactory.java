/*
 * Shared static registry of GC kind handlers: list order is registration order, duplicates are
 * kept, reset empties it, and getGcTypes returns the live list.
 */
package com.fr.decision.system.monitor.gc.type;

import java.util.ArrayList;
import java.util.List;

public class GcTypeFactory {

	private static List<BaseGcType> gcTypes = new ArrayList<>();

	public static List<BaseGcType> getGcTypes() {
		return gcTypes;
	}

	public static void registerGcType(BaseGcType gcType) {
		gcTypes.add(gcType);
	}

	public static void reset() {
		gcTypes.clear();
	}

}
