/*
 * Stand-in for the ITCAM toolkit's LogUtil (com.ibm.tivoli.itcam.toolkit.util.logging),
 * which cannot be had. Its loggers hand the work on to java.util.logging and
 * print to standard error: INFO and above by default, until setLogLevel changes it.
 */
package com.ibm.tivoli.itcam.toolkit.util.logging;

import com.ibm.tivoli.logging.jflt.IExtendedLogger;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class LogUtil {

    public static IExtendedLogger getMessageLogger(String component, String bundleName) {
        return new JulLogger(component, ResourceBundle.getBundle(bundleName));
    }

    public static IExtendedLogger getTraceLogger(String component) {
        return new JulLogger(component, null);
    }

    private static class JulLogger implements IExtendedLogger {
        private final Logger logger;
        private final ResourceBundle bundle;

        JulLogger(String component, ResourceBundle bundle) {
            this.bundle = bundle;
            logger = Logger.getLogger(component);
            logger.setUseParentHandlers(false);
            logger.setLevel(LogLevel.INFO);
            ConsoleHandler handler = new ConsoleHandler();
            handler.setLevel(Level.ALL);
            handler.setFormatter(new Formatter() {
                public String format(LogRecord r) {
                    String text = String.format("%1$tF %1$tT %2$s %3$s %4$s %5$s%n", r.getMillis(),
                            r.getLevel(), r.getSourceClassName(), r.getSourceMethodName(), r.getMessage());
                    return r.getThrown() == null ? text : text + stackTrace(r.getThrown());
                }
            });
            logger.addHandler(handler);
        }

        private static String stackTrace(Throwable exc) {
            java.io.StringWriter out = new java.io.StringWriter();
            exc.printStackTrace(new java.io.PrintWriter(out));
            return out.toString();
        }

        private static String name(Object source) {
            return source instanceof String ? (String) source : source.getClass().getName();
        }

        public boolean isLogging(LogLevel level) {
            return logger.isLoggable(level);
        }

        public void setLogLevel(LogLevel level) {
            logger.setLevel(level);
        }

        public void entry(LogLevel level, Object source, String method) {
            logger.logp(level, name(source), method, "ENTRY");
        }

        public void exit(LogLevel level, Object source, String method) {
            logger.logp(level, name(source), method, "RETURN");
        }

        public void exit(LogLevel level, Object source, String method, Object result) {
            logger.logp(level, name(source), method, "RETURN " + result);
        }

        public void log(LogLevel level, Object source, String method, String text) {
            logger.logp(level, name(source), method, text);
        }

        public void exception(LogLevel level, Object source, String method, Throwable exc) {
            logger.logp(level, name(source), method, "THROW", exc);
        }

        public void message(LogLevel level, Object source, String method, String key, Object... args) {
            if (!logger.isLoggable(level)) {
                return;
            }
            String text = key;
            try {
                text = MessageFormat.format(bundle.getString(key), args);
            } catch (MissingResourceException e) {
                // an unknown key is logged as it is
            }
            logger.logp(level, name(source), method, text);
        }
    }
}
