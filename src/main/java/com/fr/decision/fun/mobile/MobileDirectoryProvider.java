/*
 * Extends the JS bundle contract with directory entry data: a cover image path, display text and a
 * map of style settings.
 */
package com.fr.decision.fun.mobile;

import java.util.Map;

/**
 *  注册目录项供用户管理
 */
public interface MobileDirectoryProvider extends MobileJsBundleHandler{
	public static final String XML_TAG = "MobileDirectoryProvider";
	public static final int CURRENT_LEVEL = 1;
	public String coverPath();
	public String text();

	/**
	 * @return 目录样式的配置
	 */
	public Map<Object, Object> getStyleSettings();
}
