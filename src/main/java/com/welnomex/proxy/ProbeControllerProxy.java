/*
 * Declares the RMI contract for reaching data-collector probe controllers: each call except
 * getServiceState names its target with an octigate ID first, and every call can fail with
 * RemoteException. It covers server identity and JRE information, the monitoring level, paired
 * updated and removed notifications for probe, schedule and system configuration, and the same
 * lifecycle, ping, log-level and monitored-resource calls as CommandAgentProxy.
 */
package com.welnomex.proxy;

import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.SystemConfig;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The probe controller calls of the data collectors, forwarded by the port
 * consolidator to the controller of the given octigate ID.
 */
public interface ProbeControllerProxy extends Remote {

    String getAdminServerName(String octigateId) throws RemoteException;
    String getAppServerName(String octigateId) throws RemoteException;
    AppServerInfo getAppServerInfo(String octigateId) throws RemoteException;
    JREInfo getJREInfo(String octigateId) throws RemoteException;
    String getListeningPort(String octigateId) throws RemoteException;
    String getProbeId(String octigateId) throws RemoteException;
    /**
     * getMonitoringLevel and setMonitoringLevel form a get/set pair over a single int whose range
     * is not fixed by this interface.
     */
    int getMonitoringLevel(String octigateId) throws RemoteException;
    void setMonitoringLevel(String octigateId, int level) throws RemoteException;
    /**
     * Configuration changes arrive as updated/removed pairs, each passing the whole config object
     * rather than a key.
     */
    void updatedProbeConfig(String octigateId, ProbeConfig probeConfig) throws RemoteException;
    void removedProbeConfig(String octigateId, ProbeConfig probeConfig) throws RemoteException;
    void updatedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig) throws RemoteException;
    void removedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig) throws RemoteException;
    void updatedSystemConfig(String octigateId, SystemConfig sysConfig) throws RemoteException;
    void removedSystemConfig(String octigateId, SystemConfig sysConfig) throws RemoteException;
    void startService(String octigateId) throws RemoteException;
    void stopService(String octigateId) throws RemoteException;
    Object dumpState(String octigateId) throws RemoteException;
    void restartService(String octigateId) throws RemoteException;
    String ping(String octigateId) throws RemoteException;
    void changeLogLevel(String octigateId, int level) throws RemoteException;
    ArrayList getMonitoredResources(String octigateId) throws RemoteException;
    /**
     * getInfo takes a method name as a string and returns a raw Hashtable, so the accepted names
     * and the table's keys are defined by the implementation.
     */
    Hashtable getInfo(String octigateId, String methName) throws RemoteException;

    /**
     * The only call without an octigate ID, so it reports on whichever object implements this
     * interface rather than on one controller.
     */
    int getServiceState() throws RemoteException;
}
