/*
 * Stand-in for the generated stub of the product's LoginStubImpl, which cannot
 * be had: what a registered LoginStubImpl travels as. It forwards login to the
 * registered login stub through RMI.
 */
package com.welnomex.common.net;

import com.welnomex.proxy.nodeauth.LoginStubIntf;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.security.cert.X509Certificate;

public final class LoginStubImplRef implements LoginStubIntf {

    private final LoginStubIntf loginStub;

    LoginStubImplRef(LoginStubIntf loginStub) {
        this.loginStub = loginStub;
    }

    public MarshalledObject login(X509Certificate clientCert, byte[] signature, String uid,
                                  String pswd, String ip) throws RemoteException {
        return loginStub.login(clientCert, signature, uid, pswd, ip);
    }
}
