package com.garrodor.sdk.core.framework.cmp;

/**
 * 常量<br>
 */
public class LRCmpConst {

	/**
	 * 模块ID
	 */
	public final static int MODULE_ID = 6;

}
