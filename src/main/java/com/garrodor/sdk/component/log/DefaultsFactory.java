/*
 * Builds the fallback IPrinter, which writes each line straight to logcat through
 * android.util.Log.
 */
package com.garrodor.sdk.component.log;

import android.util.Log;

import com.garrodor.sdk.component.log.printer.IPrinter;

final class DefaultsFactory {
    private DefaultsFactory() {
    }

    /**
     * A printer that writes to logcat.
     */
    static IPrinter getDefaultPrinter() {
        return new IPrinter() {
            @Override
            public void println(int priority, String tag, String message) {
                // String.valueOf turns a null message into the text "null", so Log.println never
                // receives a null message.
                Log.println(priority, tag, String.valueOf(message));
            }
        };
    }
}
