/*
 * Connects the game to the LR platform SDK. On activity creation, initSDK builds a GameInfo, sets
 * English as the default language and registers sdkCallback. Each lifecycle override hands the
 * event to LRActivityWrapper. Requests from the game (init, login, logout, pay, onEvent,
 * uploadInfo) go to LRPlatform, LRAnalytics or LRService. Their asynchronous outcomes come back
 * through sdkCallback, which updates base-class state and reports to the game with
 * unitySendMessage.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.garrodor.sdk.core.entity.ActionResult;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.entity.InitInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.ICallback;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.framework.LRSdk;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.framework.platform.LRPlatformConst;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.core.framework.share.LRShareConst;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK extends SDKBase {


	/**
	 * Both values go into the GameInfo that initSDK passes to LRSdk.init.
	 */
	private final String appID = "YOUR_APP_ID";
	private final String appKey = "YOUR_APP_KEY";

	/**
	 * Prefixes every message written through log() and the direct Log.d calls.
	 */
	final String TAG = " LRSdk：";
	/**
	 * Written only by the EventKeySetLanguage event. initSDK just tests it for emptiness to decide
	 * whether to log the English fallback.
	 */
	private String currentLanguage = "";
	private static final String eventKey_SetRoleInfo = "SetRoleInfo";
	/**
	 * Single receiver for every platform and share result. Each case casts result.data to the type
	 * that action carries, and msg is logged once after the switch. The share cases and unknown
	 * actions leave msg empty.
	 */
	private ICallback sdkCallback = new ICallback() {
		@Override
		public void onResult(ActionResult result) {
			String msg = "";
			switch (result.action) {
				case LRPlatformConst.Action.INIT_SUCCESS:
					InitInfo initInfo = (InitInfo) result.data;
					msg = "初始化成功";
					// Privacy and user-agreement URLs go to the game under separate message names,
					// and other policy types are ignored. A null or empty policy list sends
					// nothing.
					if (initInfo != null && initInfo.policies != null && initInfo.policies.size() > 0) {
						for (InitInfo.Policy p : initInfo.policies) {
							// 0: privacy policy, 1: user agreement
							if (p.getType() == InitInfo.Policy.POLICY_TYPE_PRIVACY) {
								Log.d(TAG, String.format("隐私协议地址:%s 版本:%s", p.getUrl(), p.getVersion()));
								Utils.unitySendMessage("OnGetUserPrivacyUrl", p.getUrl());
							} else if (InitInfo.Policy.POLICY_TYPE_USER == p.getType()) {
								Log.d(TAG, String.format("用户协议地址:%s 版本:%s", p.getUrl(), p.getVersion()));
								Utils.unitySendMessage("OnGetUserAgreementUrl", p.getUrl());
							}
						}

					}
					break;
				case LRPlatformConst.Action.INIT_FAILURE:
					msg = "初始化失败，" + result.data;
					break;
				case LRPlatformConst.Action.ACCOUNT_DISABLED:
					msg = "";
					Log.d(TAG, "账号停用");
					// A disabled account ends the app at once, so nothing after this call runs.
					killAppProcess();
					break;
				// result.data is dereferenced by toString, so a login success is expected to carry
				// a UserInfo. Its id and token are stored before the base class is notified.
				case LRPlatformConst.Action.LOGIN_SUCCESS:
					UserInfo userInfo = (UserInfo) result.data;
					msg = "登录成功，" + userInfo.toString();
					sdkLoginSuccess(userInfo);
					break;
				case LRPlatformConst.Action.LOGIN_FAILURE:
					msg = "登录失败，" + result.data;
					loginFailed();
					break;

				// Besides the base-class logout, this clears the analytics user and tells the game
				// the account changed.
				case LRPlatformConst.Action.LOGOUT_SUCCESS:
					msg = "登出成功";
					logoutSuccess();
					LRAnalytics.getInstance().logout();
					unitySendMessage("ActionAccountChanged", "账号改变");
					break;
				case LRPlatformConst.Action.LOGOUT_FAILURE:
					msg = "登出失败，" + result.data;
					logoutFailed();
					break;
				// A switch is reported through logoutSuccess rather than sdkLoginSuccess, so this
				// case does not store the new user's id and token. The game only receives "True",
				// or "False" on failure.
				case LRPlatformConst.Action.ACCOUNT_SWITCH_SUCCESS:
					userInfo = (UserInfo) result.data;
					msg = "账号切换成功，" + userInfo.toString();
					logoutSuccess();
					unitySendMessage("ActionSwitchAccountSuccess", "True");
					break;
				case LRPlatformConst.Action.ACCOUNT_SWITCH_FAILURE:
					msg = "账号切换失败，" + result.data;
					unitySendMessage("ActionSwitchAccountSuccess", "False");
					break;
				case LRPlatformConst.Action.PAY_SUCCESS:
					msg = "支付成功";
					break;
				case LRPlatformConst.Action.PAY_FAILURE:
					msg = "支付失败，" + result.data;
					break;
				case LRPlatformConst.Action.EXIT_SUCCESS:
					// killAppProcess exits the process, so the assignment and the log after the
					// switch are not reached.
					killAppProcess();
					msg = "退出成功";
					break;
				case LRPlatformConst.Action.EXIT_FROM_APP:
					msg = "App退出";
					break;
				case LRPlatformConst.Action.QUERY_PRODUCT_INFO_FINISHED:
					// Each Product becomes {"productId":…, "price":…}, and the array is sent as
					// one JSON string. With two products the game receives a two-element array. If
					// data is null, nothing is sent and msg stays empty.
					if(result.data != null)
					{
						List<Product> productDetailsList = (List<Product>) result.data;
						JSONArray array = new JSONArray();
						for(final Product product : productDetailsList)
						{
							String productId = product.getOriginalIdentifier();
							String price = product.getPrice();

							JSONObject jo = new JSONObject();
							try {
								jo.put("productId" , productId);
								jo.put("price", price);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							array.put(jo);
							Log.d(TAG, "products:" + product.toJsonString());
						}
						String productsJson = array.toString();
						log(TAG + "Get Products Info result = " + productsJson);
						Utils.unitySendMessage("OnGetProductDetails",productsJson);
						msg="查询产品信息完成";
					}
					break;
				// Share outcomes are encoded as "1" success, "0" failure and "2" cancel.
				// Share.sharePhoto adds "3" for a client that is not installed.
				case LRShareConst.Action.SHARE_SUCCESS:
					Log.d(TAG, "分享成功");
					Utils.unitySendMessage("OnShareResult","1");
					break;
				case LRShareConst.Action.SHARE_FAILURE:
					Log.d(TAG, "分享失败，" + result.data);
					Utils.unitySendMessage("OnShareResult","0");
					break;
				case LRShareConst.Action.SHARE_CANCEL:
					Log.d(TAG, "分享取消");
					Utils.unitySendMessage("OnShareResult","2");
					break;
			}
			log("LR SDK: " + msg);
		}
	};

	/**
	 * 在SDK{@link Activity#onCreate(Bundle)}时调用
	 *
	 * @param activity targetActivity可能为子类类型
	 */
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		// initSDK reads mActivity, so it runs after the base onCreate.
		super.onCreate(activity, savedInstanceState);
		this.initSDK();
	}

	/**
	 * 在SDK{@link Activity#onStart()}时调用
	 */
	@Override
	public void onStart() {
		// This and the following lifecycle overrides call the base first, then forward the same
		// event with mActivity to LRActivityWrapper.
		super.onStart();
		LRActivityWrapper.onStart(mActivity);
	}

	/**
	 * 在SDK{@link Activity#onPause()}时调用
	 */
	@Override
	public void onPause() {
		super.onPause();
		LRActivityWrapper.onPause(mActivity);
	}

	/**
	 * 在SDK{@link Activity#onStop()}时调用
	 */
	@Override
	public void onStop() {
		super.onStop();
		LRActivityWrapper.onStop(mActivity);
	}

	/**
	 * 在SDK{@link Activity#onRestart()}时调用
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		LRActivityWrapper.onRestart(mActivity);
	}

	/**
	 * 在SDK{@link Activity#onDestroy()}时调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LRActivityWrapper.onDestroy(mActivity);
	}

	/**
	 * 在SDK{@link Activity#onNewIntent(Intent)}时调用
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LRActivityWrapper.onNewIntent(mActivity, intent);
	}

	/**
	 * 在SDK{@link Activity#onActivityResult(int, int, Intent)}时调用
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LRActivityWrapper.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	/**
	 * 在SDK{@link Activity#onConfigurationChanged(Configuration)}时调用
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LRActivityWrapper.onConfigurationChanged(mActivity, newConfig);
	}

	/**
	 * 在SDK{@link Activity#onWindowFocusChanged(boolean)}时调用
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LRActivityWrapper.onWindowFocusChanged(mActivity, hasFocus);
	}

	/**
	 * 在SDK{@link Activity#onRequestPermissionsResult(int, String[], int[])} 时调用
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LRActivityWrapper.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
	}

	/**
	 * 在SDK{@link Activity#onBackPressed()}时调用
	 */
	@Override
	public void onBackPressed() {
		// The base onBackPressed is not called. The exit request's EXIT_SUCCESS result makes
		// sdkCallback terminate the process.
		LRActivityWrapper.onBackPressed(mActivity);
		LRPlatform.getInstance().exit();
	}

	/**
	 * 在SDK{@link Activity#onResume()} 时调用
	 */
	@Override
	public void onResume() {
		super.onResume();
		LRActivityWrapper.onResume(mActivity);
	}


	@Override
	public void init() {
		// Success is reported immediately after startInit, without waiting for INIT_SUCCESS. The
		// platform itself was initialised from onCreate.
		log("sdk init");
		startInit();

		initSuccess();
	}

	@Override
	public void login() {
		log("sdk start login");
		startLogin();

		// If the platform already holds a user, success is reported synchronously. Otherwise the
		// outcome arrives later as LOGIN_SUCCESS or LOGIN_FAILURE.
		UserInfo userInfo = LRPlatform.getInstance().getUserInfo();
		if (userInfo != null) {
			sdkLoginSuccess(userInfo);
		} else {
			LRPlatform.getInstance().login();
		}
	}

	@Override
	public void logout() {
		log("sdk start logout");
		// The outcome arrives through sdkCallback as LOGOUT_SUCCESS or LOGOUT_FAILURE.
		startLogout();
		LRPlatform.getInstance().logout();
	}

	@Override
	public void pay(String data) {
		log(TAG + "pay begin. data = " + data);

		PayInfo payInfo;
		try {
			// Expects string keys ProductId, OrderId and PayNotifyUrl, for example
			// {"ProductId":"p1","OrderId":"A1","PayNotifyUrl":"…"}. A missing key throws, is
			// logged, and no payment starts. OrderId travels as the extra field.
			JSONObject payInfoJson = new JSONObject(data);
			log(TAG + "OrderId = " + payInfoJson.getString("OrderId"));
			payInfo = new PayInfo.Builder()
					.setProductId(payInfoJson.getString("ProductId"))
					.setExtra(payInfoJson.getString("OrderId"))
					.setCallbackUrl(payInfoJson.getString("PayNotifyUrl"))
					.build();
		} catch (JSONException e) {
			log(TAG + "JSONException pay error " + e.getMessage());
			return;
		}
		LRPlatform.getInstance().pay(payInfo);
	}

	@Override
	public String onEvent(String eventKey, String data) {
		// This check is separate from the else-if chain below, so a language event also runs
		// through that chain and returns "".
		if (eventKey.equals("EventKeySetLanguage")) {
			log("set language :" + data);
			currentLanguage = data;
			setLanguage(data);
		}
		if (eventKey.equals("EventKeyOpenUserCenter")) {
			log("onEvent EventKey_OpenGameCenter");
			openUserCenter(data);
		} else if (eventKey.equals(eventKey_SetRoleInfo)) {
			log("onEvent EventKey_SetRoleInfo");
			setRoleInfo(data);
		} else if (eventKey.equals("EventKey_UpdateRoleInfo")) {
			log("onEvent EventKey_UpdateRoleInfo");
			updateRoleInfo(data);
		} else if (eventKey.equals("EventKey_setUserId")) {
			// Only logged; no state is changed.
			log("onEvent EventKey_setUserId");
		}  else if(eventKey.equals("EA_SendGetProductsInfo")) {

			log("get product info");
			log("onEvent EA_SendGetProductsInfo"+data);
			getProduceInfo(data);
		} else if (eventKey.equals("EventKeyHasCustomerService")) {
			log("onEvent EventKey_HasCustomerService");
			// The only event that returns a non-empty value: "true" or "false".
			return String.valueOf(LRService.getInstance().isAvailable());
		} else if (eventKey.equals("EventKeyEnterCustomerService")) {
			log("onEvent EventKey_EnterCustomerService");
			LRService.getInstance().show();
			return "";
		}
		return "";
	}

	@Override
	public boolean hasUserCenter() {
		// Checks support for the same function name that openUserCenter calls.
		return LRPlatform.getInstance().isFunctionSupported("showUserCenter");
	}

	@Override
	public void uploadInfo(String data) {
		log("uploadInfo" + " date = " + data);
		// Expects JSON like {"type":1,"eventType":"x","params":{…}}. A missing type or eventType
		// throws and the event is dropped. params may be absent, in which case optJSONObject
		// yields null.
		if (data == null || data.isEmpty()) {
			return;
		}

		try {
			JSONObject event = new JSONObject(data);
			int type = event.getInt("type");
			String eventType = event.getString("eventType");
			JSONObject params = event.optJSONObject("params");
			if (eventType.isEmpty()) {
				return;
			}

			// type 1 goes to the market vendor group
			if(type == 1) {
				// Type 1 is mapped to the MARKET vendor group, and any other number is passed
				// through as given.
				LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.Group.MARKET, eventType, params);
			} else {
				LRAnalytics.getInstance().trackEvent(type, eventType, params);
			}
			log("uploadInfo" + " Later date = " + data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateRoleInfo(String data) {
		// "1001,35" calls updateRoleInfo("1001","35"). Fields after the second are ignored, and
		// input without a comma does nothing.
		String[] strInfos = data.split(",");
		if (strInfos == null || strInfos.length < 2) {
			return;
		}

		LRPlatform.getInstance().updateRoleInfo(strInfos[0], strInfos[1]);
	}

	private void killAppProcess() {
		Log.d(TAG, "killAppProcess");
		// The activity is finished before the process exits with status 0.
		mActivity.finish();
		System.exit(0);
	}

	private void sdkLoginSuccess(UserInfo userInfo) {
		// Both fields are set before loginSuccess runs, so they are already in place during that
		// call.
		this.mUserId = userInfo.getId();
		this.mUserToken = userInfo.getToken();
		loginSuccess();
	}

	private void initSDK() {
		log("init lr SDK");
		// Only logs. The default passed below is always "en", whatever currentLanguage holds.
		if(currentLanguage.isEmpty())log("Not Get Game Language,use Default:en");
		GameInfo info = new GameInfo.Builder()
				.setId(appID)
				.setKey(appKey)
				.build();
		LRSdk.setDefaultLanguage("en");
		LRSdk.init(mActivity, info, false);
		LRSdk.setCallback(sdkCallback);
	}

	private void openUserCenter(String info) {
		// The info argument is not used.
		LRPlatform.getInstance().callFunction("showUserCenter");
	}

	private void setRoleInfo(String info) {
		String roleId, roleName, zoneId, zoneName, region;
		int level;
		boolean isCreateRole, isRoleLogin;

		try {
			// The opt* getters fall back to "", 0 or false for missing keys, so only malformed
			// JSON aborts. roleId also becomes the analytics user id.
			JSONObject jsonInfo = new JSONObject(info);

			roleId = jsonInfo.optString("roleId");
			roleName = jsonInfo.optString("roleName");
			level = jsonInfo.optInt("roleLevel");
			zoneId = jsonInfo.optString("serverId");
			zoneName = jsonInfo.optString("serverName");
			isCreateRole = jsonInfo.optBoolean("isCreateRole");
			isRoleLogin = jsonInfo.optBoolean("isRoleLogin");
			region = jsonInfo.optString("region");
		} catch (JSONException e) {
			log("ParseJson error " + e.getMessage());
			return;
		}

		RoleInfo roleInfo = new RoleInfo.Builder()
				.setId(roleId)
				.setName(roleName)
				.setZoneId(zoneId)
				.setZoneName(zoneName)
				.setLevel(level)
				.setIsCreateRole(isCreateRole)
				.setIsRoleLogin(isRoleLogin)
				.setRegion(region)
				.build();
		//设置TA的角色id为账号
		LRAnalytics.getInstance().setUserId(roleId);
		LRPlatform.getInstance().setRoleInfo(roleInfo);
	}
	private void getProduceInfo(String productIdList) {
		log("return produce info");
		// The pipe is escaped because split takes a regex, so "a|b|c" yields [a, b, c]. Results
		// come back as QUERY_PRODUCT_INFO_FINISHED.
		List<String> productIds = Arrays.asList(productIdList.split("\\|"));
		LRPlatform.getInstance().queryProductInfo(productIds);
	}

	private void setLanguage(String languageId) {
		String language = null;
		// Only "en" and "zh-cn" are mapped. Any other id leaves language null, and that null is
		// passed to LRSdk.setLanguage.
		switch (languageId) {
			case "en":
				language = "en";
				break;
			case "zh-cn":
				language = "zh_CN";
				break;
		}
		LRSdk.setLanguage(language);

	}

	@Override
	protected void log(String str) {
		// Prepends TAG, so callers that already include TAG, such as pay, log it twice.
		super.log(TAG + str);
	}
}
