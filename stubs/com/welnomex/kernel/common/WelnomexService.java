/*
 * Stand-in for the kernel's WelnomexService (com.welnomex.kernel.common),
 * which cannot be had: the base of a service, which joins the kernel
 * stand-in (KernelServer, found through kernel.rfs.address) and leaves it.
 */
package com.welnomex.kernel.common;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;

public abstract class WelnomexService implements WelnomexServiceIntf {

    /**
     * Sends the kernel the service's stub with its attribute.
     *
     * @return the id that the kernel gave the service
     */
    public String join(Remote service, ServiceAttribute attr, Object lease) throws KernelException {
        try {
            return KernelServer.locate().join(new MarshalledObject(service), attr);
        } catch (IOException e) {
            throw new KernelException("Failed to join the kernel as " + attr.getServiceName(), e);
        }
    }

    /** Removes the service of that id from the kernel. */
    public void leave(String serviceId) throws KernelException {
        boolean left;
        try {
            left = KernelServer.locate().leave(serviceId);
        } catch (IOException e) {
            throw new KernelException("Failed to leave the kernel", e);
        }
        if (!left) {
            throw new KernelException("The kernel knows no service " + serviceId);
        }
    }
}
