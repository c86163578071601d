/*
 * Stand-in for the data collector's remote probe controller interface
 * (com.welnomex.probe.ProbeControllerIntf), which cannot be had: the calls
 * that ProbeControllerProxyService forwards to it.
 */
package com.welnomex.probe;

import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.kernel.common.WelnomexServiceIntf;

import java.rmi.RemoteException;
import java.util.Hashtable;

public interface ProbeControllerIntf extends WelnomexServiceIntf {

    String getAdminServerName() throws RemoteException;
    String getAppServerName() throws RemoteException;
    AppServerInfo getAppServerInfo() throws RemoteException;
    JREInfo getJREInfo() throws RemoteException;
    String getListeningPort() throws RemoteException;
    String getProbeId() throws RemoteException;
    int getMonitoringLevel() throws RemoteException;
    void setMonitoringLevel(int level) throws RemoteException;
    void updatedProbeConfig(ProbeConfig probeConfig) throws RemoteException;
    void removedProbeConfig(ProbeConfig probeConfig) throws RemoteException;
    void updatedScheduleConfig(ScheduleConfig scheduleConfig) throws RemoteException;
    void removedScheduleConfig(ScheduleConfig scheduleConfig) throws RemoteException;
    void updatedSystemConfig(SystemConfig sysConfig) throws RemoteException;
    void removedSystemConfig(SystemConfig sysConfig) throws RemoteException;
    Hashtable getInfo(String methName) throws RemoteException;
}
