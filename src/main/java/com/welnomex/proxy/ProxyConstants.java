/*
 * Holds the constants shared by implementing classes such as KernelProxyService: component and
 * bundle names, the message and trace loggers built from them, and integer log levels.
 */
package com.welnomex.proxy;

import com.ibm.tivoli.logging.jflt.IExtendedLogger;

public interface ProxyConstants {

  public static final String COPYRIGHT =
      "Licensed Materials - Property of Example Vendor\n\n" +
      "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
      "US Government Users Restricted Rights - Use, duplication or\n" +
      "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
      "@(#)79   1.3   ppe.proxy/src/java/com/welnomex/proxy/KernelProxyService.java, am_ppe.proxy, itcam6, 20050418043007 2/25/05 13:29:07\n";

  public static final String MSGS_COMPONENT =
      "CYN.msg.portconsolidator";
  public static final String TRACE_COMPONENT =
      "CYN.trc.portconsolidator";
  public static final String DATACOLLECTOR_MSGS =
      "com.ibm.tivoli.proxy.resource.LogMessages";

  /**
   * Built once when the interface is initialized, so every implementer shares the same two logger
   * instances.
   */
  public static final IExtendedLogger MSG_LOGGER =
      com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil.getMessageLogger(MSGS_COMPONENT, DATACOLLECTOR_MSGS);

  public static final IExtendedLogger TRC_LOGGER =
      com.ibm.tivoli.itcam.toolkit.util.logging.LogUtil.getTraceLogger(TRACE_COMPONENT);

  /**
   * Log levels
   */
  public static final int ERROR = -2;
  /**
   * Levels rise in verbosity from ERROR at -2 through INFO at 0 to DEBUG_MAX at 3.
   */
  public static final int WARN = -1;
  public static final int INFO = 0;
  public static final int DEBUG_MIN = 1;
  public static final int DEBUG_MID = 2;
  public static final int DEBUG_MAX = 3;

}
