/*
 * Declares a checked exception, with or without a message, that callers must declare or catch. As
 * an Exception it is caught by generic catch (Exception) handlers, unlike this package's
 * AssertionError.
 */
package com.welnomex.proxy;

public class ConfigurationException extends Exception {

    public static final String COPYRIGHT =
  "Licensed Materials - Property of Example Vendor\n\n" +
  "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
  "@(#)75   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ConfigurationException.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:01:01\n";

  public ConfigurationException() {
    super();
  }

  public ConfigurationException(String msg) {
    super(msg);
  }

}
