/*
 * Declares an unchecked error with an optional message. As a subclass of Error it needs no throws
 * clause and escapes catch (Exception) blocks, and within this package its simple name hides
 * java.lang.AssertionError.
 */
package com.welnomex.proxy;

public class AssertionError extends Error {

    public static final String COPYRIGHT =
  "Licensed Materials - Property of Example Vendor\n\n" +
  "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
  "@(#)72   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/AssertionError.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:00:52\n";

    public AssertionError() {
	super();
    }

    public AssertionError(String message) {
	super(message);
    }
}
