/*
 * Broadcast receiver that filters package-added intents and logs the installed package name.
 */
package com.garrodor.sdk.core.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by LRSdk.init for package-added broadcasts; logs the package that was installed.
 */
public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        // For package broadcasts the data URI is "package:<name>", so the scheme-specific part is
        // the package name.
        Log.i("应用已安装：" + intent.getData().getSchemeSpecificPart());
    }
}
