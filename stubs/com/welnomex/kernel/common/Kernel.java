/*
 * Stand-in for the product's kernel (its lookup service), which cannot be
 * had: the remote interface of KernelServer.
 */
package com.welnomex.kernel.common;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Kernel extends Remote {

    /** @return the id given to the service */
    String join(MarshalledObject stub, ServiceAttribute attr) throws RemoteException;

    /** @return false when no service has that id */
    boolean leave(String serviceId) throws RemoteException;

    ServiceProxyList getAllProxies(String serviceName) throws RemoteException;
}
