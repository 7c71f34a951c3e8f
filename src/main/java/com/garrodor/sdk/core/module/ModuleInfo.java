/*
 * Holds one module's config entry. id and params come from the JSON keys named in @JsonField. The
 * delayed flag has no key and is set only through the setter or the three-argument constructor.
 */
package com.garrodor.sdk.core.module;

import com.garrodor.sdk.component.common.json.JsonField;

import org.json.JSONObject;

/*
  渠道模块配置类
 */
public final class ModuleInfo {

    @JsonField(key = "id")
    private int id;

    @JsonField(key = "params")
    private JSONObject params;

    /**
     * Defaults to false; when true, ModuleManager.install also passes the current Activity to the
     * newly installed module.
     */
    private boolean isDelayed;

    public int getId() {
        return id;
    }

    public JSONObject getParams() {
        return params;
    }

    public boolean isDelayed() {
        return isDelayed;
    }

    public void setDelayed(boolean delayed) {
        isDelayed = delayed;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" +
                "id=" + id +
                ", params=" + params +
                ", isDelayed=" + isDelayed +
                '}';
    }

    public ModuleInfo() { }

    public ModuleInfo(int moduleId, JSONObject moduleParams, boolean isDelayed) {
        this.id = moduleId;
        this.params = moduleParams;
        this.isDelayed = isDelayed;
    }
}
