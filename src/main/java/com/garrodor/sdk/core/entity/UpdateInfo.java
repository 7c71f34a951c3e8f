/*
 * Holds update details read from JSON: version code and name, URL, content text, a force flag and
 * a delivery mode.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public final class UpdateInfo {
    /**
     * Codes for mode; an unset mode stays 0, which equals MODE_IN_APP.
     */
    public static final int MODE_IN_APP = 0;
    public static final int MODE_IN_BROWSER = 1;

    @JsonField(key = "vc")
    private int versionCode;
    @JsonField(key = "vn")
    private String versionName;
    @JsonField(key = "url")
    private String url;
    @JsonField(key = "content")
    private String content;
    /**
     * Kept as the raw int, and isForce turns it into a boolean.
     */
    @JsonField(key = "is_force")
    private int force;
    @JsonField(key = "mode")
    private int mode;

    public String getContent() {
        return content;
    }

    public int getForce() {
        return force;
    }

    public int getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * True only when is_force is exactly 1, so 0, 2 or any other value counts as not forced.
     */
    public boolean isForce() {
        return getForce() == 1;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", force=" + force +
                ", mode=" + mode +
                '}';
    }
}
