/*
 * Stand-in for the IBM JLog toolkit's IExtendedLogger (com.ibm.tivoli.logging.jflt),
 * which cannot be had: the calls that the port consolidator makes on its
 * message and trace loggers. LogUtil hands out the implementation.
 */
package com.ibm.tivoli.logging.jflt;

public interface IExtendedLogger {

    boolean isLogging(LogLevel level);

    void setLogLevel(LogLevel level);

    void entry(LogLevel level, Object source, String method);

    void exit(LogLevel level, Object source, String method);

    void exit(LogLevel level, Object source, String method, Object result);

    void log(LogLevel level, Object source, String method, String text);

    void exception(LogLevel level, Object source, String method, Throwable exc);

    /** Logs the text that the key has in the logger's message bundle, its {0}, {1}... filled in. */
    void message(LogLevel level, Object source, String method, String key, Object... args);
}
