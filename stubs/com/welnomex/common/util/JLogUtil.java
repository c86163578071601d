/*
 * Stand-in for the product's com.welnomex.common.util.JLogUtil, which cannot
 * be had: maps the int log levels of ProxyConstants to LogLevel.
 */
package com.welnomex.common.util;

import com.ibm.tivoli.logging.jflt.LogLevel;

public class JLogUtil {

    /** @return the LogLevel of -2 (ERROR) to 3 (DEBUG_MAX), null for any other level */
    public static LogLevel getLogLevel(int level) {
        switch (level) {
            case -2: return LogLevel.ERROR;
            case -1: return LogLevel.WARN;
            case 0: return LogLevel.INFO;
            case 1: return LogLevel.DEBUG_MIN;
            case 2: return LogLevel.DEBUG_MID;
            case 3: return LogLevel.DEBUG_MAX;
            default: return null;
        }
    }
}
