/*
 * Adapts GarroDorSdk to the BasePlatform contract. Initialization happens in onActivityCreate, and
 * its result is reported as init success or failure. The SDK's login, account-switch and pay
 * results are turned into the base class's action callbacks, and logins go through doLoginVerify
 * with the user's timestamp. SDK analytics events are renamed and forwarded to the market
 * analytics group. Product price lookup splits products by type, queries up to two SKU batches,
 * and reports back once after all of them finish, tracked by a shared counter.
 */
package com.garrodor.sdk.impl.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.entity.PayOrder;
import com.garrodor.sdk.core.entity.Product;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.framework.service.LRService;
import com.garrodor.sdk.core.platform.BasePlatform;
import com.garrodor.sdk.game.callback.ILoginCallback;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.callback.IUserCenterCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.entity.AppInfo;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.SkuInfo;
import com.garrodor.sdk.game.entity.User;
import com.garrodor.sdk.game.framework.GarroDorSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlatformImpl extends BasePlatform implements IActivityEvent {

    /**
     * Built in onActivityCreate and shared by accountSwitch and showUserCenter; it stays null
     * until initialization gets past the credential check.
     */
    public IUserCenterCallback userCenterCallback;

    @Override
    public int getPlatformId() {
        return 2;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // Registered before the credential check, so activity results are forwarded even if
        // initialization then fails.
        ActivityEventManager.getInstance().addObserver(this);
        final String appId = getModuleParams().optString("app_id");
        final String appKey = getModuleParams().optString("app_key");
        // If either value is empty, init failure is reported and the SDK is never initialized.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            onActionInitFailure("AppId或AppKey为空");
            return;
        }
        GarroDorSdk.init(activity, new AppInfo.Builder()
                .setId(appId)
                .setKey(appKey)
                .build(), isDebugEnabled());
        // Every SDK event passes through trackEventToMarket.
        GarroDorSdk.setEventCallback(this::trackEventToMarket);
        userCenterCallback = new IUserCenterCallback() {
            @Override
            public void onContactUs() {
                // Does nothing when the service is not available.
                if (LRService.getInstance().isAvailable()) {
                    LRService.getInstance().show();
                }
            }

            @Override
            public void onAccountDeleted() {
                // The SDK's account deletion is reported to the base class as a disabled account.
                onActionAccountDisabled();
            }

            @Override
            public void onSwitchSuccess(User user) {
                final HashMap<String, String> map = new HashMap<>();
                map.put("timestamp", user.getTimestamp());
                // Same verification as a normal login, except that true is passed in place of
                // login's false.
                doLoginVerify(user.getId(), user.getToken(), map, true, user.isNew());
            }

            @Override
            public void onSwitchFailure(String errorContent) {
                Log.e(errorContent);
            }
        };
        onActionInitSuccess();
    }

    @Override
    public void onActivityEvent(final Activity activity, final ActivityEventEnum eventEnum, final Object... objects) {
        if (ActivityEventEnum.ON_ACTIVITY_RESULT == eventEnum) {
            // Expects requestCode, resultCode and data as the first three arguments, in that
            // order; other types fail the casts.
            GarroDorSdk.onActivityResult((Integer) objects[0], (Integer) objects[1], (Intent) objects[2]);
        }
    }

    @Override
    public String getVersion() {
        return GarroDorSdk.getVersionName();
    }

    @Override
    public void login() {
        super.login();
        // sdkInitialized comes from the base class; when it is false, only a warning is logged and
        // no login callback fires.
        if (sdkInitialized) {
            tdTraceLoginBegin();
            GarroDorSdk.login(getActivity(), new ILoginCallback() {
                @Override
                public void onLoginSuccess(User user) {
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("timestamp", user.getTimestamp());
                    doLoginVerify(user.getId(), user.getToken(), map, false, user.isNew());
                }

                @Override
                public void onLoginFailure(final String errorContent) {
                    onActionLoginFailure(errorContent);
                }
            });
        } else {
            Log.w(getModuleName() + "=>Sdk未初始化成功或正在初始化中");
        }
    }

    @Override
    public void logout() {
        GarroDorSdk.logout();
        // Success is reported right after the SDK logout call, without waiting on any result from
        // it.
        onActionLogoutSuccess();
    }

    @Override
    public void createOrder() {
        createOrderWithEvent();
    }

    @Override
    public void doPay(PayOrder payOrder) {
        // The product type comes from getPayInfo() rather than from the order, and the order id
        // travels as the extra field.
        final PayInfo payInfo = new PayInfo.Builder()
                .setProductId(payOrder.getProductId())
                .setAmount(payOrder.getAmount())
                .setProductType(getPayInfo().productType)
                .setExtra(payOrder.getId())
                .build();
        GarroDorSdk.pay(getActivity(), payInfo, new IPayCallback() {
            @Override
            public void onPaySuccess() {
                onActionPaySuccess();
            }

            @Override
            public void onPayFailure(final String errorContent) {
                onActionPayFailure(errorContent);
            }
        });
    }

    @Override
    public void accountSwitch() {
        // Depends on onActivityCreate having set userCenterCallback.
        GarroDorSdk.accountSwitch(getActivity(), userCenterCallback);
    }

    /**
     * For purchase events, revenue and currency are renamed to lr_revenue and lr_currency, other
     * keys are copied, and the event becomes lr_purchase. For example, purchase with {revenue:
     * 0.99, currency: USD, sku: a} is sent as lr_purchase with {lr_revenue: 0.99, lr_currency:
     * USD, sku: a}. Other events keep their name and values. lr_role_id is added whenever role
     * info exists.
     */
    private void trackEventToMarket(String eventName, Map<String, Object> eventValue) {
        final Map<String, Object> map = new HashMap<>();
        if ("purchase".equals(eventName)) {
            if (eventValue != null && !eventValue.isEmpty()) {
                for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                    if ("revenue".equals(entry.getKey())) {
                        map.put("lr_revenue", entry.getValue());
                    } else if ("currency".equals(entry.getKey())) {
                        map.put("lr_currency", entry.getValue());
                    } else {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            eventName = "lr_purchase";
        } else {
            if (eventValue != null && !eventValue.isEmpty()) {
                map.putAll(eventValue);
            }
        }
        if (getRoleInfo() != null) {
            map.put("lr_role_id", getRoleInfo().id);
        }
        Log.d("Platform=>trackEvent eventName:" + eventName + "  eventValue:" + map);
        LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.Group.MARKET, eventName, map);
    }

    public void showUserCenter() {
        // Registers this.logout as the logout callback, so a logout triggered from the user center
        // runs the same path as logout().
        SdkCallbackManager.getInstance().setiLogOutCallback(this::logout);
        GarroDorSdk.showUserCenter(getActivity(), userCenterCallback);
    }

    /**
     * Number of SKU query batches still outstanding, from 0 to 2; set by
     * onActionQueryProductInfoFinished and decremented by its callback.
     */
    public int pendingSkuQueries = 0;

    @Override
    public void onActionQueryProductInfoFinished(List<Product> productList) {
        if (productList != null && !productList.isEmpty()) {
            final ArrayList<String> inAppIds = new ArrayList<>();
            final ArrayList<String> subIds = new ArrayList<>();
            for (Product product : productList) {
                if (TextUtils.isEmpty(product.getIdentifier())) {
                    Log.e(getModuleName() + "=>" + product.getOriginalIdentifier() + "对应的产品ID为空");
                } else if (product.getType() == Product.PRODUCT_TYPE_CONSUME) {
                    inAppIds.add(product.getIdentifier());
                } else {
                    subIds.add(product.getIdentifier());
                }
            }
            //等待异步请求完成
            pendingSkuQueries = (inAppIds.isEmpty() ? 0 : 1) + (subIds.isEmpty() ? 0 : 1);
            // The counter holds one per non-empty batch. For example, one consumable and one
            // subscription give 2, so the base class is called only after the second callback.
            final ISkuQueryCallback callback = new ISkuQueryCallback() {
                @Override
                public void onSkuQuerySuccess(List<SkuInfo> skuInfos) {
                    Log.e("Google 查询完成：" + skuInfos.size());
                    pendingSkuQueries--;
                    // Each SKU sets the price on the first product with a matching identifier;
                    // products with no match keep their current price.
                    for (SkuInfo skuInfo : skuInfos) {
                        for (Product product : productList) {
                            if (skuInfo.sku.equals(product.getIdentifier())) {
                                product.setPrice(skuInfo.price);
                                break;
                            }
                        }
                    }
                    // Only the batch that finishes last reports the list, whatever the outcome of
                    // the other batch.
                    if (pendingSkuQueries == 0) {
                        PlatformImpl.super.onActionQueryProductInfoFinished(productList);
                    }
                }

                @Override
                public void onSkuQueryFailure(String errorContent) {
                    Log.e(getModuleName() + "=>查询发生错误，" + errorContent);
                    // A failed batch still decrements, so it cannot hold back the report of the
                    // other batch.
                    pendingSkuQueries--;
                    if (pendingSkuQueries == 0) {
                        PlatformImpl.super.onActionQueryProductInfoFinished(productList);
                    }
                }
            };
            if (!inAppIds.isEmpty()) {
                GarroDorSdk.querySkuInfos(inAppIds, SkuInfo.SDK_TYPE_IN_APP, callback);
            }
            if (!subIds.isEmpty()) {
                GarroDorSdk.querySkuInfos(subIds, SkuInfo.SDK_TYPE_SUBS, callback);
            }
            // Both lists are empty only when every identifier was empty; with the counter at 0, no
            // callback would ever report, so the list is passed on here.
            if (inAppIds.isEmpty() && subIds.isEmpty()) {
                //没有需要查询的商品，直接回调
                super.onActionQueryProductInfoFinished(productList);
            }
        } else {
            super.onActionQueryProductInfoFinished(productList);
        }
    }

}
