/*
 * Static facade over one Log created for this class. Each method passes a fixed category string
 * and either a message or a throwable to the matching level.
 */
package com.welnomex.proxy;

import com.welnomex.common.log.Log;

public class Logger {

    public static final String COPYRIGHT =
  "Licensed Materials - Property of Example Vendor\n\n" +
  "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
  "@(#)80   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/Logger.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:01:13\n";

    private static Log log_ = null;

    public static final String ERROR = "ERROR";
    public static final String INFO = "INFO";
    public static final String DEBUG = "DEBUG";
    public static final String DEFAULT = "DEFAULT";

    static {
	// If creating the Log fails, the error is only printed and log_ stays null, so later calls
	// throw NullPointerException.
	try
	{
	    log_ = new Log (Logger.class);
	}
	catch (Throwable exc)
	{
	    exc.printStackTrace();
	}
    }

    public static void log(String mesg){
	log_.info(INFO, mesg);	
    }

    public static void logDebug(String mesg){
	log_.debug(DEBUG, mesg);
    }

    public static void log(Throwable exc) {
	log_.error(ERROR, exc);
    }

    /**
     * The Throwable overloads for debug and error write two entries: the message text first, then
     * the throwable itself.
     */
    public static void logDebug(Throwable exc) {
	log_.debug(DEBUG, exc.getMessage());
	log_.debug(DEBUG, exc);	
    }

    public static void logError(Throwable exc) {
	log_.error(ERROR, exc.getMessage());
	log_.error(ERROR, exc);
    }

    public static void logError(String mesg){
	log_.error(ERROR, mesg);
    }
}
