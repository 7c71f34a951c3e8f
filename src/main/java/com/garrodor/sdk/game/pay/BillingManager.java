/*
 * Runs a purchase through the platform billing library and the game server. createOrder asks the
 * server ("pay/create") for an order, querySingleProduct loads that product's details and launches
 * the billing flow, and the outcome arrives at onPurchasesUpdated. Each purchased item then goes
 * handlePurchase → acknowledgePurchase (if needed) → verifyPurchase ("pay/verify") →
 * consumePurchase unless the server marks it a subscription → finishPurchase, which reports
 * purchase events and success. queryUnconsumedPurchases feeds owned purchases down the same path
 * with isSuspend true, which hides loading and suppresses failure and success callbacks.
 * activityRef, billingClient, payInfo and payCallback are shared fields read by these steps;
 * productDetailsList caches product details between queries.
 */
package com.garrodor.sdk.game.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.game.callback.IPayCallback;
import com.garrodor.sdk.game.callback.ISkuQueryCallback;
import com.garrodor.sdk.game.callback.SdkCallbackManager;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.common.LoadingHandler;
import com.garrodor.sdk.game.common.ShowLoadingTask;
import com.garrodor.sdk.game.common.ToastTask;
import com.garrodor.sdk.game.entity.GooglePayOrder;
import com.garrodor.sdk.game.entity.GooglePayOrderSet;
import com.garrodor.sdk.game.entity.PayInfo;
import com.garrodor.sdk.game.entity.PayOrder;
import com.garrodor.sdk.game.entity.SkuInfo;
import com.garrodor.sdk.game.network.HttpRequests;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 计费管理器
 */
public final class BillingManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built manager.
     */
    public static volatile BillingManager instance;

    /**
     * Lazily creates one shared manager; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static BillingManager getInstance() {
        if(null == instance) {
            synchronized (BillingManager.class) {
                if(null == instance) {
                    instance = new BillingManager();
                }
            }
        }

        return instance;
    }

    /**
     * Held weakly so the manager does not keep the activity alive; createOrder and
     * querySingleProduct call get() directly, so it must hold a live activity before createOrder
     * runs.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Must be set and connected before any purchase step; only queryUnconsumedPurchases checks it
     * for null and isReady.
     */
    public BillingClient billingClient;
    /**
     * Receives onPayFailure and onPaySuccess; may be null, in which case results are only logged.
     */
    public IPayCallback payCallback;
    /**
     * Request data for createOrder; its productType also selects subscription or in-app when the
     * product is queried.
     */
    public PayInfo payInfo;
    /**
     * Server order from "pay/create", reset to null at the start of each createOrder;
     * querySingleProduct reads its order id when launching the flow.
     */
    public PayOrder payOrder;
    /**
     * Product details keyed by product id without duplicates from later merges; finishPurchase
     * reads it to avoid a fresh query.
     */
    public List<ProductDetails> productDetailsList;
    /**
     * Replaced on every createOrder; other methods copy it to a local and null-check before use.
     */
    public LoadingHandler loadingHandler;

    public BillingManager() {
    }

    /**
     * Method reference forwarding every purchase update to onPurchasesUpdated.
     */
    public final PurchasesUpdatedListener purchasesUpdatedListener =
            this::onPurchasesUpdated;

    /**
     * Maps the response code to an outcome: OK sends each purchase to handlePurchase, a cancel or
     * other error reports failure, and for an already-owned item the failure is reported and any
     * returned purchases are still processed.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        AccountApi.getLogger().i("购买状态已更新");

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, false);
                }
            }
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            notifyPayFailure(StringUtil.get("lrg_pay_cancel"));
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The failure is shown first, then the returned purchases are handled as normal ones
            // so an earlier payment that never finished still gets verified and delivered.
            notifyPayFailure(StringUtil.get("lrg_pay_item_already_owned"));
            //掉单，补单处理
            if (purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase, false);
                }
            }
        } else {
            notifyPayFailure(StringUtil.get("lrg_pay_error") + ", " + result.getDebugMessage() + "(" + result.getResponseCode() + ")");
        }
    }

    /**
     * Shared entry for new and recovered purchases; isSuspend true marks a recovered one. Pending
     * or other non-purchased states stop here with only an error log.
     */
    public final void handlePurchase(final Purchase purchase, boolean isSuspend) {
        AccountApi.getLogger().d((isSuspend ? "掉单" : "正常购买") +  "，购买信息:" + purchase.toString());

        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            AccountApi.getLogger().e("未购买成功，" + purchase.toString());
            return;
        }

        // Already-acknowledged purchases go straight to verification; others reach verification
        // only once acknowledgement succeeds.
        if (!purchase.isAcknowledged()) {
            acknowledgePurchase(purchase, isSuspend);
        } else {
            verifyPurchase(purchase, isSuspend);
        }
    }

    /**
     * Asynchronous; if the result is not OK the chain ends with just the log line, and nothing is
     * reported to payCallback.
     */
    public final void acknowledgePurchase(Purchase purchase, boolean isSuspend) {
        AccountApi.getLogger().i("开始确认购买商品...");
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.acknowledgePurchase(params, result -> {
            AccountApi.getLogger().i("确认购买商品" + (result.getResponseCode() == BillingClient.BillingResponseCode.OK ? "成功" : "失败"));
            if (BillingClient.BillingResponseCode.OK == result.getResponseCode()) {
                verifyPurchase(purchase, isSuspend);
            }
        });
    }

    /**
     * Sends the purchase to the server for checking. Loading is shown only for a normal purchase.
     * On a successful response the server's order set is parsed and is_sub decides whether the
     * item is finished directly or consumed first. Failures always dismiss loading and are
     * reported to the player only when isSuspend is false.
     */
    public final void verifyPurchase(Purchase purchase, boolean isSuspend) {
        AccountApi.getLogger().i("开始验证购买商品信息...");
        if (!isSuspend) {
            LoadingHandler handler = loadingHandler;
            if (null != handler) {
                handler.post(new ShowLoadingTask(handler));
            }
        }

        String orderId = purchase.getOrderId();
        String purchaseData = purchase.getOriginalJson();

        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                LoadingHandler handler = loadingHandler;
                if (null != handler) {
                    handler.dismissLoading();
                }

                String msg = "验证购买商品信息异常，" + error.toString();
                AccountApi.getLogger().e(msg);
                if (!isSuspend) {
                    notifyPayFailure(StringUtil.get("lrg_pay_error") + "，" + error.toString());
                }
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                LoadingHandler handler = loadingHandler;
                if (null != handler) {
                    handler.dismissLoading();
                }

                if (entity.isOk()) {
                    AccountApi.getLogger().i("验证购买商品信息成功");

                    GooglePayOrderSet orderSet = entity.getDataEntity(GooglePayOrderSet.class);

                    JSONObject data = entity.getJSONObjectData();
                    // Missing data or an absent is_sub defaults to 0, so the purchase is treated
                    // as consumable; only the value 1 skips consumption.
                    boolean isSubscription = null != data && 1 == data.optInt("is_sub", 0);

                    if (isSubscription) {
                        AccountApi.getLogger().i("订阅商品无需消耗，流程结束");
                        // fromClient is !isSuspend, so a recovered subscription reports events but
                        // never calls onPaySuccess.
                        finishPurchase(purchase, orderSet, !isSuspend);
                    } else {
                        consumePurchase(purchase, orderSet, isSuspend);
                    }
                } else {
                    String errMsg = "验证购买商品信息失败，" + entity.getDetailMessage();
                    AccountApi.getLogger().e(errMsg);
                    if (!isSuspend) {
                        notifyPayFailure(StringUtil.get("lrg_pay_error") + "，" + entity.getDetailMessage());
                    }
                }
            }
        };

        // The original purchase JSON is sent Base64-encoded with NO_WRAP, giving one line with no
        // newline characters; getBytes() uses the platform default charset.
        HttpRequests.createRequest("pay/verify")
                .addParam("pay_type", String.valueOf(1))
                .addParam("trans_id", orderId)
                .addParam("purchase_data", android.util.Base64.encodeToString(purchaseData.getBytes(), android.util.Base64.NO_WRAP))
                .build()
                .execute(httpCallback);
    }

    /**
     * Consumes a verified one-time purchase so the product can be bought again, then finishes it.
     * A failed consume is logged at debug level and reported only for a normal purchase; the
     * purchase then stays owned and can be found again by queryUnconsumedPurchases.
     */
    public final void consumePurchase(final Purchase purchase, final GooglePayOrderSet orderSet, final boolean isSuspend) {
        AccountApi.getLogger().i("开始消耗购买商品...");
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (result, token) -> {

            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AccountApi.getLogger().i("消耗商品成功，流程结束");

                finishPurchase(purchase, orderSet, !isSuspend);
            } else {
                String errMsg = "消耗商品失败，" + purchase.toString() + "，Message：" + result.getDebugMessage();
                AccountApi.getLogger().d(errMsg);
                if (!isSuspend) {
                    notifyPayFailure(StringUtil.get("lrg_pay_consume_fail") + ", " + result.getDebugMessage() + "(" + result.getResponseCode() + ")");
                }
            }
        };
        billingClient.consumeAsync(params, listener);
    }

    /**
     * For each order item returned by the server, shows a toast for sandbox orders and sends a
     * "purchase" event with price data, then calls onPaySuccess when fromClient is true. A null
     * set or empty item list skips the events but still reports success.
     */
    public final void finishPurchase(Purchase purchase, GooglePayOrderSet orderSet, boolean fromClient) {
        boolean hasOrderItems = null != orderSet && null != orderSet.getItems() && !orderSet.getItems().isEmpty();

        if (hasOrderItems) {
            for (GooglePayOrder order : orderSet.getItems()) {
                if(order.isSandbox()) {
                    String debugMsg = "沙盒订单OrderId:" + order.getOrderId() + " ProductId:" + order.getProductId();
                    LoadingHandler handler = loadingHandler;
                    if (null != handler) {
                        handler.post(new ToastTask(handler, debugMsg));
                    }

                    AccountApi.getLogger().i(debugMsg);
                }

                // Product details for the event come from the cache when present, otherwise from
                // an asynchronous query, so for an uncached product onPaySuccess can run before
                // its event is sent.
                String productId = order.getProductId();
                // The server order type picks the billing product type used for that query.
                String skuType = (GooglePayOrder.PRODUCT_TYPE_SUBSCRIPTION == order.getType()) ? SkuInfo.SDK_TYPE_SUBS : SkuInfo.SDK_TYPE_IN_APP;
                ISkuQueryCallback callback = new ISkuQueryCallback() {
                    @Override
                    public void onSkuQuerySuccess(List<SkuInfo> skuList) {
                        if (null != skuList && !skuList.isEmpty()) {
                            for (SkuInfo skuInfo : skuList) {
                                // 上报统计
                                Map<String, Object> params = new HashMap<>(6);
                                params.put("gp_order_id", purchase.getOrderId());
                                params.put("item_id", skuInfo.sku);
                                // Converts the price amount by dividing by 100, e.g. a priceAmount
                                // of 499 is reported as 4.99.
                                params.put("revenue", skuInfo.priceAmount / 100f);
                                params.put("currency", skuInfo.priceCurrencyCode);
                                params.put("user_id", AccountStore.getInstance().user.getId());
                                params.put("sandbox", order.isSandbox() ? "1" : "0");
                                // The order's extra field is sent as the game-side order id.
                                params.put("lr_order_id", order.getExtra());

                                // 支付成功买点
                                SdkCallbackManager.getInstance().onEvent("purchase", params);
                            }
                        }
                    }

                    @Override
                    public void onSkuQueryFailure(String errMsg) {
                        String errInfo = "查询SKU信息失败，" + errMsg;
                        AccountApi.getLogger().e(errInfo);
                    }
                };

                if(!TextUtils.isEmpty(productId)) {
                    boolean foundInCache = false;
                    // A cache hit calls the callback synchronously with a single SkuInfo built
                    // from the cached details.
                    if (null != productDetailsList && !productDetailsList.isEmpty()) {
                        for(ProductDetails details : productDetailsList) {
                            if(details.getProductId().equals(productId)) {
                                List<SkuInfo> skuList = new ArrayList<>();
                                SkuInfo skuInfo = new SkuInfo(details);
                                skuList.add(skuInfo);
                                callback.onSkuQuerySuccess(skuList);
                                foundInCache = true;
                                break;
                            }
                        }
                    }

                    if(!foundInCache) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add(productId);
                        // The wrapper only forwards results, so a queried product reaches the same
                        // event code as a cached one.
                        querySkuDetails(skuList, skuType, new SkuQueryCallbackWrapper(this, callback));
                    }
                } else {
                    // An empty product id reaches onSkuQueryFailure, which only logs; no event is
                    // sent for that item.
                    callback.onSkuQueryFailure("SKU为空");
                }
            }
        }

        if(fromClient) {
            IPayCallback callback = payCallback;
            if (null != callback) {
                callback.onPaySuccess();
            }
        }
    }

    /**
     * Queries all ids with one product type. The callback may be null; results are cached either
     * way when non-empty.
     */
    public void querySkuDetails(List<String> skuList, String skuType, ISkuQueryCallback callback) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for(String productId : skuList) {
            productList.add(
                    QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(skuType)
                            .build());
        }

        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        paramsBuilder.setProductList(productList);

        billingClient.queryProductDetailsAsync(paramsBuilder.build(), (result, skuDetailsList) -> {
            // Failure is judged only by an empty list; the message carries the debug text and
            // response code, e.g. "<text>, message(code)".
            if (skuDetailsList.isEmpty()) {
                if (null != callback) {
                    // 商品信息查询失败
                    callback.onSkuQueryFailure(StringUtil.get("lrg_query_product_info_fail") + ", " + result.getDebugMessage() + "("+ result.getResponseCode() + ")");
                }
                return;
            }

            cacheProductDetails(skuDetailsList);

            if (null != callback) {
                List<SkuInfo> list = new ArrayList<>(skuDetailsList.size());
                for (ProductDetails skuDetails : skuDetailsList) {
                    SkuInfo skuInfo = new SkuInfo(skuDetails);
                    list.add(skuInfo);
                }
                callback.onSkuQuerySuccess(list);
            }
        });
    }

    /**
     * Recovers purchases that were paid but not finished: each one returned is handled with
     * isSuspend true. Does nothing if the client is null or not ready; any type other than in-app
     * is labelled a subscription in the logs.
     */
    public void queryUnconsumedPurchases(String skuType) {
        boolean billingReady = null != billingClient && billingClient.isReady();
        if (billingReady) {
            String productName = SkuInfo.SDK_TYPE_IN_APP.equals(skuType) ? "内购" : "订阅";

            AccountApi.getLogger().i(String.format("开始查询(%s)已购买且未消耗的商品...", productName));

            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(skuType)
                    .build();
            billingClient.queryPurchasesAsync(params, (result, purchaseList) -> {
                if (purchaseList.isEmpty()) {
                    AccountApi.getLogger().i(String.format("没有(%s)已购买且未消耗商品", productName));
                } else {
                    AccountApi.getLogger().i(String.format("存在(%d)笔(%s)购买且未消耗商品", purchaseList.size(), productName));

                    for (Purchase purchase : purchaseList) {
                        handlePurchase(purchase, true);
                    }
                }
            });
        }
    }

    /**
     * Starts a new payment. The previous handler is dismissed and its pending tasks removed so
     * stale toasts or loading from an earlier attempt cannot appear, then a new handler is bound
     * to the current activity. Loading stays shown through the order request and is dismissed by
     * querySingleProduct or by a failure.
     */
    public final void createOrder() {
        payOrder = null;

        if (null != loadingHandler) {
            loadingHandler.dismissLoading();
            loadingHandler.removeCallbacksAndMessages(null);
            loadingHandler = null;
        }
        loadingHandler = new LoadingHandler(activityRef.get());
        loadingHandler.post(new ShowLoadingTask(loadingHandler));

        PayInfo info = payInfo;
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onError(Request request, Throwable error) {
                loadingHandler.dismissLoading();
                notifyPayFailure(StringUtil.get("lrg_create_order_error") + error.getMessage());
            }

            @Override
            public void onResponse(Request request, HttpEntity entity) {
                // An OK response whose data cannot be parsed into a PayOrder is still a failure,
                // reported as "(Parse error)".
                if (entity.isOk()) {
                    payOrder = entity.getDataEntity(PayOrder.class);
                    if (null == payOrder) {
                        loadingHandler.dismissLoading();
                        notifyPayFailure(StringUtil.get("lrg_create_order_error") + "(Parse error)");
                    } else {
                        // The product id comes from the server order, while the product type comes
                        // from payInfo.
                        String skuType = payInfo.productType == PayInfo.PRODUCT_TYPE_SUBSCRIPTION ? SkuInfo.SDK_TYPE_SUBS : SkuInfo.SDK_TYPE_IN_APP;
                        BillingManager.this.querySingleProduct(payOrder.getProductId(), skuType);

                        String debugMsg = "PayOrder:" + payOrder;
                        AccountApi.getLogger().d(debugMsg);
                    }
                } else {
                    loadingHandler.dismissLoading();
                    notifyPayFailure(entity.getDetailMessage());
                }
            }
        };

        HttpRequests.createRequest("pay/create")
                .addParam("pay_type", String.valueOf(1))
                .addParam("amount", String.valueOf(info.amount))
                .addParam("product_id", info.productId)
                .addParam("product_type", String.valueOf(info.productType))
                .addParam("product_name", info.productName)
                .addParam("product_desc", info.productDesc)
                .addParam("extra", info.extra)
                .build()
                .execute(httpCallback);

    }

    /**
     * Shows the message as a toast through the current handler, passes it to payCallback, and logs
     * it; each step is skipped when its target is null except the log.
     */
    public final void notifyPayFailure(String errMsg) {
        LoadingHandler handler = loadingHandler;
        if (null != handler) {
            handler.post(new ToastTask(handler, errMsg));
        }
        IPayCallback callback = payCallback;
        if (null != callback) {
            callback.onPayFailure(errMsg);
        }

        AccountApi.getLogger().e(errMsg);
    }

    /**
     * Loads the details of the ordered product and launches the billing flow for it. Requires
     * billingClient ready and payOrder set by createOrder. The flow's outcome does not come back
     * here but through purchasesUpdatedListener.
     */
    public final void querySingleProduct(final String productId, String skuType) {
        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(skuType)
                .build());
        builder.setProductList(productList);

        billingClient.queryProductDetailsAsync(builder.build(), (result, productDetailsList) -> {
            // An empty result dismisses loading and reports failure with the library's debug
            // message and response code.
            if (productDetailsList.isEmpty()) {
                loadingHandler.dismissLoading();
                // 商品信息查询失败
                notifyPayFailure(StringUtil.get("lrg_query_product_info_fail") + ", " + result.getDebugMessage() + "("+ result.getResponseCode() + ")");
                return;
            }

            cacheProductDetails(productDetailsList);

            ProductDetails skuDetails = productDetailsList.get(0);
            // With several results, the one whose id matches exactly is used; if none matches, the
            // first is kept.
            if (productDetailsList.size() > 1) {//处理重复商品
                for (ProductDetails item : productDetailsList) {
                    if (productId.equals(item.getProductId())) {
                        skuDetails = item;
                        break;
                    }
                }
            }

            String debugMsg = "skuDetails:" + skuDetails;
            AccountApi.getLogger().d(debugMsg);
            //获取skuDetails成功
            loadingHandler.dismissLoading();

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            productDetailsParamsBuilder.setProductDetails(skuDetails);
            // subscriptions are bought through their first offer's token

            if(skuDetails.getSubscriptionOfferDetails() != null) {
                String token = skuDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                if(!TextUtils.isEmpty(token)) {
                    productDetailsParamsBuilder.setOfferToken(token);
                }
            }
            productDetailsParamsList.add(productDetailsParamsBuilder.build());
            // Attaches the current user id and the server order id to the purchase.
            BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(AccountStore.getInstance().user.getId())
                    .setObfuscatedProfileId(payOrder.getOrderId());
            BillingResult billingResult = billingClient.launchBillingFlow(activityRef.get(), billingFlowParamsBuilder.build());

            // Only a failure to open the purchase screen is reported here; cancellation and
            // payment errors arrive later in onPurchasesUpdated.
            if(BillingClient.BillingResponseCode.OK != billingResult.getResponseCode()) {
                notifyPayFailure(StringUtil.get("lrg_launch_billing_fail") + "(" + billingResult.getResponseCode() + ")");
            }
        });
    }

    /**
     * Merges new details into the cache by product id, keeping the entry already cached. Example:
     * cache [A], input [A', B] gives [A, B]. When the cache is empty the whole input is added as
     * is.
     */
    public final void cacheProductDetails(List<ProductDetails> skuDetailsList) {
        if (skuDetailsList.isEmpty()) {
            return;
        }

        if (null == productDetailsList) {
            productDetailsList = new ArrayList<>();
        }
        if (productDetailsList.isEmpty()) {
            productDetailsList.addAll(skuDetailsList);
        } else {
            for (ProductDetails details : skuDetailsList) {
                boolean contains = false;

                for (ProductDetails cachedDetails : productDetailsList) {
                    if (cachedDetails.getProductId().equals(details.getProductId())) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    productDetailsList.add(details);
                }
            }
        }
    }
}
