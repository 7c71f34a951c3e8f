/*
 * Base class for installed modules. ModuleManager calls onApplicationCreate to store the module's
 * config and onActivityCreate to keep a weak Activity reference, and the final helpers read that
 * state. Action callbacks go to SdkContext tagged with the module's own id.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.garrodor.sdk.component.common.util.Hud;
import com.garrodor.sdk.core.common.SdkContext;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/*
  基础模块
 */
public abstract class BaseModule extends ReflectiveInvoker implements IModule, IModuleLifecycle {

    public ModuleInfo moduleInfo;
    /**
     * Weak, so the Activity is not kept alive by the module. It is null until onActivityCreate
     * runs, so getActivity throws before that call and returns null once the Activity is
     * collected.
     */
    public WeakReference<Activity> activityRef;

    public final Activity getActivity() {
        return activityRef.get();
    }

    public final ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public final JSONObject getModuleParams() {
        return getModuleInfo().getParams();
    }

    public final boolean isDebugEnabled() {
        return SdkContext.getInstance().isDebugEnabled();
    }

    public final void onActionCallback(int actionId, Object param) {
        SdkContext.getInstance().onActionCallback(getModuleId(), actionId, param);
    }

    /**
     * Needs a live Activity both when the Runnable is posted and when it runs. Debug mode shows a
     * non-cancelable dialog whose single button only dismisses it; otherwise a toast is shown.
     */
    public final void throwError(final String message) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isDebugEnabled()) {
                    //调试模式下弹框显示
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setTitle("调试错误");
                    builder.setMessage(message);
                    builder.setNegativeButton("确定", null);
                    builder.show();
                } else {
                    Hud.showToast(getActivity(), message);
                }
            }
        });
    }

    @Override
    public void onApplicationCreate(Context context, ModuleInfo moduleInfo) {
        //保存模块配置信息
        this.moduleInfo = moduleInfo;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        //保存Activity引用
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * ModuleManager calls this when an id that is already installed is installed again; the
     * default keeps the old moduleInfo.
     */
    public void onNewModuleInfo(ModuleInfo moduleInfo) {

    }
}
