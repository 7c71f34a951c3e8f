/*
 * Filters messages by a priority threshold and sends each one that passes to every non-null
 * IPrinter. Builder fills in a default tag and a single default printer when none were set. The
 * threshold starts at 0, so every android.util.Log level passes until setPriority or the builder
 * raises it.
 */
package com.garrodor.sdk.component.log;

import android.util.Log;

import com.garrodor.sdk.component.log.printer.IPrinter;

public final class Logger {

    private final String tag;
    private final IPrinter[] printers;
    /**
     * Not final, so setPriority can change the threshold after the logger is built.
     */
    private int priority;

    public Logger(Builder builder) {
        priority = builder.priority;
        tag = builder.tag;
        printers = builder.printers;
    }

    /**
     * DEBUG 日志
     */
    public void d(String message) {
        println(Log.DEBUG, tag, message);
    }

    /**
     * ERROR 日志
     */
    public void e(String message) {
        println(Log.ERROR, tag, message);
    }

    public int getPriority() {
        return priority;
    }

    /**
     * INFO 日志
     */
    public void i(String message) {
        println(Log.INFO, tag, message);
    }


    /**
     * Drops messages ranked below the threshold. For example, a threshold of Log.WARN (5) drops d
     * (DEBUG, 3) and i (INFO, 4) but keeps w and e. The tag argument here replaces the logger's
     * own tag.
     */
    public void println(int priority, String tag, String message) {
        if (this.printers == null || priority < this.priority) {
            return;
        }
        for (IPrinter printer : this.printers) {
            if (printer != null) {
                printer.println(priority, tag, message);
            }
        }
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * VERBOSE 日志
     */
    public void v(String message) {
        println(Log.VERBOSE, tag, message);
    }

    /**
     * WARN 日志
     */
    public void w(String message) {
        println(Log.WARN, tag, message);
    }

    public static class Builder {

        private int priority;
        private String tag;
        private IPrinter[] printers;


        private void initEmptyFieldsWithDefaultValues() {
            if (tag == null) {
                tag = Logger.class.getSimpleName();
            }
            if (printers == null) {
                printers = new IPrinter[]{DefaultsFactory.getDefaultPrinter()};
            }
        }

        public Logger build() {
            initEmptyFieldsWithDefaultValues();
            return new Logger(this);
        }

        /**
         * 设置打印器
         */
        public Builder printers(IPrinter... printers) {
            // The array is kept as given. Calling printers() with no arguments stores an empty
            // array, not null, so no default printer is added and nothing is printed.
            this.printers = printers;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }
        
    }
}
