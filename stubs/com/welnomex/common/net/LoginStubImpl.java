/*
 * Stand-in for the product's com.welnomex.common.net.LoginStubImpl, which
 * cannot be had: the login stub that guards a service in secure mode. It is
 * exported on the service's port; a caller that passes the project's
 * ServerLoginHelper check gets the guarded service (the delegate) back.
 * Registered, it travels as a LoginStubImplRef: like the product's generated
 * stubs (LoginStubImpl_Stub), its class name holds "LoginStubImpl", which the
 * project's login code looks for; RMI's own dynamic stubs don't.
 */
package com.welnomex.common.net;

import com.welnomex.proxy.nodeauth.LoginStubIntf;
import com.welnomex.proxy.nodeauth.ServerLoginHelper;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.security.cert.X509Certificate;

public class LoginStubImpl implements LoginStubIntf {

    private final Remote delegate;
    private final int port;
    private final String type;

    public LoginStubImpl(Remote delegate, int port, String type) throws Exception {
        this.delegate = delegate;
        this.port = port;
        this.type = type;
    }

    public void register(RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        UnicastRemoteObject.exportObject(this, port, csf, ssf);
    }

    public void register() throws RemoteException {
        UnicastRemoteObject.exportObject(this, port);
    }

    public void unregister() throws NoSuchObjectException {
        UnicastRemoteObject.unexportObject(this, true);
    }

    public MarshalledObject login(X509Certificate clientCert, byte[] signature, String uid,
                                  String pswd, String ip) throws RemoteException {
        ServerLoginHelper.setUserId(System.getProperty("nodeauth.userid", "svcagent"));
        ServerLoginHelper.getInstance().login(clientCert, signature, uid, pswd, ip);
        try {
            return new MarshalledObject(delegate);
        } catch (IOException e) {
            throw new RemoteException("Failed to marshal the " + type + " stub", e);
        }
    }

    protected Object writeReplace() throws ObjectStreamException {
        try {
            return new LoginStubImplRef((LoginStubIntf) RemoteObject.toStub(this));
        } catch (NoSuchObjectException e) {
            throw new InvalidObjectException("login stub is not registered");
        }
    }
}
