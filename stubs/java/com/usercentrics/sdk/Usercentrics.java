/*
 * Stand-in for Usercentrics' entry point (com.usercentrics.sdk), which no Maven registry serves.
 * initialize() readies the SDK for one settings id; isReady() answers on the main thread with
 * whether consent still has to be collected and the stored consents.
 */
package com.usercentrics.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Usercentrics {
    private static UsercentricsSDK instance;

    private Usercentrics() {
    }

    public static void initialize(Context context, UsercentricsOptions options) {
        instance = new UsercentricsSDK(context.getApplicationContext(), options);
    }

    public static UsercentricsSDK getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Usercentrics is not initialized");
        }
        return instance;
    }

    public static void isReady(Function1<UsercentricsReadyStatus, Unit> onSuccess, Function1<UsercentricsError, Unit> onFailure) {
        // Answers on the next main-loop turn without loading anything, whereas Usercentrics' SDK
        // answers once initialize has fetched the settings from its servers.
        new Handler(Looper.getMainLooper()).post(() -> {
            UsercentricsSDK sdk = instance;
            if (sdk == null) {
                onFailure.invoke(new UsercentricsError("Usercentrics is not initialized"));
            } else {
                onSuccess.invoke(new UsercentricsReadyStatus(sdk.shouldCollectConsent(), sdk.getConsents()));
            }
        });
    }
}
