/*
 * Turns the reply to an AasInfo request into AasHandler calls. A successful reply with a parsable
 * AasInfo goes to handleAasInfo; every other case, including a network error, is reported through
 * notifyFailure.
 */
package com.garrodor.sdk.core.platform.handler;

import com.garrodor.sdk.component.network.HttpCallback;
import com.garrodor.sdk.component.network.HttpEntity;
import com.garrodor.sdk.component.network.request.Request;
import com.garrodor.sdk.core.entity.AasInfo;

public class AasInfoCallback extends HttpCallback {

    public final AasHandler handler;

    public AasInfoCallback(AasHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(Request request, Throwable throwable) {
        AasHandler.notifyFailure(handler, throwable.getMessage());
    }

    @Override
    public void onResponse(Request request, HttpEntity entity) {
        if (entity.isOk()) {
            AasInfo dataEntity = entity.getDataEntity(AasInfo.class);
            if (null != dataEntity) {
                AasHandler.handleAasInfo(handler, dataEntity);
                return;
            }
        }
        // Reached both when the reply is not ok and when it is ok but carries no data entity.
        AasHandler.notifyFailure(handler, entity.getDetailMessage());
    }
}
