/*
 * Stand-in for the kernel's LookupAgent (com.welnomex.kernel.common), which
 * cannot be had: looks services up in the kernel stand-in.
 */
package com.welnomex.kernel.common;

import java.rmi.RemoteException;

public class LookupAgent {

    /** @return every service that joined the kernel under that name */
    public ServiceProxyList getAllProxies(String serviceName) throws RemoteException, KernelException {
        return KernelServer.locate().getAllProxies(serviceName);
    }
}
