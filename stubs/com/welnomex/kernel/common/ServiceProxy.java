/*
 * Stand-in for the kernel's ServiceProxy (com.welnomex.kernel.common), which
 * cannot be had: a service's marshalled stub with its attribute. A service
 * that joined behind a login stub (secure mode) is logged in to with the
 * project's ServerLoginHelper, and its own stub is handed out.
 */
package com.welnomex.kernel.common;

import com.welnomex.proxy.nodeauth.LoginStubIntf;
import com.welnomex.proxy.nodeauth.ServerLoginHelper;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

public class ServiceProxy implements Serializable {

    private final MarshalledObject service;
    private final ServiceAttribute attribute;

    public ServiceProxy(MarshalledObject service, ServiceAttribute attribute, Object lease) {
        this.service = service;
        this.attribute = attribute;
    }

    /** @return the service's stub, null when there is none */
    public Object getService() throws RemoteException {
        if (service == null) {
            return null;
        }
        try {
            Object stub = service.get();
            if (stub instanceof LoginStubIntf) {
                ServerLoginHelper.setUserId(System.getProperty("nodeauth.userid", "svcagent"));
                stub = ServerLoginHelper.getInstance().getServerStub((LoginStubIntf) stub).get();
            }
            return stub;
        } catch (Exception e) {
            throw new RemoteException("Failed to get the service " + attribute, e);
        }
    }

    public ServiceAttribute getServiceAttribute() {
        return attribute;
    }
}
