package com.welnomex.proxy.nodeauth;

import com.welnomex.common.net.LoginStubImpl;
import com.welnomex.proxy.ProxyConstants;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.rmi.Remote;

/**
 * Perform authentication for the Welnomex Proxy.
 */
public class ProxyLoginStubImpl extends LoginStubImpl implements ProxyConstants, LoginStubIntf {

	/** source file IBM copyright **/
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n\n" + 
		"\n(C) Copyright IBM Corp. 2005 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" +
		"@(#)70   1.4   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/nodeauth/ProxyLoginStubImpl.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 9/22/06 21:21:48\n";
	
	/**
	 * Constructor to set up the proxy login stub.
	 * @param delegate Reference to this object stub
	 * @param port port of the login stub
	 */
	public ProxyLoginStubImpl(Remote delegate, int port) throws Exception {
		
		// The superclass constructor must run first. If it fails, no entry trace is written.
		super(delegate, port, "proxy");
		
		final String METHOD_NAME = "ProxyLoginStubImpl(Remote delegate, int port)";		
		// Entry and exit traces are written only when DEBUG_MID tracing is on, and nothing runs
		// between them.
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {			
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD_NAME);
		}

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {			
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD_NAME);
		}
	}
}
