/*
 * Stand-in for the kernel's ServiceProxy (com.welnomex.kernel.common), which
 * cannot be had: a service's marshalled stub with its attribute.
 */
package com.welnomex.kernel.common;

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
            return service.get();
        } catch (Exception e) {
            throw new RemoteException("Failed to get the service " + attribute, e);
        }
    }

    public ServiceAttribute getServiceAttribute() {
        return attribute;
    }
}
