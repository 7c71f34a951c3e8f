/*
 * Unity's player activity with five bridge plugins held in one fixed list. Each override runs the
 * player's own handling first and then calls the same hook on every plugin in list order, so
 * plugins see each event after Unity has processed it. getPlugin is how the bridge's objects are
 * found by name.
 */
package com.zenvorio.gamety;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The game's launcher: Unity's player activity with the bridge objects Unity calls. It hands
 * them the Application and itself, then forwards every lifecycle call and activity result.
 */
public class GameActivity extends UnityPlayerActivity {

    private final SDK mSDK = new SDK();
    private final NativePlatform mNativePlatform = new NativePlatform();
    private final Push mPush = new Push();
    private final Share mShare = new Share();
    private final ThinkingDataLRN mThinkingData = new ThinkingDataLRN();
    /**
     * Fixed-size list; its order is the order in which every hook reaches the plugins.
     */
    private final List<PluginBase> mPlugins = Arrays.asList(mSDK, mNativePlatform, mPush, mShare, mThinkingData);

    /**
     * The bridge object Unity knows by its class name (SDK, NativePlatform, Push, Share,
     * ThinkingDataLRN), or null.
     */
    public PluginBase getPlugin(String name) {
        for (PluginBase plugin : mPlugins) {
            // Exact, case-sensitive match on getSimpleName, which carries no package: "Share"
            // finds mShare.
            if (plugin.getClass().getSimpleName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Two passes: every plugin gets the Application before any plugin's onCreate runs, so one
        // plugin's onCreate can rely on another's mApplication being set.
        for (PluginBase plugin : mPlugins) {
            plugin.onApplicationCreate(getApplication());
        }
        for (PluginBase plugin : mPlugins) {
            plugin.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (PluginBase plugin : mPlugins) {
            plugin.onStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        for (PluginBase plugin : mPlugins) {
            plugin.onRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PluginBase plugin : mPlugins) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (PluginBase plugin : mPlugins) {
            plugin.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (PluginBase plugin : mPlugins) {
            plugin.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (PluginBase plugin : mPlugins) {
            plugin.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, including the plugins' through
        // mActivity, see this one rather than the launch intent.
        setIntent(intent);
        for (PluginBase plugin : mPlugins) {
            plugin.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every plugin sees every result and must filter by its own requestCode.
        super.onActivityResult(requestCode, resultCode, data);
        for (PluginBase plugin : mPlugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (PluginBase plugin : mPlugins) {
            plugin.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (PluginBase plugin : mPlugins) {
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (PluginBase plugin : mPlugins) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The activity stays: the bridge decides what back means (the SDK opens its exit flow).
     */
    @Override
    public void onBackPressed() {
        // There is no super call, which is what keeps the activity alive; every plugin is notified
        // in list order even when an earlier one acted on the press.
        for (PluginBase plugin : mPlugins) {
            plugin.onBackPressed();
        }
    }
}
