/*
 * Keeps a shared rolling window of recent memory samples in the same way as the CPU window. The
 * single instance holds at most 61 MemoryInfo samples in arrival order, and every mutating or
 * reading method synchronizes on it. Readers receive a copy wrapped in a map under the key
 * memoryInfo.
 */
package com.fr.decision.system.monitor.realtime;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 临时存放实时内存信息
 */
public class RealTimeMemoryInfo {
	private LinkedList<MemoryInfo> linkedList = new LinkedList<MemoryInfo>();
	private static RealTimeMemoryInfo realTimeMemoryInfo = new RealTimeMemoryInfo();
	
	/**
	 * 获取单例
	 * @return
	 */
	public static RealTimeMemoryInfo getInstance() {
		return realTimeMemoryInfo;
	}
	
	/**
	 * 存放内存信息
	 * 
	 * @param time
	 * @param usedMemory
	 * @param maxMemory
	 */
	@Deprecated
	public synchronized void addMemoryInfo(long time, long usedMemory, long maxMemory) {
		MemoryInfo memoryInfo = new MemoryInfo();
		memoryInfo.setMaxMemory(maxMemory);
		memoryInfo.setTime(time);
		memoryInfo.setUsedMemory(usedMemory);
		linkedList.add(memoryInfo);
		// Once the list exceeds 61 entries, remove() takes the head, so the oldest sample goes
		// first.
		if (linkedList.size() > 61) {
			linkedList.remove();
		}
	}

	/**
	 * 添加内存信息
	 * @param memoryInfo
	 */
	public synchronized void addMemoryInfo(MemoryInfo memoryInfo) {
		linkedList.add(memoryInfo);
		if (linkedList.size() > 61) {
			linkedList.remove();
		}
	}
	
	/**
	 * 清空队列
	 */
	public synchronized void clear(){
		linkedList.clear();
	}

	/**
	 * 获取最近实时的内存信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized Map<String, LinkedList<MemoryInfo>> getRealTimeMemoryInfo() throws Exception {
		Map<String, LinkedList<MemoryInfo>> result = new HashMap<String, LinkedList<MemoryInfo>>();
		// Because the list is copied, later adds or a clear() do not change what the caller
		// already holds.
		result.put("memoryInfo", new LinkedList<MemoryInfo>(linkedList));
		return result;
	}
}
