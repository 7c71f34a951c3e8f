/*
 * Public-field record of IP lookup data mapped one-to-one from JSON keys of the same names; all
 * ten fields are Strings, so values such as long_ip or the ids arrive as text and stay null until
 * filled.
 */
package com.garrodor.sdk.core.entity;

import com.garrodor.sdk.component.common.json.JsonField;

public class IpInfoModel {
    @JsonField(key = "ip")
    public String ip;
    @JsonField(key = "long_ip")
    public String long_ip;
    @JsonField(key = "region")
    public String region;
    @JsonField(key = "region_id")
    public String region_id;
    @JsonField(key = "area")
    public String area;
    @JsonField(key = "city")
    public String city;
    @JsonField(key = "city_id")
    public String city_id;
    @JsonField(key = "country")
    public String country;
    @JsonField(key = "country_id")
    public String country_id;
    @JsonField(key = "isp")
    public String isp;
}
