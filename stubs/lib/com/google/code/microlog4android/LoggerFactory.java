// Replacement of microlog4android's LoggerFactory, written for this project from its caller
// jp.co.ralmevia.ozziocloud.core.util.Log: class loggers take their level from the root logger.
package com.google.code.microlog4android;

public class LoggerFactory {
    private static final Logger ROOT = new Logger(null);

    public static Logger getLogger() {
        return ROOT;
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(ROOT);
    }
}
