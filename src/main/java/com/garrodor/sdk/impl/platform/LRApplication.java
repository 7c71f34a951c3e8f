/*
 * Application subclass that finishes the base setup first and then starts SdkEngine with itself.
 */
package com.garrodor.sdk.impl.platform;

import com.garrodor.sdk.core.SdkEngine;
import com.garrodor.sdk.game.framework.GarroDorApplication;

public class LRApplication extends GarroDorApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SdkEngine.start(this);
    }
}
