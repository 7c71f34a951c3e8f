/*
 * Builds a payment order request from the game's payment and role data and sends it to the
 * "order/create" path, with a PayOrderCallback bound to this handler. pay stores the result
 * callback, posts message 0 to the UI handler, and waits for an IP lookup to fill in country_id
 * before requestOrder sends the request. Error code 4000 is routed through handleErrorCode to the
 * handler thread, where onMessage shows an alert built from httpEntity's message, with a
 * PayRetryClickListener on its confirm button.
 */
package com.garrodor.sdk.core.platform.handler;

import android.os.Message;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.ui.dialog.AlertDialog;
import com.garrodor.sdk.core.common.IpInfoHelper;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.IpInfoModel;
import com.garrodor.sdk.core.entity.PayInfo;
import com.garrodor.sdk.core.entity.RoleInfo;
import com.garrodor.sdk.core.network.HttpClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class PaymentHandler extends UiHandler {
    /**
     * Read by onMessage for the dialog text, so it must hold a response before message 4000 is
     * handled.
     */
    public HttpEntity httpEntity;
    public ResultCallback payCallback;

    // Posts the code to the handler when it is one that shows a dialog; returns whether it was handled.
    public static boolean handleErrorCode(PaymentHandler handler, int code) {
        boolean handled = true;
        // 4000 is the only listed code: handleErrorCode(h, 4000) posts message 4000 and returns
        // true, while 500 posts nothing and returns false.
        if (Arrays.asList(new Integer[]{4000}).contains(code)) {
            handler.getHandler().obtainMessage(code).sendToTarget();
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void onMessage(Message message) {
        // Other messages, including the 0 posted by pay, are ignored here.
        if (message.what != 4000) {
            return;
        }
        AlertDialog.show(SdkContext.getInstance().getActivity(), StringUtil.get("lr_notice"), httpEntity.getMessage(), StringUtil.get("lr_confirm"), new PayRetryClickListener(this));
    }

    public void pay(PayInfo payInfo, RoleInfo roleInfo, ResultCallback resultCallback) {
        this.payCallback = resultCallback;
        final HashMap map = new HashMap();
        map.put("amount", String.valueOf(payInfo.getAmount()));
        map.put("product_type", String.valueOf(payInfo.productType));
        map.put("product_id", payInfo.productId);
        map.put("product_name", payInfo.productName);
        map.put("product_desc", payInfo.productDesc);
        map.put("extra", payInfo.extra);
        // A null or empty callback URL leaves the key out of the request.
        if (!TextUtils.isEmpty(payInfo.callbackUrl)) {
            map.put("callback_url", payInfo.callbackUrl);
        }
        map.put("role_id", roleInfo.id);
        map.put("role_name", roleInfo.name);
        map.put("server_id", roleInfo.zoneId);
        map.put("server_name", roleInfo.zoneName);
        map.put("locale", LanguageManager.getInstance().getLocalDefaultLanguage());
        // Set to an empty string so the key is always sent; requestOrder overwrites it when the
        // lookup returns a model.
        map.put("country_id", "");
        // Posted before the lookup starts, so it goes out before any order response.
        getHandler().obtainMessage(0).sendToTarget();
        // The map is captured and filled in later on the lookup's callback; the order request is
        // only sent once that callback runs.
        IpInfoHelper.getInstance().getIpInfo(ipInfoModel -> requestOrder(map, ipInfoModel));
    }

    private void requestOrder(Map<String, String> map, IpInfoModel ipInfoModel) {
        // A null model, or a model with a null country id, both leave country_id as an empty
        // string.
        if (ipInfoModel != null) {
            map.put("country_id", ipInfoModel.country_id == null ? "" : ipInfoModel.country_id);
        }
        HttpClient.requestWithPath("order/create").addParams(map).build().execute(new PayOrderCallback(this));
    }
}
