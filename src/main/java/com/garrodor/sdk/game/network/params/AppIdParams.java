/*
 * Supplies the app id as the "aid" request parameter, read from the shared SDK state.
 */
package com.garrodor.sdk.game.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;
import com.garrodor.sdk.game.common.SdkState;
import com.garrodor.sdk.game.entity.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link AppInfo#id}
 *
 * @see IRequestParams
 * @see com.garrodor.sdk.game.entity.AppInfo
 * @see SdkState
 */
public final class AppIdParams implements IRequestParams {
    public Map<String, String> values;

    @Override
    public Map<String, String> mapValue() {
        // The map is built on the first call and then reused, so later changes to appInfo.id are
        // not picked up; appInfo must already be set by then.
        if (values == null) {
            values = new HashMap<>();
            final AppInfo appInfo = SdkState.getInstance().appInfo;
            values.put("aid", appInfo.id);
        }
        return values;
    }
}
