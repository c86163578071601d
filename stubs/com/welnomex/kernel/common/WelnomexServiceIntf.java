/*
 * Stand-in for the kernel's WelnomexServiceIntf (com.welnomex.kernel.common),
 * which cannot be had: the standard calls of every service of the product.
 */
package com.welnomex.kernel.common;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

public interface WelnomexServiceIntf extends Remote {

    void startService() throws RemoteException;

    void stopService() throws RemoteException;

    void restartService() throws RemoteException;

    Object dumpState() throws RemoteException;

    String ping() throws RemoteException;

    void changeLogLevel(int level) throws RemoteException;

    ArrayList getMonitoredResources() throws RemoteException;
}
