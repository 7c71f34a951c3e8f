/*
 * Handles the reply to the initialization request. Any failure is reported to the caller and also
 * queued as INITIALIZE_FAILURE, so the update handler can fall back to stored module settings. On
 * success it queues the module config and, when present, the version update. It then passes the
 * parsed InitInfo to the caller.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.InitInfo;
import com.garrodor.sdk.core.entity.UpdateInfo;

import org.json.JSONObject;

public class InitCallback extends HttpCallback {
    public final UpdateHandler handler;

    public InitCallback(UpdateHandler updateHandler) {
        this.handler = updateHandler;
    }

    @Override
    public void onError(Request request, Throwable t) {
        // A null throwable still yields a message for both the callback and the fallback step.
        String msg = null != t ? t.getMessage() : "request fail";
        if (handler.callback != null) {
            handler.callback.onFailure(-1, msg);
        }
        //尝试使用保底参数
        handler.getHandler().obtainMessage(UpdateHandler.INITIALIZE_FAILURE, msg).sendToTarget();
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        if (!entity.isOk()) {
            if (handler.callback != null) {
                handler.callback.onFailure(entity.getCode(), entity.getDetailMessage());
            }
            //尝试使用保底参数
            handler.getHandler().obtainMessage(UpdateHandler.INITIALIZE_FAILURE, entity.getDetailMessage()).sendToTarget();
            return;
        }
        JSONObject jsonObject = entity.getJSONObjectData();
        if (jsonObject != null) {
            JSONObject config = jsonObject.optJSONObject("config");
            if (config != null) {
                //发送SDK模块更新消息
                handler.getHandler().obtainMessage(UpdateHandler.MODULE_UPDATED, config).sendToTarget();
            }
            // Stored on the handler before VERSION_UPDATE is queued, because that case and
            // UpdateClickListener read updateInfo rather than the message.
            handler.updateInfo = JsonParser.parse(jsonObject.optJSONObject("update"), UpdateInfo.class);
            if (handler.updateInfo != null) {
                //发送版本更新消息
                handler.getHandler().obtainMessage(UpdateHandler.VERSION_UPDATE).sendToTarget();
            }
        }
        if (handler.callback != null) {
            // Parsed from the whole data object, not only from its config or update parts.
            InitInfo info = JsonParser.parse(jsonObject, InitInfo.class);
            handler.callback.onSuccess(info);
        }
    }
}
