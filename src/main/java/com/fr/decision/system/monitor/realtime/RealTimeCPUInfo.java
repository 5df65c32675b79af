/*
 * Keeps a shared rolling window of recent CPU samples. Callers append CPUInfo entries through the
 * single instance, and the oldest entry is dropped once more than 61 are held. Readers get a copy
 * under the same lock.
 */
package com.fr.decision.system.monitor.realtime;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 临时存放实时cpu信息
 */
public class RealTimeCPUInfo {
	private LinkedList<CPUInfo> linkedList = new LinkedList<CPUInfo>();
	private static RealTimeCPUInfo realTimeCPUInfo = new RealTimeCPUInfo();
	
	/**
	 * 获取单例
	 * @return
	 */
	public static RealTimeCPUInfo getInstance() {
		return realTimeCPUInfo;
	}
	
	/**
	 * 存放cpu信息
	 * 
	 * @param time
	 * @param cpuRatio
	 */
	@Deprecated
	public synchronized void addCpuInfo(long time, double cpuRatio) {
		CPUInfo cpuInfo = new CPUInfo();
		cpuInfo.setTime(time);
		cpuInfo.setCpuRatio(cpuRatio);
		linkedList.add(cpuInfo);
		// Caps the window at 61 entries: adding a 62nd sample makes remove() drop the head, which
		// is the oldest sample.
		if (linkedList.size() > 61) {
			linkedList.remove();
		}
	}

	/**
	 * 添加cpu信息
	 * @param cpuInfo
	 */
	public synchronized void addCpuInfo(CPUInfo cpuInfo) {
		linkedList.add(cpuInfo);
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
	 * 获取最近实时的cpu信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public synchronized Map<String, LinkedList<CPUInfo>> getRealTimeCPUInfo() throws Exception {
		Map<String, LinkedList<CPUInfo>> result = new HashMap<String, LinkedList<CPUInfo>>();
		// Copying lets callers iterate while new samples keep arriving.
		result.put("cpuInfo", new LinkedList<CPUInfo>(linkedList));
		return result;
	}
}
