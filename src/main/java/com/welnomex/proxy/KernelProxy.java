package com.welnomex.proxy;

import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The kernel that the port consolidator offers to the data collectors behind
 * the firewall: they join and leave it, and the proxy services are looked up
 * in it.
 */
public interface KernelProxy extends Remote {

    String joinProxy(MarshalledObject mobj, ServiceAttribute attr, Object leaseObj) throws RemoteException;

    ServiceProxy lookupProxy(String serviceName) throws RemoteException;

    void leaveProxy(String octigateId) throws RemoteException;

    ServiceProxyList listAllServices() throws RemoteException;

    void removeAllServices() throws RemoteException;

    int getServiceState() throws RemoteException;

    void changeLogLevel(int level) throws RemoteException;
}
