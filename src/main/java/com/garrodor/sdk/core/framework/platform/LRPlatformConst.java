/*
 * Defines the platform module's registry id, which LRPlatform uses to find its module. It also
 * defines integer action codes for the outcomes of platform operations: init, login, logout,
 * switch, pay, exit, the two queries and a disabled account. The codes run from 100 to 115,
 * skipping 102, and each is distinct.
 */
package com.garrodor.sdk.core.framework.platform;

/**
 * desc:常量
 */
public final class LRPlatformConst {

	/**
	 * 模块ID
	 */
	public final static int MODULE_ID = 1;
	
	/**
	 * Success and failure of the same operation take adjacent codes, e.g. LOGIN_SUCCESS 103 and
	 * LOGIN_FAILURE 104, while 113 to 115 are single outcomes with no failure partner.
	 */
	public static final class Action {
		
		/**
		 * 初始化成功
		 */
		public final static int INIT_SUCCESS = 100;
		
		/**
		 * 初始化失败
		 */
		public final static int INIT_FAILURE = 101;

		/**
		 * 登录成功
		 */
		public final static int LOGIN_SUCCESS = 103;
		
		/**
		 * 登录失败
		 */
		public final static int LOGIN_FAILURE = 104;
		
		/**
		 * 登出成功
		 */
		public final static int LOGOUT_SUCCESS = 105;
		
		/**
		 * 登出失败
		 */
		public final static int LOGOUT_FAILURE = 106;

		/**
		 * 账号切换成功
		 */
		public final static int ACCOUNT_SWITCH_SUCCESS = 107;

		/**
		 * 账号切换失败
		 */
		public final static int ACCOUNT_SWITCH_FAILURE = 108;

		/**
		 *  支付成功
		 */
		public final static int PAY_SUCCESS = 109;
		
		/**
		 * 支付失败
		 */
		public final static int PAY_FAILURE = 110;
		
		/**
		 * 从游戏退出
		 */
		public final static int EXIT_SUCCESS = 111;
		
		public final static int EXIT_FROM_APP = 112;
		
		/**
		 * 查询商品信息结束
		 */
		public final static int QUERY_PRODUCT_INFO_FINISHED = 113;
		
		/**
		 * 查询实名认证信息结束
		 */
		public final static int QUERY_REAL_NAME_INFO_FINISHED = 114;

		/**
		 * 账号被封停
		 */
		public final static int ACCOUNT_DISABLED = 115;
		
	}

}
