/*
 * Supplies platform id and version, cached on the first call, plus the current user's id and
 * token, which are refreshed on every mapValue call. Both come from the main module, cast to
 * IPlatform.
 */
package com.garrodor.sdk.core.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.platform.IPlatform;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局参数
 * 用户信息总渠道相关参数，参与加密计算
 */
public final class PlatformParams implements IRequestParams {

    private Map<String, String> mMap;

    private IPlatform getPlatform() {
        // Throws ClassCastException if the main module does not implement IPlatform.
        return (IPlatform) ModuleManager.getInstance().getMainModule();
    }

    @Override
    public Map<String, String> mapValue() {
        if (mMap == null) {
            mMap = new HashMap<>();
            IPlatform platform = getPlatform();
            mMap.put("plat_id", String.valueOf(platform.getPlatformId()));
            mMap.put("plat_vn", platform.getVersion());
        }
        //通过帐号获取
        mMap.remove("user_id");
        // Both user keys are removed on every call. When getUserInfo returns null, no stale id or
        // token from an earlier call stays in the shared map.
        mMap.remove("token");
        UserInfo userInfo = getPlatform().getUserInfo();
        if (userInfo != null) {
            mMap.put("user_id", userInfo.getId());
            mMap.put("token", userInfo.getToken());
        }

        return mMap;
    }
}
