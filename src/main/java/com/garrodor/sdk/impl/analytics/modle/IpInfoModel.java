/*
 * Holds the result of an IP lookup as public string fields, each bound through @JsonField to the
 * JSON key of the same name.
 */
package com.garrodor.sdk.impl.analytics.modle;

import com.garrodor.sdk.component.common.json.JsonField;

/**
 * IP_INFO
 */
public class IpInfoModel {
    @JsonField(key = "country")
    public String country;
    @JsonField(key = "city_id")
    public String city_id;
    @JsonField(key = "city")
    public String city;
    @JsonField(key = "ip")
    public String ip;
    @JsonField(key = "isp")
    public String isp;
    @JsonField(key = "region_id")
    public String region_id;
    @JsonField(key = "region")
    public String region;
    @JsonField(key = "country_id")
    public String country_id;
    @JsonField(key = "area")
    public String area;
    @JsonField(key = "long_ip")
    public String long_ip;

    @Override
    public String toString() {
        // Prints all ten fields for logging, in an order that differs from their declaration.
        // Fields that were not filled from JSON print as null.
        return "IpInfoModel{" +
                "country='" + country + '\'' +
                ", area='" + area + '\'' +
                ", long_ip='" + long_ip + '\'' +
                ", city='" + city + '\'' +
                ", ip='" + ip + '\'' +
                ", isp='" + isp + '\'' +
                ", region_id='" + region_id + '\'' +
                ", region='" + region + '\'' +
                ", country_id='" + country_id + '\'' +
                ", city_id='" + city_id + '\'' +
                '}';
    }
}
