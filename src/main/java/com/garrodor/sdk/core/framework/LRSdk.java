/*
 * Static entry point the game uses to start the SDK. init checks its inputs, sets the log level,
 * initializes the shared SdkContext, records a BI device start, lets ModuleManager build the
 * modules, starts the analytics CMP and registers a package-install receiver. The remaining
 * methods pass the callback and the language settings on to their managers.
 */
package com.garrodor.sdk.core.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.common.field.FieldChecker;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.common.InstallReceiver;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.CmpModel;
import com.garrodor.sdk.core.entity.GameInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRBiAnalyticsHelper;
import com.garrodor.sdk.core.module.ModuleManager;

import java.util.List;

@SuppressWarnings("unused")
public final class LRSdk {
    private static InstallReceiver sInstallReceiver;

    /*
     * 初始化 SDK
     */
    public static void init(Activity activity, GameInfo gameInfo, boolean isDebug) {
        // All three checks run before any state is touched, so a rejected call leaves SdkContext,
        // the modules and the receiver as they were.
        if (activity == null) {
            throw new IllegalArgumentException("初始化失败，Activity为空");
        }

        if (gameInfo == null) {
            throw new IllegalArgumentException("初始化失败，GameInfo为空");
        }

        // A null result means gameInfo passed the checks. Any non-null list, even an empty one,
        // stops init, and the list text goes into the exception message.
        final List<?> fieldErrors = FieldChecker.getFieldErrors(gameInfo);
        if (fieldErrors != null) {
            throw new IllegalArgumentException("初始化失败，" + fieldErrors.toString());
        }

        // Debug mode sets android.util.Log.VERBOSE as the log priority; otherwise the priority is
        // INFO.
        Log.setLogPriority(isDebug ? android.util.Log.VERBOSE : android.util.Log.INFO);
        // Runs before the BI trace and the module creation below, so those steps find the
        // activity, the game info and the debug flag already in place.
        SdkContext.getInstance().init(activity, gameInfo, isDebug);
        //BI相关
        LRBiAnalyticsHelper.deviceStartTrace();

        // Modules are created here, after SdkContext. startCmp right after is skipped when this
        // step installed no analytics module.
        ModuleManager.getInstance().onActivityCreate(activity);
        LRAnalytics.getInstance().startCmp(new CmpModel());
        registerInstallReceiver(activity);
        // The SDK version is written here as literals, and getVersion returns the same name
        // separately, so both places have to change together.
        Log.i(String.format("LRSdk version:%s(%d), Component version:%s(%d)"
                , "1.33", 239
                , AppContext.getVersionName(), AppContext.getVersionCode()));
    }

    /**
     * The "package" data scheme is needed because package-added broadcasts carry a package URI,
     * and a filter without a matching scheme does not receive them.
     */
    private static void registerInstallReceiver(Activity activity) {
        final IntentFilter installFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        installFilter.addDataScheme("package");
        // Registered once, on the application, so no Activity is held and a second init adds none.
        if (sInstallReceiver == null) {
            sInstallReceiver = new InstallReceiver();
            activity.getApplicationContext().registerReceiver(sInstallReceiver, installFilter);
        }
    }

    /**
     * 设置回调
     */
    public static void setCallback(ICallback callback) {
        SdkContext.getInstance().setCallback(callback);
    }

    /**
     * 设置默认语言
     *
     * @param language 语言值
     */
    public static void setDefaultLanguage(String language) {
        LanguageManager.getInstance().setDefaultLanguage(language);
    }

    /**
     * 设置语言
     *
     * @param language 语言值
     */
    public static void setLanguage(String language) {
        LanguageManager.getInstance().setLanguage(language);
    }

    /**
     * 获取 SDK 版本名
     */
    public static String getVersion() {
        return "1.33";
    }

}
