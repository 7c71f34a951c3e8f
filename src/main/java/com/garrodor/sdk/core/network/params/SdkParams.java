/*
 * Supplies a fixed sdk_ver parameter. The map is built on the first mapValue call, and the same
 * instance is returned after that.
 */
package com.garrodor.sdk.core.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局参数
 * SDK相关参数，参与加密计算
 */
public final class SdkParams implements IRequestParams {

    private Map<String, String> mMap;

    @Override
    public Map<String, String> mapValue() {
        if (mMap == null) {
            mMap = new HashMap<>();
            mMap.put("sdk_ver", "1.33");//SDK版本号
        }
        return mMap;
    }
}
