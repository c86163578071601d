/*
 * Stand-in for the data collector's remote command agent interface
 * (com.welnomex.command.cai), which cannot be had: the calls that
 * CommandAgentProxyService forwards to it.
 */
package com.welnomex.command;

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
import com.welnomex.kernel.common.WelnomexServiceIntf;
import com.welnomex.model.heap.HeapSnapShot;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public interface cai extends WelnomexServiceIntf {

    String getThreadName(int thread_id) throws RemoteException;
    int getThreadPriority(int thread_id) throws RemoteException;
    String getAdminServerName() throws RemoteException;
    String getAppServerName() throws RemoteException;
    Date getSnapshotDateTime() throws RemoteException;
    String getAppServerIPAddress() throws RemoteException;
    double getPlatformCPUUtilization() throws RemoteException;
    Map getAllThreadIdWithStatus() throws RemoteException;
    int getThreadStatus(int thread_id) throws RemoteException;
    void suspendThread(int thread_id) throws RemoteException;
    void resumeThread(int thread_id) throws RemoteException;
    void softKillThread(int thread_id) throws RemoteException;
    void hardKillThread(int thread_id) throws RemoteException;
    void setThreadPriority(int thread_id, int priority) throws RemoteException;
    String[] getStackTrace(int thread_id, int max_depth) throws RemoteException;
    byte[] getFullThreadDump() throws RemoteException;
    ThreadGroupNode getThreadGroupNode() throws RemoteException;
    ThreadGroupNode setThreadPriority(String threadGroupName, String threadName, int priority) throws RemoteException;
    ThreadGroupNode cancelThread(String threadGroupName, String threadName) throws RemoteException;
    String[] getStackTrace(String threadGroupName, String threadName, int max_depth) throws RemoteException;
    ArrayList getStackTrace(String threadGroupName, String threadName) throws RemoteException;
    HashMap getStackTrace() throws RemoteException;
    RequestInfo getRequestInfo(int thread_id) throws RemoteException;
    SystemInfo getSystemInfo() throws RemoteException;
    AppServerInfo getAppServerInfo() throws RemoteException;
    JREInfo getJREInfo() throws RemoteException;
    ArrayList getRootBinaries(int depth) throws RemoteException;
    RemoteFile getRemoteFile(String filename, int depth) throws RemoteException;
    RemoteFile getRemoteFile(RemoteFile file, int depth, boolean performMD5) throws RemoteException;
    String getPSComponentId() throws RemoteException;
    Object[] getDataSource() throws RemoteException;
    void issueTraceRequest() throws RemoteException;
    PerfSummary getPerfSummary(boolean populate) throws RemoteException;
    PerfSnapshot getPerfSnapshot() throws RemoteException;
    ClusterRuntime getClusterRuntime() throws RemoteException;
    ServerRuntime getServerRuntime() throws RemoteException;
    Set getEJBComponents() throws RemoteException;
    Set getWebAppComponents() throws RemoteException;
    Set getApplications() throws RemoteException;
    Set getConnectorConnectionPools() throws RemoteException;
    Set getConnectorConnections() throws RemoteException;
    Set getExecuteQueues() throws RemoteException;
    Set getJDBCConnectionPools() throws RemoteException;
    Set getJDBCDataSources() throws RemoteException;
    Set getServletSessions() throws RemoteException;
    JMSRuntime getJMSRuntime() throws RemoteException;
    JTARuntime getJTARuntime() throws RemoteException;
    Set getJTARuntimes() throws RemoteException;
    ORBData getORBData() throws RemoteException;
    HeapSnapShot getHeapSnapShot(boolean forceGC) throws RemoteException;
    void performHeapDump(String identifier, boolean forceGC, long duration) throws RemoteException;
}
