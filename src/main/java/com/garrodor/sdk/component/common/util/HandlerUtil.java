/*
 * Shared Handler on the main looper, so posted runnables run on the UI thread.
 */
package com.garrodor.sdk.component.common.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    public static final Handler defaultHandler = new Handler(Looper.getMainLooper());
}
