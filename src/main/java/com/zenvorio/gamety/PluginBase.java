/*
 * Lifecycle hooks that GameActivity forwards to each bridge object, with the Application and
 * Activity stored for subclasses to use.
 */
package com.zenvorio.gamety;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of every bridge object Unity talks to. The host hands it the Application once, then the
 * player Activity, and forwards each lifecycle call of that Activity; the hooks do nothing here.
 */
public class PluginBase {

    /**
     * Null until onApplicationCreate; a subclass that overrides it must call super or this stays
     * null.
     */
    protected Application mApplication;
    /**
     * Set in onCreate and never cleared here, so it still refers to the activity after onDestroy.
     */
    protected Activity mActivity;

    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
    }

    /**
     * Logs under the bridge's shared tag.
     */
    protected void log(String msg) {
        Utils.log(msg);
    }
}
