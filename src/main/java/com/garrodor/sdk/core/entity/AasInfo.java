/*
 * Holds age-related tip settings read from JSON: each field carries the JSON key it maps to
 * through JsonField, and callers read values only through getters, since the class has no setters
 * or constructor arguments. Fields keep Java defaults (0 or null) until written from their keys.
 * The AGE_GROUP constants name the codes getAgeGroup can be compared with, and nothing here checks
 * that ageGroup holds one of them.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public final class AasInfo {
    /**
     * 未知
     */
    public final static int AGE_GROUP_NONE = 0;
    /**
     * 0至11岁
     */
    public final static int AGE_GROUP_0_11 = 1;
    /**
     * 12至15岁
     */
    public final static int AGE_GROUP_12_15 = 2;
    /**
     * 16至17岁
     */
    public final static int AGE_GROUP_16_17 = 3;
    /**
     * 成人
     */
    public final static int AGE_GROUP_ADULT = 4;

    /**
     * Compare against the AGE_GROUP codes, for example 3 is AGE_GROUP_16_17; any other int is
     * stored unchanged.
     */
    @JsonField(key = "age_group")
    private int ageGroup;
    @JsonField(key = "alive_time")
    private int aliveTime;
    @JsonField(key = "refresh_interval")
    private int refreshInterval;
    @JsonField(key = "warning_tips")
    private String warningTips;
    @JsonField(key = "end_tips")
    private String endTips;
    @JsonField(key = "aas_tips")
    private String aasTips;
    @JsonField(key = "aas_policy_url")
    private String aasPolicyUrl;
    @JsonField(key = "real_name_tips")
    private String realNameTips;
    @JsonField(key = "minor_tips_title")
    private String minorTipsTitle;
    @JsonField(key = "minor_tips_content")
    private String minorTipsContent;

    public String getAasPolicyUrl() {
        return aasPolicyUrl;
    }

    public String getAasTips() {
        return aasTips;
    }

    public int getAgeGroup() {
        return ageGroup;
    }

    public int getAliveTime() {
        return aliveTime;
    }

    public String getEndTips() {
        return endTips;
    }

    public String getMinorTipsContent() {
        return minorTipsContent;
    }

    public String getMinorTipsTitle() {
        return minorTipsTitle;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getWarningTips() {
        return warningTips;
    }

    @Override
    public String toString() {
        // Lists every field, and a null string prints as 'null' inside the quotes.
        return "AasInfo{" +
                "ageGroup=" + ageGroup +
                ", aliveTime=" + aliveTime +
                ", refreshInterval=" + refreshInterval +
                ", warningTips='" + warningTips + '\'' +
                ", endTips='" + endTips + '\'' +
                ", aasTips='" + aasTips + '\'' +
                ", aasPolicyUrl='" + aasPolicyUrl + '\'' +
                ", realNameTips='" + realNameTips + '\'' +
                ", minorTipsTitle='" + minorTipsTitle + '\'' +
                ", minorTipsContent='" + minorTipsContent + '\'' +
                '}';
    }
}
