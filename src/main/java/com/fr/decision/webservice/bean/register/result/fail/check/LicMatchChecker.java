/*
 * Declares one check step that receives a License and a list of failed pair results, to which it
 * may add entries.
 */
package com.fr.decision.webservice.bean.register.result.fail.check;

import com.fr.decision.webservice.bean.register.result.fail.RegisterLocalPairInfo;
import com.fr.regist.License;

import java.util.List;

public interface LicMatchChecker {

	/**
	 * 配对检查
	 * @param license 注册上来的License
	 * @param failedList 配对失败的务器备份信息
	 */
	void check(License license, List<RegisterLocalPairInfo> failedList);
}
