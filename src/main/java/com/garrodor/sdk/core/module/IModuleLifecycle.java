/*
 * Startup contract for SDK modules, splitting application-scope setup from activity-scope setup.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.content.Context;

/**
 * The two start-up steps ModuleManager runs on every module: once with the application and its
 * config, then once with the host activity.
 */
public interface IModuleLifecycle {
    void onApplicationCreate(Context context, ModuleInfo moduleInfo);

    void onActivityCreate(Activity activity);
}
