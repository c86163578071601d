/*
 * Declares the RMI contract a client uses to reach data-collector command agents through one
 * endpoint: each call except getServiceState names its target collector with an octigate ID as the
 * first argument, and every call can fail with RemoteException. The calls cover thread inspection
 * and control, runtime, system and file information, monitoring snapshots and component sets, heap
 * operations, and service lifecycle, ping and log level.
 */
package com.welnomex.proxy;

import com.welnomex.command.RequestInfo;
import com.welnomex.command.monitoring.ClusterRuntime;
import com.welnomex.command.monitoring.JMSRuntime;
import com.welnomex.command.monitoring.JTARuntime;
import com.welnomex.command.monitoring.ORBData;
import com.welnomex.command.monitoring.PerfSnapshot;
import com.welnomex.command.monitoring.PerfSummary;
import com.welnomex.command.monitoring.ServerRuntime;
import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;
import com.welnomex.command.runtime.RemoteFile;
import com.welnomex.command.runtime.SystemInfo;
import com.welnomex.command.runtime.ThreadGroupNode;
import com.welnomex.model.heap.HeapSnapShot;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The command agent calls of the data collectors, forwarded by the port
 * consolidator to the collector of the given octigate ID.
 */
public interface CommandAgentProxy extends Remote {

    /**
     * Threads are addressed in two ways: by an int thread_id in these first calls, or by
     * thread-group name plus thread name in later overloads; nothing in this interface maps one
     * scheme to the other.
     */
    String getThreadName(String octigateId, int thread_id) throws RemoteException;
    int getThreadPriority(String octigateId, int thread_id) throws RemoteException;
    String getAdminServerName(String octigateId) throws RemoteException;
    String getAppServerName(String octigateId) throws RemoteException;
    Date getSnapshotDateTime(String octigateId) throws RemoteException;
    String getAppServerIPAddress(String octigateId) throws RemoteException;
    double getPlatformCPUUtilization(String octigateId) throws RemoteException;
    /**
     * The raw Map declares no key or value types, so a caller must cast its entries; a status for
     * a single id comes back as a plain int from getThreadStatus instead.
     */
    Map getAllThreadIdWithStatus(String octigateId) throws RemoteException;
    int getThreadStatus(String octigateId, int thread_id) throws RemoteException;
    void suspendThread(String octigateId, int thread_id) throws RemoteException;
    void resumeThread(String octigateId, int thread_id) throws RemoteException;
    void softKillThread(String octigateId, int thread_id) throws RemoteException;
    void hardKillThread(String octigateId, int thread_id) throws RemoteException;
    void setThreadPriority(String octigateId, int thread_id, int priority) throws RemoteException;
    /**
     * max_depth is passed through as the frame limit for a stack trace of one thread_id; its valid
     * range is not fixed by this signature.
     */
    String[] getStackTrace(String octigateId, int thread_id, int max_depth) throws RemoteException;
    byte[] getFullThreadDump(String octigateId) throws RemoteException;
    ThreadGroupNode getThreadGroupNode(String octigateId) throws RemoteException;
    /**
     * Unlike the int-based setThreadPriority above, which returns nothing, this overload selects
     * the thread by group and thread name and returns a ThreadGroupNode, as cancelThread does.
     */
    ThreadGroupNode setThreadPriority(String octigateId, String threadGroupName, String threadName, int priority) throws RemoteException;
    ThreadGroupNode cancelThread(String octigateId, String threadGroupName, String threadName) throws RemoteException;
    /**
     * getStackTrace has four overloads chosen by argument list: by id with depth, by names with
     * depth returning String[], by names without depth returning a raw ArrayList, and by octigate
     * ID alone returning a raw HashMap.
     */
    String[] getStackTrace(String octigateId, String threadGroupName, String threadName, int max_depth) throws RemoteException;
    ArrayList getStackTrace(String octigateId, String threadGroupName, String threadName) throws RemoteException;
    HashMap getStackTrace(String octigateId) throws RemoteException;
    RequestInfo getRequestInfo(String octigateId, int thread_id) throws RemoteException;
    SystemInfo getSystemInfo(String octigateId) throws RemoteException;
    AppServerInfo getAppServerInfo(String octigateId) throws RemoteException;
    JREInfo getJREInfo(String octigateId) throws RemoteException;
    ArrayList getRootBinaries(String octigateId, int depth) throws RemoteException;
    RemoteFile getRemoteFile(String octigateId, String filename, int depth) throws RemoteException;
    /**
     * This getRemoteFile overload takes a RemoteFile instead of a file name and adds a performMD5
     * flag; the depth argument is shared with the name-based overload.
     */
    RemoteFile getRemoteFile(String octigateId, RemoteFile file, int depth, boolean performMD5) throws RemoteException;
    String getPSComponentId(String octigateId) throws RemoteException;
    Object[] getDataSource(String octigateId) throws RemoteException;
    void issueTraceRequest(String octigateId) throws RemoteException;
    PerfSummary getPerfSummary(String octigateId, boolean populate) throws RemoteException;
    PerfSnapshot getPerfSnapshot(String octigateId) throws RemoteException;
    ClusterRuntime getClusterRuntime(String octigateId) throws RemoteException;
    ServerRuntime getServerRuntime(String octigateId) throws RemoteException;
    Set getEJBComponents(String octigateId) throws RemoteException;
    Set getWebAppComponents(String octigateId) throws RemoteException;
    Set getApplications(String octigateId) throws RemoteException;
    Set getConnectorConnectionPools(String octigateId) throws RemoteException;
    Set getConnectorConnections(String octigateId) throws RemoteException;
    Set getExecuteQueues(String octigateId) throws RemoteException;
    Set getJDBCConnectionPools(String octigateId) throws RemoteException;
    Set getJDBCDataSources(String octigateId) throws RemoteException;
    Set getServletSessions(String octigateId) throws RemoteException;
    JMSRuntime getJMSRuntime(String octigateId) throws RemoteException;
    JTARuntime getJTARuntime(String octigateId) throws RemoteException;
    Set getJTARuntimes(String octigateId) throws RemoteException;
    ORBData getORBData(String octigateId) throws RemoteException;
    HeapSnapShot getHeapSnapShot(String octigateId, boolean forceGC) throws RemoteException;
    void performHeapDump(String octigateId, String identifier, boolean forceGC, long duration) throws RemoteException;
    void startService(String octigateId) throws RemoteException;
    void stopService(String octigateId) throws RemoteException;
    Object dumpState(String octigateId) throws RemoteException;
    void restartService(String octigateId) throws RemoteException;
    String ping(String octigateId) throws RemoteException;
    void changeLogLevel(String octigateId, int level) throws RemoteException;
    ArrayList getMonitoredResources(String octigateId) throws RemoteException;
    /**
     * returnData is a generic entry point: the function name and the raw parameter Map are plain
     * data, so the accepted names and keys are set by the receiving side, not by this signature.
     */
    Set returnData(String octigateId, String functionRequired, Map parameters) throws RemoteException;

    /**
     * The only call without an octigate ID, so it cannot select a collector and reports on
     * whichever object implements this interface.
     */
    int getServiceState() throws RemoteException;
}
