/*
 * Output sink for the log component, one call per formatted log line.
 */
package com.garrodor.sdk.component.log.printer;

/**
 * Writes one log line; priority uses the android.util.Log constants.
 */
public interface IPrinter {
    void println(int priority, String tag, String message);
}
