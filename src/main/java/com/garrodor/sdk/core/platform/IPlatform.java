package com.garrodor.sdk.core.platform;

import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;

import java.util.List;

/**
 * Entry points a game calls on the platform layer. In BasePlatform, pay, setRoleInfo and
 * updateRoleInfo need a logged-in user and report invalid input through throwError.
 */
public interface IPlatform {

	/**
	 * 获取平台SDK版本号
	 */
	String getVersion();

	/**
	 * 登录
	 */
	void login();

	/**
	 * 切换账号
	 */
	void accountSwitch();

	/**
	 * 登出
	 */
	void logout();

	/**
	 * 退出游戏
	 */
	void exit();

	/**
	 * 发起支付请求
	 *
	 * @param payInfo 支付信息
	 */
	void pay(PayInfo payInfo);

	/**
	 * 获取支付信息
	 */
	PayInfo getPayInfo();

	/**
	 * 查询产品信息
	 *
	 * @param productIds 产品ID列表
	 */
	void queryProductInfo(List<String> productIds);

	/**
	 * 设置角色信息
	 *
	 * @param roleInfo 实体{@link RoleInfo}中的字段不能为null
	 */
	void setRoleInfo(RoleInfo roleInfo);

	/**
	 * 获取角色信息
	 */
	RoleInfo getRoleInfo();

	/**
	 * 更新角色信息
	 *
	 * @param target 更新字段
	 * @param value  值
	 */
	void updateRoleInfo(String target, String value);

	/**
	 * 获取当前登录的用户对象
	 */
	UserInfo getUserInfo();

	/**
	 * 获取平台ID
	 */
	int getPlatformId();

	/**
	 * 查询实名认证信息
	 */
	void queryRealNameInfo();
}
