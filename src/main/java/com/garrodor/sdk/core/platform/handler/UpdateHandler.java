/*
 * Runs the update and module setup steps queued by InitCallback and by the download and permission
 * callbacks. A version update shows a dialog that leads, through UpdateClickListener, to
 * APK_DOWNLOAD_START. That step downloads the package while DownloadProgressCallback feeds
 * progress, completion or error back here, and completion launches the installer. Module config
 * from the server becomes module installs, and an init failure falls back to the SDK config's safe
 * modules. updateInfo and progressDialog are the state shared across these steps.
 */
package com.garrodor.sdk.core.platform.handler;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.garrodor.sdk.component.common.util.StringUtil;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.SdkConfig;
import com.garrodor.sdk.core.entity.UpdateInfo;
import com.garrodor.sdk.core.framework.analytics.LRAnalytics;
import com.garrodor.sdk.core.framework.analytics.LRAnalyticsConst;
import com.garrodor.sdk.core.module.ModuleInfo;
import com.garrodor.sdk.core.module.ModuleManager;
import com.garrodor.sdk.core.network.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateHandler extends UiHandler {
    /**
     * The caller's init callback, which InitCallback reads to report success or failure.
     */
    public ResultCallback callback;
    /**
     * Set by InitCallback before VERSION_UPDATE is queued; every update step reads the version,
     * content, mode and URL from here.
     */
    public UpdateInfo updateInfo;
    /**
     * Null when no dialog has been opened yet or after dismissProgressDialog has run.
     */
    public ProgressDialog progressDialog;

    //版本更新
    public static final int VERSION_UPDATE = 110;
    //更新APK开始
    public static final int APK_DOWNLOAD_START = 100;
    //更新APK进度
    public static final int APK_DOWNLOAD_UPDATE = 101;
    //更新APK完成后安装
    public static final int APK_DOWNLOAD_FINISH = 102;
    //更新APK错误
    public static final int APK_DOWNLOAD_ERROR = 103;
    //SDK模块配置
    public static final int MODULE_UPDATED = 111;
    //初始化失败
    public static final int INITIALIZE_FAILURE = 112;

    /**
     * Closes the dialog if one exists and always clears the field, so later progress messages see
     * null and are dropped.
     */
    public final void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * A null or empty list installs nothing; each module is marked delayed before ModuleManager
     * installs it.
     */
    public final void installModules(List<ModuleInfo> modules) {
        if (null != modules && !modules.isEmpty()) {
            for (ModuleInfo module : modules) {
                module.setDelayed(true);
                ModuleManager.getInstance().install(module);
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case VERSION_UPDATE: {
                // Logs the new version name and code before asking the user.
                Log.i(String.format("发现新版本%s（%d）", updateInfo.getVersionName(), updateInfo.getVersionCode()));
                //版本更新
                AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
                builder.setCancelable(false);
                builder.setTitle(StringUtil.get("lr_notice"));
                builder.setMessage(updateInfo.getContent());
                // Only an optional update gets a cancel button; a forced update offers just the
                // update button, on a dialog that cannot be dismissed any other way.
                if (!updateInfo.isForce()) {
                    //非强更
                    builder.setNeutralButton(StringUtil.get("lr_cancel"), null);
                }
                builder.setNegativeButton(StringUtil.get("lr_update_now"), new UpdateClickListener(this));
                builder.show();
                break;
            }
            case APK_DOWNLOAD_START: {
                // Always downloads to new.apk in the activity's external cache dir, deleting any
                // file left from an earlier attempt first.
                File file = new File(SdkContext.getInstance().getActivity().getExternalCacheDir(), "new.apk");
                if (file.exists()) {
                    file.delete();
                }
                // Replaces any dialog left from a previous download, so only one is shown.
                dismissProgressDialog();
                progressDialog = new ProgressDialog(SdkContext.getInstance().getActivity());
                progressDialog.setTitle(StringUtil.get("lr_downloading"));
                progressDialog.setMessage(updateInfo.getContent());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Neither back nor an outside touch closes it; dismissProgressDialog closes it on
                // finish, on error or when a new download starts.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                //开始下载更新
                HttpClient.downloadWithUrl(updateInfo.getUrl())
                        .savePath(file.getPath())
                        .build()
                        .execute(new DownloadProgressCallback(this));
                break;
            }
            case APK_DOWNLOAD_UPDATE: {
                // The progress arrives from DownloadProgressCallback as a boxed percent; once the
                // dialog has been dismissed it is ignored.
                if (null != progressDialog)
                    progressDialog.setProgress((Integer) msg.obj);
                break;
            }
            case APK_DOWNLOAD_FINISH: {
                //下载完成
                String apkPath = (String) msg.obj;
                dismissProgressDialog();
                try {
                    File apkFile = new File(apkPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri;
                    // From Android N on, handing a file URI to another app throws, so the file is
                    // shared through FileProvider. The authority is the package name plus
                    // .provider, e.g. com.example.game.provider, and read access is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = SdkContext.getInstance().getActivity();
                        String authority = SdkContext.getInstance().getActivity().getPackageName() + ".provider";
                        uri = FileProvider.getUriForFile(context, authority, apkFile);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    // The package archive MIME type makes the system installer handle the intent.
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    SdkContext.getInstance().getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(StringUtil.get("lr_notice"));
                    builder.setMessage(StringUtil.get("lr_install_fail"));
                    builder.setNegativeButton(StringUtil.get("lr_confirm"), null);
                    builder.show();
                }
                break;
            }
            case APK_DOWNLOAD_ERROR: {
                String msgStr = (String) msg.obj;
                dismissProgressDialog();
                AlertDialog.Builder builder = new AlertDialog.Builder(SdkContext.getInstance().getActivity());
                builder.setCancelable(false);
                builder.setTitle(StringUtil.get("lr_notice"));
                // The error text is appended to the localized prefix; a null message appears as
                // the text null.
                builder.setMessage(StringUtil.get("lr_download_fail") + msgStr);
                builder.setNegativeButton(StringUtil.get("lr_confirm"), null);
                builder.show();
                break;
            }
            case MODULE_UPDATED: {
                Object object = msg.obj;
                if (null != object) {
                    // Builds up to two modules from the server config: one analytics module
                    // listing every configured vendor, and one AiHelp module.
                    JSONObject config = (JSONObject) object;
                    //此处生成需要安装的模块列表
                    List<ModuleInfo> modules = new ArrayList<>();
                    ModuleInfo module;
                    //组装多渠道投放模块
                    JSONArray vendorArray = new JSONArray();
                    // Passing null as the fallback keeps a missing key null, so isEmpty treats
                    // missing and empty values alike.
                    String afDevKey = config.optString("af_dev_key", null);
                    if (!TextUtils.isEmpty(afDevKey)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", LRAnalyticsConst.Vendor.APPS_FLYER);
                            jsonObject.put("dev_key", afDevKey);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendorArray.put(jsonObject);
                    }
                    String tdAppId = config.optString("td_app_id", null);
                    String tdServerUrl = config.optString("td_server_url", null);
                    // ThinkingData needs both the app id and the server URL; when absent, the
                    // timezone defaults to an empty string and the timestamp to 0.
                    if (!TextUtils.isEmpty(tdAppId) && !TextUtils.isEmpty(tdServerUrl)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", LRAnalyticsConst.Vendor.THINKING_DATA);
                            jsonObject.put("app_id", tdAppId);
                            jsonObject.put("server_url", tdServerUrl);
                            jsonObject.put("timezone", config.optString("td_timezone"));
                            jsonObject.put("timestamp", config.optLong("timestamp"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendorArray.put(jsonObject);
                    }
                    String ajAppToken = config.optString("aj_app_token", null);
                    if (!TextUtils.isEmpty(ajAppToken)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", LRAnalyticsConst.Vendor.ADJUST);
                            jsonObject.put("app_token", ajAppToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        vendorArray.put(jsonObject);
                    }
                    // The analytics module is added only when at least one vendor is configured.
                    // For example, a config with only af_dev_key yields one module whose vendors
                    // array holds a single entry with id APPS_FLYER and that dev_key.
                    if (vendorArray.length() > 0) {
                        JSONObject extras = new JSONObject();
                        try {
                            extras.put("vendors", vendorArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        module = new ModuleInfo(LRAnalyticsConst.MODULE_ID, extras, true);
                    } else module = null;
                    if (null != module) {
                        modules.add(module);
                    }
                    //AiHelp模块
                    ModuleInfo aihelpModule;
                    String appKey = config.optString("aihelp_app_key", null);
                    String appDomain = config.optString("aihelp_app_domain", null);
                    String appId = config.optString("aihelp_app_id", null);
                    // All three AiHelp keys must be non-empty; otherwise no AiHelp module is
                    // installed.
                    if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appDomain) && !TextUtils.isEmpty(appId)) {
                        JSONObject aihelpExtras = new JSONObject();
                        try {
                            aihelpExtras.put("app_key", appKey);
                            aihelpExtras.put("app_domain", appDomain);
                            aihelpExtras.put("app_id", appId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        aihelpModule = new ModuleInfo(3, aihelpExtras, true);
                    } else aihelpModule = null;
                    if (null != aihelpModule) {
                        modules.add(aihelpModule);
                    }
                    // The list is empty when the config holds none of these keys, and then nothing
                    // is installed.
                    installModules(modules);
                }
                break;
            }
            case INITIALIZE_FAILURE: {
                SdkConfig sdkConfig = ModuleManager.getInstance().getSdkConfig();
                // Used when init failed: the SDK config's safe module list is installed in place
                // of the server config.
                List<ModuleInfo> moduleInfos = sdkConfig != null ? sdkConfig.getSafeModuleInfos() : null;
                if (null != moduleInfos && !moduleInfos.isEmpty()) {
                    Log.w("正在使用保底(safe_modules)模块配置参数...");
                    installModules(moduleInfos);
                    HashMap<String, Object> params = new HashMap<>();
                    // After the safe modules are installed, the failure text from InitCallback is
                    // sent as lr_error in an lr_init_fail event through the ThinkingData vendor.
                    params.put("lr_error", msg.obj);
                    LRAnalytics.getInstance().trackEvent(LRAnalyticsConst.Vendor.THINKING_DATA, "lr_init_fail", params);
                } else {
                    // With no safe modules configured, only an error is logged and no module is
                    // installed.
                    Log.e("未配置有效的保底(safe_modules)模块配置参数");
                }
                break;
            }
        }
    }
}
