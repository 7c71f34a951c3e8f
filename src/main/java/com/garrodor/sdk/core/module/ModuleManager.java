/*
 * Loads the SDK's JSON config from the app's assets, creates a module instance for each configured
 * id by reflection, and drives the modules' lifecycle. onApplicationCreate must run first: it
 * stores the Application that config loading and install both use, then installs the configured
 * modules and fails if no main module results. onActivityCreate later forwards the Activity to
 * every installed module.
 */
package com.garrodor.sdk.core.module;

import android.app.Activity;
import android.app.Application;

import com.garrodor.sdk.component.common.json.JsonParser;
import com.garrodor.sdk.core.common.Log;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.entity.SdkConfig;
import com.garrodor.sdk.core.framework.platform.LRPlatformConst;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
  渠道模块管理类
 */
public final class ModuleManager {

    public static final ModuleManager instance = new ModuleManager();

    public Application application;//应用实例对象
    public final List<BaseModule> modules = new ArrayList<BaseModule>();//模块实例对象列表
    public SdkConfig sdkConfig;
    public ModuleListenerGroup listeners;

    private ModuleManager() {

    }

    public static ModuleManager getInstance() {
        return instance;
    }

    private void installAll() {
        //遍历安装全部模块
        SdkConfig sdkConfig = getSdkConfig();
        // An unreadable config file reaches this check as a null SdkConfig, so that case and an
        // empty module list both stop startup with an exception.
        if (sdkConfig == null || sdkConfig.getModuleInfos() == null || sdkConfig.getModuleInfos().isEmpty()) {
            throw new RuntimeException("读取Sdk配置失败，请检查配置是否正确！");
        }
        for (ModuleInfo moduleInfo : sdkConfig.getModuleInfos()) {
            install(moduleInfo);
        }
        // A failed install is only logged, so this is the check that turns a missing main module
        // into a startup failure.
        if (getMainModule() == null) {
            throw new RuntimeException("创建主模块实例失败，请检查配置！");
        }
    }

    public void addListener(IModuleListener listener) {
        if (listeners == null) {
            listeners = new ModuleListenerGroup();
        }
        listeners.listeners.add(listener);
    }

    public BaseModule getMainModule() {
        //获取主模块
        return getModule(LRPlatformConst.MODULE_ID);
    }

    /**
     * Linear scan in install order that returns the first module reporting that id, or null.
     */
    public BaseModule getModule(int moduleId) {
        //获取指定模块
        for (BaseModule module : modules) {
            if (moduleId == module.getModuleId()) {
                return module;
            }
        }
        return null;
    }

    public SdkConfig getSdkConfig() {
        //获取SDK配置
        if (sdkConfig == null) {
            try {
                // The lower-cased literal gives the asset path lrsdk/config.json. application must
                // already be set, or this throws a NullPointerException.
                InputStream inputStream = application.getAssets().open("LRSdk".toLowerCase() + "/config.json");
                byte[] content = new byte[inputStream.available()];
                inputStream.read(content);
                inputStream.close();
                sdkConfig = JsonParser.parse(new JSONObject(new String(content)), SdkConfig.class);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                // Leaving the cache null means the next call reads the file again.
                sdkConfig = null;
            }
        }
        return sdkConfig;
    }

    public void install(ModuleInfo moduleInfo) {
        //安装指定模块
        if (moduleInfo == null) {
            Log.w("安装模块失败，ModuleInfo为空");
            return;
        }
        //检查模块是否已安装
        for (BaseModule module : modules) {
            if (moduleInfo.getId() == module.getModuleId()) {
                Log.w(String.format("%s模块已安装", module.getModuleName()));
                module.onNewModuleInfo(moduleInfo);
                return;
            }
        }
        BaseModule module = null;
        String moduleClass = null;
        // Ids 1 to 6 map to fixed class names; any other id leaves moduleClass null and ends at
        // the failure log below.
        switch (moduleInfo.getId()) {
            case 1://主模块
                moduleClass = "com.garrodor.sdk.impl.platform.PlatformImpl";
                break;
            case 2://统计模块
                moduleClass = "com.garrodor.sdk.impl.analytics.AnalyticsImpl";
                break;
            case 3://客服模块
                moduleClass = "com.garrodor.sdk.impl.service.ServiceImpl";
                break;
            case 4://推送模块
                moduleClass = "com.garrodor.sdk.impl.push.PushImpl";
                break;
            case 5://分享模块
                moduleClass = "com.garrodor.sdk.impl.share.ShareImpl";
                break;
            case 6://运营模块
                moduleClass = "com.garrodor.sdk.impl.cmp.CmpImpl";
                break;
        }
        if (moduleClass != null) {
            try {
                // Needs an accessible no-argument constructor. A missing class, a constructor that
                // fails, or a class that is not a BaseModule is caught and leaves module null.
                module = (BaseModule) Class.forName(moduleClass).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (module == null) {
            Log.w("创建模块失败，" + moduleInfo);
            return;
        }
        // The module is added before its onApplicationCreate runs, so getModule calls made from
        // inside that hook already find it.
        modules.add(module);
        Log.i(String.format("成功安装%s模块", module.getModuleName()));
        module.onApplicationCreate(application, moduleInfo);
        // A module installed later (from sdk/init or safe_modules) gets the activity it missed.
        Activity activity = SdkContext.getInstance().getActivity();
        // A module that is not delayed gets its Activity only through onActivityCreate, and so
        // does a delayed module when SdkContext has no Activity yet.
        if (moduleInfo.isDelayed() && activity != null) {
            module.onActivityCreate(activity);
        }

        //检查注册监听是否存在
        if (listeners != null) {
            for (IModuleListener listener : listeners.listeners) {
                listener.onModuleInstalled(module);
            }
        }
    }

    public void onActivityCreate(Activity activity) {
        //检查主模块是否为空
        if (getMainModule() == null) {
            // Reached, for example, when onApplicationCreate was never called, because installAll
            // itself throws when the main module is missing.
            throw new RuntimeException("主模块实例为空，请检查以下配置！\n" +
                    "1.Application继承" + "LRSdk" + "Application\n" +
                    "2.正确放置Sdk配置文件");
        }

        //保存Activity引用
        for (BaseModule module : modules) {
            // A delayed module installed after this point gets the current Activity from install().
            module.onActivityCreate(activity);
        }
    }

    public void onApplicationCreate(Application application) {
        //保存Application实例
        this.application = application;
        //安装全部模块
        installAll();
    }
}
