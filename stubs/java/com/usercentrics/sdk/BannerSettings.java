/* Stand-in for Usercentrics' BannerSettings (com.usercentrics.sdk), which no Maven registry serves: the default look. */
package com.usercentrics.sdk;

public class BannerSettings {
    public BannerSettings() {
    }
}
