package com.welnomex.proxy.nodeauth;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;

/**
 * Perform authentication for the Welnomex Proxy.
 */
public interface LoginStubIntf extends Remote, Serializable {
	
	/** source file IBM copyright **/
	static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n\n" + 
		"\n(C) Copyright IBM Corp. 2005 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" +
		"@(#)69   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/nodeauth/LoginStubIntf.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:01:38\n";

    /**
     * Login.
     *  @param clientCert Client CA certificate
     *  @param signature Client request hash value signed by private key
     *  @param issuerDN Certification Authority Distinguished Name
     *  @param clientHash Client request hash value
     *  @param userID Userid for base registry
     *  @return login result
     */
    MarshalledObject login(X509Certificate clientCert, byte[] signature, String issuerDN, String clientHash, String userID) throws RemoteException;
}
