/*
 * Stand-in for the product's log helper com.welnomex.common.log.Log, which
 * cannot be had: a java.util.logging logger named after the class it serves.
 */
package com.welnomex.common.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    public Log(Class owner) {
        logger = Logger.getLogger(owner.getName());
    }

    public void info(String category, Object text) {
        write(Level.INFO, category, text);
    }

    public void debug(String category, Object text) {
        write(Level.FINE, category, text);
    }

    public void error(String category, Object text) {
        write(Level.SEVERE, category, text);
    }

    private void write(Level level, String category, Object text) {
        if (text instanceof Throwable) {
            logger.log(level, category, (Throwable) text);
        } else {
            logger.log(level, category + " " + text);
        }
    }
}
