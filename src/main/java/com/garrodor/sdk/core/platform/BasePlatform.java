/*
 * Base for platform modules that sit between the game and a platform's login and payment flow. It
 * caches the session and reports each outcome through onActionCallback. onActivityCreate requests
 * sdk/init. A login passes the platform's puid and ptoken to doLoginVerify, which may run a
 * real-name query before onActionGetUserInfoSuccess caches the user. setRoleInfo needs that user,
 * and pay needs both user and role before it caches PayInfo and hands off to the subclass's
 * createOrder. createOrderWithEvent turns a created order into a PayBeginTask on the UI thread.
 * The failure and logout callbacks reset the shared cached fields through clear().
 */
package com.garrodor.sdk.core.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.component.common.util.SPUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.AasInfo;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsHelpler;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.framework.platform.LRPlatformConst;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.network.HttpClient;
import com.garrodor.sdk.core.platform.handler.AasHandler;
import com.garrodor.sdk.core.platform.handler.AasInfoCallback;
import com.garrodor.sdk.core.platform.handler.InitCallback;
import com.garrodor.sdk.core.platform.handler.PaymentHandler;
import com.garrodor.sdk.core.platform.handler.PlatformLoginHandler;
import com.garrodor.sdk.core.platform.handler.ProductListCallback;
import com.garrodor.sdk.core.platform.handler.ResultCallback;
import com.garrodor.sdk.core.platform.handler.UpdateHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePlatform extends BaseModule implements IPlatform {

    /**
     * Created in onActivityCreate; its callback forwards the sdk/init outcome to the game as
     * INIT_SUCCESS or INIT_FAILURE.
     */
    public UpdateHandler initHandler;
    /**
     * Created lazily by getPayHandler and then reused for order creation and product queries.
     */
    public PaymentHandler payHandler;
    /**
     * Created on the first doLoginVerify call and reused for every later login or switch
     * verification.
     */
    public PlatformLoginHandler loginHandler;

    // 标志是否请求过登录操作
    public boolean loginRequested;
    /**
     * Set true by onActionInitSuccess and false by onActionInitFailure; clear() leaves it
     * untouched.
     */
    public boolean sdkInitialized;

    // 登录中和登录成功后的缓存信息
    public UserInfo userInfo;
    public RoleInfo roleInfo;
    public PayInfo payInfo;
    public PayOrder payOrder;

    /**
     * Drops the login request flag and every cached session object, so getUserInfo, getRoleInfo,
     * getPayInfo and getPayOrder all return null afterwards. Handlers and sdkInitialized are kept.
     */
    private void clear(){
        loginRequested = false;
        userInfo = null;
        roleInfo = null;
        payInfo = null;
        payOrder = null;
    }

    // 请求初始化
    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);

        // The toast only tells the developer which mode is active; it does not change the init
        // flow.
        if (isDebugEnabled()) {
            Hud.showToast(getActivity(), "正在使用调试模式");
        }

        initHandler = new UpdateHandler();
        initHandler.callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("LRSdk初始化成功");
                onActionCallback(LRPlatformConst.Action.INIT_SUCCESS, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("LRSdk初始化失败，" + msg);
                onActionCallback(LRPlatformConst.Action.INIT_FAILURE, msg);
            }
        };

        // The init result arrives asynchronously through InitCallback, which drives initHandler's
        // callback above.
        HttpClient.requestWithPath("sdk/init").get()
                .addParams(null)
                .build()
                .execute(new InitCallback(initHandler));

        Log.i(String.format("平台(%d)SDK版本:%s", getPlatformId(), getVersion()));
    }

    @Override
    public void login() {
        // Remembered so that onActionInitSuccess can call login() again once init has finished,
        // when login was requested too early.
        loginRequested = true;

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("lr_platform_id", getPlatformId());
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_login_begin", extra);
    }

    @Override
    public void accountSwitch(){}

    @Override
    public final UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public final RoleInfo getRoleInfo() {
        return roleInfo;
    }

    @Override
    public final PayInfo getPayInfo() {
        return payInfo;
    }

    @Override
    public void pay(PayInfo payInfo) {
        // Checks run in this order, and the first failing one is the only error thrown: user,
        // payInfo, role, field errors, then price and product ID.
        if (getUserInfo() == null) {
            throwError("用户未登录");
        } else if (payInfo == null) {
            throwError("支付信息为空");
        } else if (getRoleInfo() == null) {
            throwError("角色信息为空");
        } else {
            List<String> error = FieldChecker.getFieldErrors(payInfo);
            if (error != null) {
                throwError(error.toString());
            } else if (payInfo.productPrice <= 0 && TextUtils.isEmpty(payInfo.productId)) {
                throwError("支付信息中产品单价和产品ID均无效");
            } else {
                // PayInfo is cached only after every check passes, so getPayInfo inside
                // createOrder returns this payment.
                this.payInfo = payInfo;
                Map<String, String> extra = new HashMap<>();
                extra.put("amount", String.valueOf(payInfo.getAmount()));
                extra.put("product_type", String.valueOf(payInfo.productType));
                extra.put("product_id", payInfo.productId);
                extra.put("product_name", payInfo.productName);
                extra.put("product_desc", payInfo.productDesc);
                extra.put("extra", payInfo.extra);
                extra.put("role_id", getRoleInfo().id);
                extra.put("role_name", getRoleInfo().name);
                extra.put("server_id", getRoleInfo().zoneId);
                extra.put("server_name", getRoleInfo().zoneName);
                createOrder();
            }
        }
    }

    /**
     * Uses the cached payInfo and roleInfo, so it expects pay() to have succeeded first. The
     * lr_create_order_begin event is sent right after the request is handed to the payment
     * handler; the success or failure callback may run before or after it.
     */
    public void createOrderWithEvent() {
        getPayHandler().pay(getPayInfo(), getRoleInfo(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                PayOrder order = ((PayOrder) result);
                // Cached before the task is posted, because PayBeginTask, onActionPaySuccess and
                // onActionPayFailure read the order back through getPayOrder.
                payOrder = order;
                // 订单创建成功，在主线程中发起支付
                BasePlatform.this.getActivity().runOnUiThread(new PayBeginTask(BasePlatform.this, order));
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The game is told about the failure first; analytics follow with the error
                // message and code combined, e.g. "timeout(504)".
                onActionPayFailure(errorMsg);
                Map<String, Object> extra = new HashMap<>();
                extra.put("lr_platform_id", getPlatformId());
                extra.put("lr_user_id", getUserInfo().getId());
                extra.put("lr_role_id", getRoleInfo().id);
                extra.put("lr_zone_id", getRoleInfo().zoneId);
                extra.put("lr_product_id", getPayInfo().productId);
                extra.put("lr_error", errorMsg + "(" + errorCode + ")");

                LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,
                        "lr_create_order_fail", extra
                );
            }
        });
        Map<String, Object> extra = new HashMap<>();
        extra.put("lr_platform_id", getPlatformId());
        extra.put("lr_user_id", getUserInfo().getId());
        extra.put("lr_role_id", getRoleInfo().id);
        extra.put("lr_zone_id", getRoleInfo().zoneId);
        extra.put("lr_product_id", getPayInfo().productId);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_create_order_begin", extra
        );
    }

    /**
     * 创建订单
     */
    public abstract void createOrder();

    /**
     * 使用订单发起支付
     */
    public abstract void doPay(PayOrder order);

    /**
     * Lazily creates the shared PaymentHandler on first use.
     */
    public PaymentHandler getPayHandler() {
        if (payHandler == null) {
            payHandler = new PaymentHandler();
        }

        return payHandler;
    }

    public final PayOrder getPayOrder() {
        return payOrder;
    }

    /**
     * Convenience overloads: no extra parameters, and a normal login unless isSwitchAccount is
     * given.
     */
    public final void doLoginVerify(String puid, String ptoken) {
        doLoginVerify(puid, ptoken, null, false);
    }

    public final void doLoginVerify(String puid, String ptoken, boolean isSwitchAccount) {
        doLoginVerify(puid, ptoken, null, isSwitchAccount);
    }

    /**
     * Builds the verification arguments and reports the outcome as either a login or an account
     * switch, depending on isSwitchAccount.
     */
    public final void doLoginVerify(String puid, String ptoken, Map<String, String> extra, boolean isSwitchAccount) {
        Map<String, String> args = new HashMap<>();
        args.put("puid", puid);
        args.put("ptoken", ptoken);
        if (extra != null) {
            // Extra entries are added after puid and ptoken, so an extra key named "puid" or
            // "ptoken" replaces the platform value.
            args.putAll(extra);
        }
        if (loginHandler == null) {
            loginHandler = new PlatformLoginHandler(this);
        }
        loginHandler.requestLogin(isSwitchAccount, args, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                final UserInfo userInfo = (UserInfo) result;
                // A login stays cleared until onActionGetUserInfoSuccess runs. Until then, pay and
                // setRoleInfo report the user as not logged in. A switch keeps the current user
                // until then, so a cancelled switch leaves the session as it is.
                if (!isSwitchAccount) {
                    BasePlatform.this.userInfo = null;
                }
                if (userInfo.isRealNameEnabled()) {
                    // With real-name checking enabled, the result is reported from the AasHandler listener
                    // instead of here.
                    queryRealNameInfo(isSwitchAccount ? RealNameAction.QueryForAccountSwitch : RealNameAction.QueryForLogin, userInfo);
                } else {
                    onActionGetUserInfoSuccess(isSwitchAccount, userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The failure is reported on the channel that matches the request; only the login
                // failure path clears cached state.
                if (isSwitchAccount) {
                    onActionAccountSwitchFailure(errorMsg);
                } else {
                    onActionLoginFailure(errorMsg);
                }
            }
        });
    }

    /**
     * 登录校验，并上报注册和登录事件
     */
    public final void doLoginVerify(String puid, String ptoken, Map<String, String> extra, boolean isSwitchAccount, boolean isRegister) {
        // Same flow as the four-argument overload, plus registration and login trace events on the
        // path without real-name checking.
        Map<String, String> args = new HashMap<>();
        args.put("puid", puid);
        args.put("ptoken", ptoken);
        if (extra != null) {
            args.putAll(extra);
        }
        if (loginHandler == null) {
            loginHandler = new PlatformLoginHandler(this);
        }
        loginHandler.requestLogin(isSwitchAccount, args, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                final UserInfo userInfo = (UserInfo) result;
                if (!isSwitchAccount) {
                    BasePlatform.this.userInfo = null;
                }
                if (userInfo.isRealNameEnabled()) {
                    // On the real-name path this callback sends no traces; the result comes later
                    // from the AasHandler state listener.
                    queryRealNameInfo(isSwitchAccount ? RealNameAction.QueryForAccountSwitch : RealNameAction.QueryForLogin, userInfo);
                } else {
                    // A registration sends both the account-creation trace and the login trace, in
                    // that order; a plain login sends only the login trace.
                    if (isRegister) {
                        // 注册
                        LRBiAnalyticsHelper.createAccountTrace(userInfo.getId());
                    }
                    LRBiAnalyticsHelper.accountLoginTrace(userInfo.getId());
                    onActionGetUserInfoSuccess(isSwitchAccount, userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (isSwitchAccount) {
                    onActionAccountSwitchFailure(errorMsg);
                } else {
                    onActionLoginFailure(errorMsg);
                }
            }
        });
    }

    @Override
    public void exit() {
        // Exiting only reports EXIT_FROM_APP; it does not clear the cached session.
        onActionExitFromApp();
    }

    @Override
    public void setRoleInfo(RoleInfo roleInfo) {
        // A role can only be set after onActionGetUserInfoSuccess has cached a user.
        if (getUserInfo() == null) {
            throwError("用户未登录");
        } else if (roleInfo == null) {
            throwError("角色信息为空");
        } else {
            List<String> error = FieldChecker.getFieldErrors(roleInfo);
            if (error != null) {
                throwError(error.toString());
                return;
            }

            // The role is cached before the server answers, and the role/set result is only
            // logged, so a failed upload still leaves this role in place locally.
            this.roleInfo = roleInfo;

            Map<String, String> params = new HashMap<>();
            params.put("role_id", roleInfo.id);
            params.put("role_name", roleInfo.name);
            params.put("server_id", roleInfo.zoneId);
            params.put("server_name", roleInfo.zoneName);
            params.put("role_level", String.valueOf(roleInfo.level));
            Log.i("设置角色信息 region = " + roleInfo.region);
            // The stored global_region is always overwritten, with an empty string when the role
            // has no region, so a previous role's region does not carry over.
            if (!TextUtils.isEmpty(roleInfo.region)) {
                params.put("region", roleInfo.region);
                SPUtil.standard().set("global_region", roleInfo.region);
            } else {
                SPUtil.standard().set("global_region", "");
            }

            // The two flags are checked independently, so a role can send both the create and the
            // login trace in one call.
            if (roleInfo.isCreateRole) {
                LRBiAnalyticsHelper.roleCreateTrace(getUserInfo().getId(), roleInfo.id, roleInfo.zoneId);
            }
            if (roleInfo.isRoleLogin) {
                LRBiAnalyticsHelper.roleLoginTrace(getUserInfo().getId(), roleInfo.id, roleInfo.zoneId);
            }


            HttpClient.requestWithPath("role/set").addParams(params).build().execute(new HttpCallback() {
                @Override
                public void onResponse(Request request, HttpEntity httpEntity) {
                    if (httpEntity.isOk()) {
                        Log.i("设置角色信息成功");
                    } else {
                        Log.e("设置角色信息失败，" + httpEntity.getDetailMessage());
                    }
                }

                @Override
                public void onError(Request request, Throwable throwable) {
                    Log.e("设置角色信息异常，" + throwable.getMessage());
                }
            });
        }
    }

    @Override
    public void updateRoleInfo(String target, String value) {
        // Empty arguments are rejected before the login and role checks run.
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(value)) {
            throwError("更新角色信息参数非法");
            return;
        }
        if (getUserInfo() == null) {
            throwError("用户未登录");
        } else if (getRoleInfo() == null) {
            throwError("未设置角色信息");
        } else if (!Arrays.asList(RoleInfo.allTargets()).contains(target)) {
            throwError("更新角色信息无效，target:" + target);
        } else {
            switch (target) {
                case RoleInfo.Property.ROLE_NAME:
                    // An unchanged name is logged and dropped without any request.
                    if (value.equals(getRoleInfo().name)) {
                        Log.w(String.format("更新角色信息无效，target:%s value:%s", target, value));
                        return;
                    }
                    getRoleInfo().name = value;
                    break;
                case RoleInfo.Property.ROLE_LEVEL:
                    // The level must strictly increase. With a current level of 10, the value "10"
                    // is ignored and "11" stores 11. A value that is not an integer throws
                    // NumberFormatException from Integer.valueOf.
                    int level = Integer.valueOf(value);
                    if (level <= getRoleInfo().level) {
                        Log.w(String.format("更新角色信息无效，target:%s value:%s", target, value));
                        return;
                    }
                    getRoleInfo().level = Integer.parseInt(value);
                    break;
                // Other allowed targets leave the cached role unchanged but are still sent to the
                // server below.
                default:
                    break;
            }
            Map<String, String> params = new HashMap<>();
            params.put("role_id", this.getRoleInfo().id);
            params.put("role_name", this.getRoleInfo().name);
            params.put("server_id", this.getRoleInfo().zoneId);
            params.put("server_name", this.getRoleInfo().zoneName);
            params.put("target", target);
            // The new value is sent both as the "target" name and under a key equal to the target
            // itself.
            params.put(target, value);
            // Unlike setRoleInfo, an empty region here leaves the stored global_region as it was.
            if (!TextUtils.isEmpty(this.getRoleInfo().region)) {
                params.put("region", this.getRoleInfo().region);
                SPUtil.standard().set("global_region", this.getRoleInfo().region);
            }

            HttpClient.requestWithPath("role/update").addParams(params).build().execute(new HttpCallback() {
                @Override
                public void onResponse(Request request, HttpEntity httpEntity) {
                    if (httpEntity.isOk()) {
                        Log.i(String.format("更新角色信息成功，target:%s value:%s", target, value));
                    } else {
                        Log.e(String.format("更新角色信息失败，target:%s value:%s，%s", target, value, httpEntity.getDetailMessage()));
                    }
                }

                @Override
                public void onError(Request request, Throwable throwable) {
                    Log.e("更新角色信息异常，" + throwable.getMessage());
                }
            });
        }
    }

    @Override
    public final void queryProductInfo(List<String> productIds) {
        PaymentHandler payHandler = getPayHandler();
        // Either way the game gets QUERY_PRODUCT_INFO_FINISHED: with the product list on success,
        // or with null on failure.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List<Product> products = (List<Product>) result;
                onActionQueryProductInfoFinished(products);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.e("查询产品信息失败，" + errorMsg);
                onActionQueryProductInfoFinished(null);
            }
        };
        // 产品ID以逗号拼接，为空时查询所有产品
        String ids;
        if (productIds != null && !productIds.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            // Joins the IDs with commas and no trailing separator, e.g. ["a","b","c"] becomes
            // "a,b,c".
            for (int index = 0; index < productIds.size(); index++) {
                builder.append(productIds.get(index));
                if (index != productIds.size() - 1) {
                    builder.append(",");
                }
            }
            ids = builder.toString();
        } else {
            Log.w("查询的产品ID为空，默认查询所有产品");
            ids = null;
        }
        HttpClient.requestWithPath("product/list").get()
                .addParam("ids", ids)
                .build().execute(new ProductListCallback(payHandler, callback));
    }

    @Override
    public final void queryRealNameInfo() {
        // The public query needs a logged-in user and reports through
        // onActionQueryRealNameInfoFinished.
        if (getUserInfo() == null) {
            throwError("用户未登录");
        } else {
            // QueryOnly takes the non-switch path in the AasHandler listener, so a failure reports a
            // login failure and clears cached state.
            queryRealNameInfo(RealNameAction.QueryOnly, getUserInfo());
        }
    }

    /**
     * 查询实名认证信息
     */
    public void queryRealNameInfo(RealNameAction action, UserInfo userInfo) {

        // This reflects whether the platform supports account switching, not whether the current
        // action is a switch. It decides the button text and the close behaviour.
        boolean isAccountSwitch = isFunctionSupported("accountSwitch");
        AasHandler.AasHandlerBuilder builder = new AasHandler.AasHandlerBuilder(userInfo);
        AasHandler.PlatformActionListener listener = new AasHandler.PlatformActionListener() {
            @Override
            public void onAction() {
                // The role check makes a repeated close harmless: once a role is set, closing does
                // nothing here.
                if (isAccountSwitch) {
                    // 切换账户关闭，幂等处理
                    if (roleInfo == null) {
                        clear();
                        onActionAccountSwitchFailure("account switch");
                    }
                } else {
                    exit();
                }
            }
        };
        // The tips text matches what the listener does: a switch label when closing reports a
        // switch failure, and a cancel label when closing exits.
        builder.tips = isAccountSwitch ? "帐号切换" : "取消";
        builder.listener = listener;
        AasHandler handler = new AasHandler(builder);
        AasHandler.PlatformStateListener stateListener = new AasHandler.PlatformStateListener() {
            final boolean isSwitch = action == RealNameAction.QueryForAccountSwitch;

            // A result completes the login or switch with the queried user; a query alone
            // reports the info.
            @Override
            public void onResult(AasInfo aasInfo) {
                if (action == RealNameAction.QueryOnly) {
                    onActionQueryRealNameInfoFinished(aasInfo);
                } else {
                    onActionGetUserInfoSuccess(isSwitch, userInfo);
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed switch query always clears the session. It reports a switch failure if
                // the platform supports switching, and a login failure with "no role" otherwise.
                if (isSwitch) {
                    if (isAccountSwitch) {
                        clear();
                        onActionAccountSwitchFailure("account switch");
                    } else {
                        clear();
                        onActionLoginFailure("no role");
                    }
                } else {
                    // For QueryOnly and QueryForLogin, onActionLoginFailure clears the cached
                    // state itself.
                    onActionLoginFailure(msg);
                }
            }

            // The offline notice was confirmed: the game is told to exit.
            @Override
            public void onExit() {
                onActionExitSuccess();
            }
        };
        handler.platformStateListener = stateListener;
        // Reset before each request, so every query starts with no result delivered.
        handler.resultDelivered = false;
        HttpClient.requestWithPath("aas/real_name_query").get()
                .addParam("user_id", handler.userInfo.getId())
                .addParam("token", handler.userInfo.getToken())
                .build().execute(new AasInfoCallback(handler));
    }

    public final void onActionExitSuccess() {
        onActionCallback(LRPlatformConst.Action.EXIT_SUCCESS, null);
    }

    /**
     * 用户在程序中退出
     */
    public final void onActionExitFromApp() {
        onActionCallback(LRPlatformConst.Action.EXIT_FROM_APP, null);
    }

    /**
     * sdk初始化成功
     */
    public final void onActionInitSuccess() {
        // The flag is set before the replayed login, so login() sees the SDK as initialized.
        sdkInitialized = true;

        LRAnalyticsHelpler.platInitSuccessTrace();

        // Replays a login that was requested before init finished.
        if (loginRequested) {
            login();
        }
    }

    /**
     * sdk初始化失败
     */
    public final void onActionInitFailure(String error) {
        // loginRequested is kept, so a later successful init can still replay the login.
        sdkInitialized = false;

        LRAnalyticsHelpler.platInitFailTrace();
    }

    /**
     * 账号被禁用或踢下线
     */
    public void onActionAccountDisabled() {
        onActionCallback(LRPlatformConst.Action.ACCOUNT_DISABLED, null);
    }

    /**
     * 获取用户信息成功时，包括登录成功和切换账户成功
     *
     * @param isSwitchAccount true 为切换账户成功，false 为登录成功
     */
    public final void onActionGetUserInfoSuccess(boolean isSwitchAccount, UserInfo userInfo) {
        // Cached before the game is notified, so getUserInfo already returns the new user inside
        // the callback.
        this.userInfo = userInfo;
        // Only a normal login sends the lr_login event; a switch only reports
        // ACCOUNT_SWITCH_SUCCESS.
        if (isSwitchAccount) {
            onActionCallback(LRPlatformConst.Action.ACCOUNT_SWITCH_SUCCESS, userInfo);
        } else {
            onActionCallback(LRPlatformConst.Action.LOGIN_SUCCESS, userInfo);
            Map<String, Object> extra = new HashMap<>();
            extra.put("lr_platform_id", getPlatformId());
            extra.put("lr_user_id", userInfo.getId());
            LRAnalytics.getInstance().trackEvent("lr_login", extra
            );
        }
    }

    /**
     * 登录失败
     */
    public final void onActionLoginFailure(String error) {
        // State is cleared before the game is notified, so the callback already sees no user, role
        // or payment.
        clear();
        onActionCallback(LRPlatformConst.Action.LOGIN_FAILURE, error);

        HashMap<String, Object> extra = new HashMap<>();
        extra.put("lr_platform_id", getPlatformId());
        extra.put("lr_error", error);

        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,
                "lr_login_fail", extra
        );
    }

    /**
     * 账户切换失败
     */
    public final void onActionAccountSwitchFailure(String error) {
        // Unlike a login failure, this keeps the cached session, so the previous user stays logged
        // in.
        onActionCallback(LRPlatformConst.Action.ACCOUNT_SWITCH_FAILURE, error);
    }

    /**
     * 退出登录成功
     */
    public final void onActionLogoutSuccess() {
        // A successful logout drops the whole cached session, including any pending login request.
        clear();
        onActionCallback(LRPlatformConst.Action.LOGOUT_SUCCESS, null);
    }

    /**
     * 退出登录失败
     */
    public final void onActionLogoutFailure(String error) {
        onActionCallback(LRPlatformConst.Action.LOGOUT_FAILURE, error);
    }

    /**
     * Expects a cached user, role and order, since it reads their IDs and amount for the payment
     * trace.
     */
    public final void onActionPaySuccess() {
        onActionCallback(LRPlatformConst.Action.PAY_SUCCESS, null);
        LRBiAnalyticsHelper.paymentTrace(getUserInfo().getId(), getRoleInfo().id, getRoleInfo().zoneId,
                getPayOrder().getId(), String.valueOf(getPayOrder().getAmount()), String.valueOf(getPlatformId()));
    }

    public final void onActionPayFailure(String error) {
        onActionCallback(LRPlatformConst.Action.PAY_FAILURE, error);

        Map<String, Object> extra = new HashMap<>();
        extra.put("lr_platform_id", getPlatformId());
        extra.put("lr_user_id", getUserInfo().getId());
        extra.put("lr_role_id", getRoleInfo().id);
        extra.put("lr_zone_id", getRoleInfo().zoneId);
        // Order details are added only when an order has been cached; a failure during order
        // creation may have none.
        if (getPayOrder() != null) {
            extra.put("lr_product_id", getPayOrder().getProductId());
            extra.put("lr_order_id", getPayOrder().getId());
            extra.put("lr_amount", getPayOrder().getAmount());
        }
        extra.put("lr_error", error);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA,
                "lr_purchase_fail", extra
        );
    }

    /**
     * Products is null when the query failed.
     */
    public void onActionQueryProductInfoFinished(List<Product> products) {
        onActionCallback(LRPlatformConst.Action.QUERY_PRODUCT_INFO_FINISHED, products);
    }

    public void onActionQueryRealNameInfoFinished(AasInfo aasInfo) {
        onActionCallback(LRPlatformConst.Action.QUERY_REAL_NAME_INFO_FINISHED, aasInfo);
    }

    public void tdTraceLoginBegin() {
        Log.w("=>Sdk开始上报 tdTraceLoginBegin");
        LRAnalyticsHelpler.loginBeginSuccess(getPlatformId());
        Log.w("=>Sdk开始上报 tdTraceLoginBegin finish");
    }

    /**
     * Final, so every platform subclass registers under the same module ID.
     */
    @Override
    public final int getModuleId() {
        return LRPlatformConst.MODULE_ID;
    }

    @Override
    public String getModuleName() {
        return "Platform";
    }

    /**
     * QueryOnly reports the real-name info to the game. The other two values finish a login or an
     * account switch with the queried user.
     */
    public enum RealNameAction {
        QueryOnly,
        QueryForLogin,
        QueryForAccountSwitch,
    }
}
