/*
 * Customer service module. It keeps the application context and the latest module config. On show
 * it builds a support page URL from the config params, the language and the logged-in user, then
 * starts the SDK's WebViewActivity with it.
 */
package com.garrodor.sdk.impl.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.component.language.LanguageManager;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.ServiceUserInfo;
import com.garrodor.sdk.core.entity.UserInfo;
import com.garrodor.sdk.core.framework.platform.LRPlatform;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.service.BaseService;
import com.garrodor.sdk.game.ui.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * 客服模块实现：在 SDK 自己的 WebViewActivity 中打开客服页面。
 * Params app_key, app_domain and app_id come from config.json or, later, from sdk/init.
 */
public final class ServiceImpl extends BaseService {
    /**
     * The application context, set in onApplicationCreate and used when no activity is available.
     */
    public Context context;
    public ServiceUserInfo userInfo;

    @Override
    public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
        super.onApplicationCreate(context, moduleInfo);
        // Storing the application context means the module holds no reference to a short-lived
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * show reads its params again on every call instead of caching them, so new values take effect
     * on the next show.
     */
    @Override
    public void onNewModuleInfo(ModuleInfo moduleInfo) {
        // sdk/init hands in fresh params for a module already installed from config.json.
        this.moduleInfo = moduleInfo;
    }

    @Override
    public void setUserInfo(ServiceUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void show() {
        JSONObject params = getModuleParams();
        String appKey = params.optString("app_key");
        String appDomain = params.optString("app_domain");
        String appId = params.optString("app_id");
        // If any of the three is missing, the page is not opened. Only a log line records it, and
        // the caller is told nothing.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appDomain) || TextUtils.isEmpty(appId)) {
            Log.e(getModuleName() + "=>app_key、app_domain或app_id为空");
            return;
        }
        Uri.Builder builder = Uri.parse(appDomain.contains("://") ? appDomain : "https://" + appDomain).buildUpon()
                .appendQueryParameter("app_key", appKey)
                .appendQueryParameter("app_id", appId)
                .appendQueryParameter("language", LanguageManager.getInstance().getLanguage());
        UserInfo user = LRPlatform.getInstance().getUserInfo();
        // user_id is added only when LRPlatform has a user, so the page may open anonymously.
        if (user != null) {
            builder.appendQueryParameter("user_id", user.getId());
        }
        // The module usually arrives from sdk/init after the activity was handed out, so the
        // activity the SDK holds is used.
        Activity activity = SdkContext.getInstance().getActivity();
        // Falls back to the stored application context when the SDK holds no activity.
        Context from = activity != null ? activity : context;
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra(WebViewActivity.URL, builder.build().toString());
        intent.putExtra(WebViewActivity.DEFAULT_TITLE, StringUtil.get("lr_customer_service"));
        if (activity == null) {
            // An activity started from the application context must run in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Logs the full URL, including app_key and any user_id.
        Log.i(getModuleName() + "=>show:" + intent.getStringExtra(WebViewActivity.URL));
        from.startActivity(intent);
    }
}
