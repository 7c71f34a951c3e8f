/*
 * Holds two module lists read from the modules and safe_modules JSON keys; the getters return the
 * stored lists themselves, which stay null until filled.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;
import com.garrodor.sdk.core.module.ModuleInfo;

import java.util.List;

public final class SdkConfig {
    @JsonField(key = "modules")
    private List<ModuleInfo> moduleInfos;

    @JsonField(key = "safe_modules")
    private List<ModuleInfo> safeModuleInfos;

    public List<ModuleInfo> getModuleInfos() {
        return moduleInfos;
    }

    public List<ModuleInfo> getSafeModuleInfos() {
        return safeModuleInfos;
    }

    @Override
    public String toString() {
        return "SdkConfig{" +
                "moduleInfos=" + moduleInfos +
                ", safeModuleInfos=" + safeModuleInfos +
                '}';
    }
}
