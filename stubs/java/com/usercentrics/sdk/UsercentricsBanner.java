/*
 * Stand-in for Usercentrics' UsercentricsBanner (com.usercentrics.sdk), which no Maven registry
 * serves: a plain dialog in which the user accepts or denies all services; the consents follow
 * that answer and are kept for the next start.
 */
package com.usercentrics.sdk;

import android.app.AlertDialog;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner {
    private final Context context;

    /**
     * settings is ignored, whereas Usercentrics' banner takes its look from it.
     */
    public UsercentricsBanner(Context context, BannerSettings settings) {
        this.context = context;
    }

    public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback) {
        final UsercentricsSDK sdk = Usercentrics.getInstance();
        final boolean zh = sdk.language.startsWith("zh");
        // Only accept-all and deny are offered; the real first layer also leads to a second layer
        // where services can be chosen one by one.
        new AlertDialog.Builder(context)
                .setTitle(zh ? "隐私设置" : "Privacy settings")
                .setMessage((zh ? "我们使用以下服务分析和改进游戏：" : "We use these services to analyse and improve the game: ")
                        + String.join(", ", sdk.getServiceNames()))
                .setCancelable(false)
                .setPositiveButton(zh ? "全部接受" : "Accept all", (d, w) ->
                        callback.invoke(new UsercentricsConsentUserResponse(sdk.saveAnswer(true))))
                .setNegativeButton(zh ? "拒绝" : "Deny", (d, w) ->
                        callback.invoke(new UsercentricsConsentUserResponse(sdk.saveAnswer(false))))
                .show();
    }
}
