/*
 * Stand-in for the IBM JLog toolkit's LogLevel (com.ibm.tivoli.logging.jflt),
 * which cannot be had. The levels are java.util.logging levels, so that the
 * loggers of LogUtil filter on them.
 */
package com.ibm.tivoli.logging.jflt;

import java.util.logging.Level;

public class LogLevel extends Level {

    public static final LogLevel ERROR = new LogLevel("ERROR", Level.SEVERE.intValue());
    public static final LogLevel WARN = new LogLevel("WARN", Level.WARNING.intValue());
    public static final LogLevel INFO = new LogLevel("INFO", Level.INFO.intValue());
    public static final LogLevel DEBUG_MIN = new LogLevel("DEBUG_MIN", Level.FINE.intValue());
    public static final LogLevel DEBUG_MID = new LogLevel("DEBUG_MID", Level.FINER.intValue());
    public static final LogLevel DEBUG_MAX = new LogLevel("DEBUG_MAX", Level.FINEST.intValue());

    protected LogLevel(String name, int value) {
        super(name, value);
    }
}
