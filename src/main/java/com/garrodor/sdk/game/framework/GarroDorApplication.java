/*
 * Application startup that forces light mode, registers the application context, touches the
 * account store singleton and builds the shared HTTP service once. The service is kept in the
 * static HttpRequests.service field, which HttpRequests is handed here before any SDK call such as
 * GarroDorSdk's init request.
 */
package com.garrodor.sdk.game.framework;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.garrodor.sdk.component.AppContext;
import com.garrodor.sdk.component.network.HttpService;
import com.garrodor.sdk.component.network.params.AppParams;
import com.garrodor.sdk.component.network.params.DeviceParams;
import com.garrodor.sdk.game.common.AccountApi;
import com.garrodor.sdk.game.common.AccountStore;
import com.garrodor.sdk.game.network.GlobalRequestCallback;
import com.garrodor.sdk.game.network.HttpRequests;
import com.garrodor.sdk.game.network.params.AppIdParams;
import com.garrodor.sdk.game.network.params.UserParams;
import com.garrodor.sdk.game.network.params.VersionParams;

public class GarroDorApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // 关闭黑暗模式
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // 初始化上下文
        AppContext.setup(this);
        // 初始化账号存储
        AccountStore.getInstance();
        // 初始化http请求
        if (HttpRequests.service != null) {
            // service is static. If it is already set, the existing instance is kept and only
            // a warning is logged.
            String message = HttpRequests.class.getSimpleName() + "已经初始化";
            AccountApi.getLogger().w(message);
        } else {
            // Every request made through this service carries the app id, app, device, user and
            // version parameters and reports through the global callback; timeout(30) is passed as
            // is, and its unit is defined by HttpService.
            HttpRequests.service = new HttpService.Builder()
                    .host("https://sdk-api.example")
                    .timeout(30)
                    .addGlobalParams(new AppIdParams(), new AppParams(this),
                            new DeviceParams(this), new UserParams(), new VersionParams())
                    .globalCallback(new GlobalRequestCallback())
                    .build();
        }
    }
}
