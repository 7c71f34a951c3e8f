/*
 * Supplies game_id as a global request parameter. It is read from SdkContext on the first mapValue
 * call and cached in the map after that.
 */
package com.garrodor.sdk.core.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.core.common.SdkContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局参数
 * 游戏参数
 */
public final class GameParams implements IRequestParams {

    private Map<String, String> mMap;

    @Override
    public Map<String, String> mapValue() {
        // Game info must be available on the first call. Later changes to the game id are not
        // picked up.
        if (mMap == null) {
            mMap = new HashMap<>();
            mMap.put("game_id", SdkContext.getInstance().getGameInfo().id);
        }
        return mMap;
    }
}
