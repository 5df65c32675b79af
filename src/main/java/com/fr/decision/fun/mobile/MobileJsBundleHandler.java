package com.fr.decision.fun.mobile;

import com.fr.stable.fun.mark.Mutable;

/**
 *  注册一个js bundle供系统管理
 */
public interface MobileJsBundleHandler extends Mutable{
	public static final String XML_TAG = "MobileJsBundleHandler";
	public static final int CURRENT_LEVEL = 1;
	/**
	 * @return 此bundle的唯一名字
	 */
	public String name();

	/**
	 * @return android js bundle文件路径
	 */
	public String[] pathsForAndroidBundle();
    /**
     * @return ios js bundle文件路径
     */
	public String[] pathsForIOSBundle();
    /**
     * @return h5 js bundle文件路径
     */
	public String[] pathsForH5Bundle();

}
