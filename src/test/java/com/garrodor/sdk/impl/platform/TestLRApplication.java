/*
 * Resets SDK statics left by the previous test, attaches the two init providers, then runs
 * LRApplication.onCreate. Both providers must be attached before super.onCreate, since the SDK's
 * startup depends on them.
 */
package com.garrodor.sdk.impl.platform;

import android.content.pm.ProviderInfo;

import com.facebook.internal.FacebookInitProvider;
import com.garrodor.sdk.core.common.SdkContext;
import com.garrodor.sdk.core.event.ActivityEventManager;
import com.garrodor.sdk.core.event.IActivityEvent;
import com.garrodor.sdk.core.module.BaseModule;
import com.garrodor.sdk.core.module.ModuleManager;
import com.google.firebase.provider.FirebaseInitProvider;

/**
 * Test support, not a test: Robolectric runs "Test" + the manifest's application class when one is on the class path.
 * A device creates the manifest's content providers before Application.onCreate; Robolectric does not. Of those,
 * the game needs FacebookInitProvider (the Facebook login provider is built during init) and push needs
 * FirebaseInitProvider (FirebaseApp), so they are attached here first, as the device would, and the manifest's
 * LRApplication then starts as usual. Robolectric also keeps static singletons from one test's Application to the
 * next, where a device starts each process empty: the installed modules and their event observers, the game's
 * callback and the results queued for it are dropped first.
 */
public class TestLRApplication extends LRApplication {
    @Override
    public void onCreate() {
        // Observers are removed before the list is cleared; once it is cleared, the old modules
        // can no longer be found to unregister them.
        for (BaseModule module : ModuleManager.getInstance().modules) {
            if (module instanceof IActivityEvent) {
                ActivityEventManager.getInstance().removeObserver((IActivityEvent) module);
            }
        }
        ModuleManager.getInstance().modules.clear();
        SdkContext.getInstance().setCallback(null);
        SdkContext.getInstance().actionQueue = null;
        // attachInfo with a ProviderInfo runs the provider's onCreate, as the system does when it
        // creates a provider.
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".FacebookInitProvider";
        new FacebookInitProvider().attachInfo(this, info);
        ProviderInfo firebase = new ProviderInfo();
        firebase.authority = getPackageName() + ".firebaseinitprovider";
        new FirebaseInitProvider().attachInfo(this, firebase);
        // Runs last, so LRApplication starts on emptied singletons with both providers in place.
        super.onCreate();
    }
}
