/*
 * Static entry points a game calls to use the SDK: init, login, account switch, logout, user
 * center, payment, product queries, activity results and event callbacks. init must run first: it
 * stores AppInfo in SdkState, registers the Facebook and Google login providers in
 * LoginProviderRegistry when their strings are configured, creates the billing client and sends
 * the sdk/init request. Later calls share state through singletons: SdkCallbackManager holds the
 * game's callbacks, AccountStore the logged-in user, and BillingManager the pending payment's
 * activity, PayInfo and callback. login reads the user saved under the preference key last_user,
 * and logout removes it.
 */
package com.garrodor.sdk.game.framework;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.game.callback.IEventCallback;
import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.callback.ISwitchCallback;
import com.garrodor.sdk.game.callback.IUserCenterCallback;
import com.garrodor.sdk.game.callback.LoginCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.InitResult;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.login.FacebookLoginProvider;
import com.garrodor.sdk.game.login.GoogleLoginProvider;
import com.garrodor.sdk.game.login.LoginProvider;
import com.garrodor.sdk.game.login.LoginProviderRegistry;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.pay.BillingManager;
import com.garrodor.sdk.game.pay.PayDisconnectListener;
import com.garrodor.sdk.game.pay.PaySetupListener;
import com.garrodor.sdk.game.ui.activity.UserCenterActivity;
import com.garrodor.sdk.game.ui.dialog.LoginDialog;
import com.garrodor.sdk.game.ui.dialog.SwitchDialog;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @apiNote 外部调用类
 */
public final class GarroDorSdk {

    /**
     * 获取当前SDK版本名
     */
    public static String getVersionName() {
        // The version name is a fixed literal; init logs it with a build number.
        return "1.43";
    }

    /**
     * 初始化LRGameSdk
     * @param activity 用于初始化登录SDK
     * @param appInfoArg 应用信息
     * @param isDebug 是否调试
     */
    public static void init(@NonNull Activity activity,
                            @Nullable AppInfo appInfoArg,
                            boolean isDebug) {
        // These checks run despite the annotations because callers can still pass null; a bad
        // argument throws instead of being reported through a callback.
        if (activity == null) {
            throw new IllegalArgumentException("Activity为空");
        }

        if (appInfoArg == null) {
            throw new IllegalArgumentException("AppInfo为空");
        }

        // 校验应用信息
        List<String> fieldErrors = FieldChecker.getFieldErrors(appInfoArg);
        // Only a null result counts as valid; any returned list, even an empty one, aborts init
        // with the list's text as the exception message.
        if (fieldErrors != null) {
            throw new IllegalArgumentException(fieldErrors.toString());
        }

        // 1、保存应用信息
        SdkState.getInstance().appInfo = appInfoArg;
        // 2、初始化登录SDK
        LoginProviderRegistry registry = LoginProviderRegistry.getInstance();
        // The registry keeps only a weak reference to the activity; act is read back at once while
        // the parameter still holds the activity, so it is not null here.
        registry.activityRef = new WeakReference<>(activity);
        Activity act = registry.activityRef.get();

        String facebookAppId = StringUtil.get("facebook_app_id");
        String appScheme = StringUtil.get("fb_login_protocol_scheme");

        // Facebook login is registered under key 4 only when both string resources are non-empty;
        // otherwise a warning is logged and that login type is absent from the registry.
        if (TextUtils.isEmpty(facebookAppId) || TextUtils.isEmpty(appScheme)) {
            String message = "未在strings.xml中配置Facebook参数" +
                    "(facebook_app_id、fb_login_protocol_scheme)";
            AccountApi.getLogger().w(message);
        } else {
            registry.providers.put(4, new FacebookLoginProvider(act));
        }

        // Google login is registered under key 3 when server_client_id is present, and the same id
        // is passed on to request an ID token.
        String serverId = StringUtil.get("server_client_id");
        if (!TextUtils.isEmpty(serverId)) {
            registry.providers.put(3, new GoogleLoginProvider(act, serverId));
        } else {
            String message = "未在strings.xml中配置Google参数(server_client_id)";
            AccountApi.getLogger().w(message);
        }
        // 3、初始化支付SDK
        BillingManager billingManager = BillingManager.getInstance();
        // A billing client from an earlier init is kept without reconnecting; a new one sends
        // purchase updates to BillingManager's purchasesUpdatedListener and connects with
        // PaySetupListener.
        if (billingManager.billingClient != null) {
            AccountApi.getLogger().w("BillingClient已经初始化");
        } else {
            billingManager.billingClient = BillingClient.newBuilder(activity)
                    .setListener(billingManager.purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
            billingManager.billingClient.startConnection(new PaySetupListener(billingManager));
        }
        // 4、初始化日志
        AccountApi.getLogger().setPriority(isDebug ? Log.VERBOSE : Log.INFO);
        // 5、向服务器请求初始化接口
        sendInitRequest();

        // 打印版本号
        String version =  String.format("GameSDK版本:%s(%d)", getVersionName(), 240);
        AccountApi.getLogger().i(version);
    }

    /**
     * 发送初始化请求给服务器换取相关信息
     */
    private static void sendInitRequest() {
        // The result is stored, not returned: on success InitResult goes into SdkState.initResult,
        // and on any failure the error is logged and initResult keeps its earlier value, so init
        // never reports this failure to the caller.
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                String message = "初始化失败，error:" + error.getMessage();
                AccountApi.getLogger().e(message);
            }

            @Override
            public void onResponse(Request request, HttpEntity response) {
                if (response.isOk()) {
                    AccountApi.getLogger().i("初始化成功");
                    InitResult entity = response.getDataEntity(InitResult.class);
                    SdkState.getInstance().initResult = entity;
                } else {
                    String message = "初始化失败，" + response.getDetailMessage();
                    AccountApi.getLogger().e(message);
                }
            }
        };
        HttpRequests.createRequest("sdk/init").get().build().execute(callback);
    }

    /**
     * 登录
     * @param callback 登录回调
     */
    public static void login(@NonNull Activity activity, @NonNull ILoginCallback callback) {
        // 1、设置登录回调
        SdkCallbackManager.getInstance().setLoginCallback(callback);
        // 2、判断用是否有上次登录的用户信息
        String lastUserJson = SPUtil.standard().getString("last_user");
        // lastUser stays null when nothing is saved or the saved JSON cannot be parsed; both cases
        // fall through to the plain login dialog.
        User lastUser;
        if (!TextUtils.isEmpty(lastUserJson)) {
            try {
                lastUser = JsonParser.parse(new JSONObject(lastUserJson), User.class);
            } catch (JSONException e) {
                e.printStackTrace();
                lastUser = null;
            }
        } else {
            lastUser = null;
        }
        if (lastUser != null) { // 2.1、如果有，则尝试进行快速登录
            Hud.showLoading(activity);

            // Capacity 2 matches the two entries, user_id and token.
            HashMap<String, String> args = new HashMap<>(2);
            args.put("user_id", lastUser.getId());
            args.put("token", lastUser.getToken());

            // On success the returned user replaces the one in AccountStore and the game's login
            // callback is told; on failure the saved last_user entry is kept and the full login
            // dialog opens.
            LoginCallback loginCallback = new LoginCallback() {
                @Override
                public void onResponse(User user) {
                    Hud.dismissLoading(activity);

                    AccountStore.getInstance().setUser(user);
                    SdkCallbackManager.getInstance().onLoginSuccess(user);
                }

                @Override
                public void onError(Request request, Throwable throwable) {
                    // 快速登录失败
                    Hud.dismissLoading(activity);

                    // throwable can be null, so the toast is shown only when there is an exception
                    // to read a message from.
                    if (throwable != null) {
                        Hud.showToast(activity, throwable.getMessage());
                    }

                    // 直接弹出登录框
                    activity.runOnUiThread(() -> new LoginDialog(activity, LRAnalyticsHelpler.showTypeQuickLoginFailed).show());
                }
            };
            // 发送快速登录请求
            AccountApi.login(
                1,
                0,
                args,
                loginCallback
            );

            // Returning here keeps the plain login dialog from also opening while quick login
            // runs.
            return;
        }
        // 2.2、如果没有，则弹出登录框
        new LoginDialog(activity, LRAnalyticsHelpler.showTypeLogin).show();
    }

    /**
     * 切换账号
     */
    public static void accountSwitch(@NonNull Activity activity, @NonNull ISwitchCallback callback) {
        // 1、设置切换账号回调
        SdkCallbackManager.getInstance().setSwitchCallback(callback);
        // 2、弹出切换账号对话框
        new SwitchDialog(activity).show();
    }

    /**
     * 登出
     */
    public static void logout() {
        // 1、清除内存用户信息
        AccountStore.getInstance().setUser(null);
        // With the user cleared and last_user removed, the next login call finds no saved user and
        // opens the full login dialog.
        AccountStore.getInstance().user = null;
        // 2、删除最后使用的用户
        SPUtil.standard().remove("last_user");
    }

    /**
     * 打开个人中心
     */
    public static void showUserCenter(@NonNull Activity activity,
                                      @Nullable IUserCenterCallback callback) {
        // 1、判断用户是否登录
        if (AccountStore.getInstance().user == null) {
            // Without a logged-in user the activity is not opened; a non-null callback gets
            // onSwitchFailure with the off-line text, and a null callback gets nothing.
            if (callback != null) {
                callback.onSwitchFailure(StringUtil.get("lrg_user_off_line"));
            }
            return;
        }
        // 2、设置回调
        SdkCallbackManager.getInstance().setUserCenterCallback(callback);
        // 3、打开个人中心Activity
        Intent intent = new Intent(activity, UserCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 支付
     */
    public static void pay(@NonNull Activity activity,
                           @Nullable PayInfo payInfo,
                           @NonNull IPayCallback callback) {
        // A missing callback throws because every other failure below is reported through it.
        if (callback == null) {
            throw new IllegalArgumentException("支付回调为空");
        }

        // 1、检测用户是否登录
        String error = null;
        // Checks run in order and only the first failure is kept: no user, no activity, no
        // PayInfo, field errors, then neither a positive amount nor a product id. For example
        // amount 0 with an empty productId fails the last check, while amount 0 with a product id
        // passes.
        if (AccountStore.getInstance().user == null) {
            error = "用户未登录";
        } else if (activity == null) {
            error = "Activity为空";
        } else if (payInfo == null) {
            error = "PayInfo为空";
        } else {
            // 2、校验支付信息
            List<String> fieldErrors = FieldChecker.getFieldErrors(payInfo);
            if (fieldErrors != null) {
                error = fieldErrors.toString();
            } else if (payInfo.amount <= 0 && TextUtils.isEmpty(payInfo.productId)) {
                error = "产品单价和产品ID都无效";
            }
        }

        // Validation failures are logged and passed to onPayFailure, and BillingManager's pending
        // state is left untouched.
        if (!TextUtils.isEmpty(error)) {
            String message = "支付失败，" + error;
            AccountApi.getLogger().e(message);
            callback.onPayFailure(error);
            return;
        }

        // 3、发起支付
        BillingManager billingManager = BillingManager.getInstance();
        // The previous payment's activity reference is cleared before the new one is stored, so
        // BillingManager holds only the latest activity, PayInfo and callback; a second pay call
        // overwrites the first one's.
        WeakReference<Activity> activityRef = billingManager.activityRef;
        if (activityRef != null) {
            activityRef.clear();
            billingManager.activityRef = null;
        }
        billingManager.activityRef = new WeakReference<>(activity);
        billingManager.payInfo = payInfo;
        billingManager.payCallback = callback;
        BillingClient billingClient = billingManager.billingClient;
        // A null client means init created none, and the failure goes through BillingManager using
        // the callback stored above; a ready client creates the order at once.
        if (billingClient == null) {
            billingManager.notifyPayFailure("Google Pay未初始化");
        } else if (billingClient.isReady()) {
            billingManager.createOrder();
        } else {
            // A client that is not ready is reconnected, and PayDisconnectListener continues the
            // payment.
            billingManager.billingClient.startConnection(new PayDisconnectListener(billingManager));
        }
    }

    /**
     * 查询商品信息（支持多个商品）
     */
    public static void querySkuInfos(@NonNull List<String> productList,
                                     @NonNull String skuType,
                                     @NonNull ISkuQueryCallback callback) {
        // Queries go straight to BillingManager with no login or init check here.
        BillingManager.getInstance().querySkuDetails(productList, skuType, callback);
    }

    /**
     * 启动器回调
     */
    public static void onActivityResult(int requestCode,
                                        int resultCode,
                                        Intent intent) {
        // Every registered provider gets every result and filters it itself: Google acts only on
        // request code 1000, while Facebook hands each result to its CallbackManager.
        Collection<LoginProvider> providers = LoginProviderRegistry.getInstance().providers.values();

        for (LoginProvider provider: providers) {
            provider.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * 设置要监听的事件
     */
    public static void setEventCallback(@Nullable IEventCallback callback) {
        SdkCallbackManager.getInstance().setEventCallback(callback);
    }
}
