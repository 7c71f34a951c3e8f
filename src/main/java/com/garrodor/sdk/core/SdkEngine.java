/*
 * Starts the SDK from an Application. It sets up the app context and the HTTP client, then tells
 * the modules that the application was created. It then registers activity lifecycle callbacks
 * that forward start, resume, pause, stop and destroy to LRActivityWrapper, and ignores create and
 * save-state. Each call registers one more set of callbacks.
 */
package com.garrodor.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.core.framework.LRActivityWrapper;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.network.HttpClient;

/**
 * SDK引擎启动
 */
public final class SdkEngine {

    /**
     * 引擎启动
     */
    public static void start(Application app) {
        // Both run before the module callback, so code that modules run in onApplicationCreate
        // finds them already set up.
        AppContext.setup(app);
        HttpClient.init(app);
        //模块应用启动
        ModuleManager.getInstance().onApplicationCreate(app);

        //所属Activity生命周期监听回调
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LRActivityWrapper.onStart(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume is forwarded as onStart too, so the wrapper gets onStart twice when an
                // activity starts and then resumes.
                LRActivityWrapper.onStart(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LRActivityWrapper.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LRActivityWrapper.onStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LRActivityWrapper.onDestroy(activity);
            }
        });
    }
}
