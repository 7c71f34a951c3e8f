/*
 * Adapts the raw string callback to typed responses. The body is parsed into an HttpEntity through
 * JsonParser, and any failure is turned into onError with a localized message.
 */
package com.garrodor.sdk.component.network;

import com.garrodor.sdk.component.R;
import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.network.request.IRequestCallback;
import com.garrodor.sdk.component.network.request.Request;

import org.json.JSONObject;

/**
 * Parses the response body into an HttpEntity. A body that is not a JSON object goes to onError.
 * Callbacks run on the thread the response arrives on.
 */
public abstract class HttpCallback implements IRequestCallback {

    /**
     * Subclasses implement this overload and onError. It is reached only when parsing gave a
     * non-null entity.
     */
    public abstract void onResponse(Request request, HttpEntity httpEntity);

    @Override
    public void onResponse(Request request, String result) {
        HttpEntity entity;
        try {
            // A body that is null, not JSON, or a JSON array throws here. Because the catch takes
            // any Exception, a JsonParser failure leads to the same error path.
            entity = JsonParser.parse(new JSONObject(result), HttpEntity.class);
        } catch (Exception e) {
            entity = null;
        }
        // JsonParser may also return null without throwing, so both cases go to onError, and
        // onResponse is never called for them.
        if (entity == null) {
            onError(request, new Exception(StringUtil.get(R.string.lr_network_error_parse_fail)));
            return;
        }
        onResponse(request, entity);
    }

    @Override
    public void onWillStart(Request request) {
    }
}
