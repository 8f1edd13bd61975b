/*
 * Tagged logger: instances hold a tag for info and warn, while the static debug and error take no
 * tag.
 */
package com.dalbeza.aifahuo.util;

/**
 * 日志
 */
public class Logger {

    private String tag = "aifahuo";

    public Logger(String tag) {

        // A null tag keeps the default "aifahuo".
        if (tag != null) {
            this.tag = tag;
        }
    }

    public static Logger create(String tag) {
        return new Logger(tag);
    }

    public void info(String msg) {
    }

    public void warn(String msg) {
    }

    public static void debug(String msg) {
    }

    public static void error(String msg) {
    }
}
