/*
 * Supplies a fixed "version" request parameter.
 */
package com.garrodor.sdk.game.network.params;

import com.garrodor.sdk.component.network.request.IRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本号
 */
public final class VersionParams implements IRequestParams {
    public Map<String, String> values;

    @Override
    public Map<String, String> mapValue() {
        // The map is created once on the first call and returned on every later call.
        if (values == null) {
            values = new HashMap<>();
            values.put("version", "1.43");
        }
        return values;
    }
}
