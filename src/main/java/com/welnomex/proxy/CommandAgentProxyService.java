/*
 * Bridges remote callers to per-agent command interfaces. The class exports itself over RMI,
 * publishes a marshalled copy of itself in a shared proxy table under the key COMMANDAGENTPROXY,
 * and joins the kernel. After that, each agent-facing method resolves an agent by its octigateId
 * through the inherited lookup, casts it, forwards the remaining arguments and returns the agent's
 * answer unchanged. The inherited _serviceState tracks the lifecycle: starting after construction,
 * standby after initialize, running or a failed state after startService, then shutting down and
 * shut down during stopService. Failures in startService are logged and reported through that
 * state rather than thrown, while RemoteExceptions from agents pass straight through to the
 * caller.
 */
package com.welnomex.proxy;

import com.welnomex.command.CaiExtended;
import com.welnomex.command.RequestInfo;
import com.welnomex.command.cai;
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
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.model.heap.HeapSnapShot;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Service to communicate with CAI Impl
 *
 */
public class CommandAgentProxyService extends ProxyService
    implements CommandAgentProxy,ProxyConstants{
    /**
     * Public constant holding a fixed notice string; none of the service logic below depends on
     * its content.
     */
    public static final String COPYRIGHT="Licensed Materials - Property of Acme\n"
        +"\n\n(C) Copyright Acme Corp. 2005 All Rights Reserved.\n\n"
        +"US Government Users Restricted Rights - Use, duplication or\n"
        +"disclosure restricted by GSA ADP Schedule Contract with Acme Corp.\n\n"
        +"@(#)74   1.5   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/CommandAgentProxyService.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 9/22/06 21:21:52\n";

    /**
     * Self-reference set in the constructor. Export, marshalling into the proxy table and both
     * unexport calls all act on this one instance, and unexportObject needs that exact object to
     * find the export made earlier.
     */
    private CommandAgentProxyService _service;

    /**
     * Fully qualified class name, computed once when the class loads.
     */
    private static final String CLASS = CommandAgentProxyService.class.getName();

    /**
     * Runs the parent constructor first, then marks the state as starting, so getServiceState
     * reports starting until initialize moves it to standby.
     */
    public CommandAgentProxyService()
    {
      super();
      _serviceState = SERVICE_STARTING;
      // Assigned after the parent constructor returns, so _service is never null once construction
      // completes.
      _service = this;
    }

    /**
     * Parent setup runs before the state change, so if super.initialize throws, the state stays at
     * starting instead of claiming standby.
     */
    public  void initialize()
    {
      super.initialize();
      _serviceState = SERVICE_STANDBY;
    }

    /**
     * Brings the service up in three ordered stages: export, table registration and kernel join.
     * Each later stage undoes the earlier ones if it fails. No failure is thrown to the caller, so
     * callers must read getServiceState afterwards to learn whether the service reached running or
     * one of the failed states.
     */
    public void startService()
        throws RemoteException
    {
        final String METHOD = "startService()";
        // The isLogging guard skips building the entry record when this trace level is off; the
        // same pattern wraps every trace call below.
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MIN ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MIN, this, METHOD );

        try
        {
            /**
             *  Unless the system property is set to something other than "true",
             *  export with the custom socket factories.
             */
            String propName = System.getProperty("am.usecustomrmi", "true");

            if ( (propName != null) && (propName.equalsIgnoreCase("true")) )
            {
                // Exports on _rmiPort with the inherited client and server socket factories csf_
                // and ssf_. A port of 0 would let RMI pick any free port.
                UnicastRemoteObject.exportObject(_service, _rmiPort, csf_, ssf_);
            }
            else
            {
                // Same port, but with the RMI runtime's default sockets instead of the custom
                // factories.
                UnicastRemoteObject.exportObject(_service, _rmiPort);
            }

            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN))
             TRC_LOGGER.log( LogLevel.DEBUG_MIN, this, METHOD,
                    "export CommandAgentProxyService successfully" );
        }
        catch (Throwable t)
        {
            // Because Throwable is caught, even Errors raised during export end here. The state
            // becomes SERVICE_FAILED_EXPORT and the method returns without touching the proxy
            // table or the kernel.
            TRC_LOGGER.log( LogLevel.ERROR, this, METHOD,
                    "CommandAgentProxyService failed to export to port " + _rmiPort);
            TRC_LOGGER.exception( LogLevel.ERROR, this, METHOD, t );
            // The port is boxed so the CYNQ0023E message can carry it as a parameter.
            MSG_LOGGER.message( LogLevel.ERROR, this, METHOD,
                    "CYNQ0023E", new Integer(_rmiPort) );
            _serviceState = SERVICE_FAILED_EXPORT;
            return;
        }

        // The same literal key is passed to removeProxy in the join rollback and in stopService,
        // so keep all three in step if it is ever renamed.
        ServiceAttribute attr =
                new ServiceAttribute("COMMANDAGENTPROXY",_componentId,_rmiPort);
        try
        {
            // Export must happen first. Serializing an exported remote object into a
            // MarshalledObject writes its stub, so the table entry holds a callable reference
            // rather than a copy of this object's state.
            _table.putProxy(attr,new MarshalledObject<>(_service));
        }
        catch (IOException e)
        {
            TRC_LOGGER.log( LogLevel.ERROR, this, METHOD,
                    "Failed to marshall CommandAgentProxyService" );
            TRC_LOGGER.exception( LogLevel.ERROR, this, METHOD, e );
            MSG_LOGGER.message( LogLevel.ERROR, this, METHOD, "CYNQ0024E" );
            // A marshalling failure is reported with the join failure state, so both this step and
            // the kernel join map to SERVICE_FAILED_JOIN.
            _serviceState = SERVICE_FAILED_JOIN;
            // Force-unexports, where true aborts pending or in-progress calls, so the export made
            // above does not outlive the failed start.
            UnicastRemoteObject.unexportObject(_service,true);
            return;
        }

        try
        {
            // The reference returned here is what join registers, together with the same attribute
            // used for the table entry. The returned id is kept in _serviceId because stopService
            // later passes it to leave.
            Remote remObj = initializeExportStub(_rmiPort,_service);
            _serviceId = join (remObj, attr,null);

            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN))
            TRC_LOGGER.log( LogLevel.DEBUG_MIN, this, METHOD,
                    "CommandAgentProxyService is trying to join kernel" );
        }
        catch (Throwable t)
        {
            // Rollback runs in the reverse order of setup: the table entry first, then the export,
            // then the login stub registration if one exists.
            TRC_LOGGER.log( LogLevel.ERROR, this, METHOD,
                    "CommandAgentProxyService failed to join kernel" );
            TRC_LOGGER.exception( LogLevel.ERROR, this, METHOD, t );
            MSG_LOGGER.message( LogLevel.ERROR, this, METHOD, "CYNQ0025E" );
            _serviceState = SERVICE_FAILED_JOIN;
            _table.removeProxy("COMMANDAGENTPROXY");
            UnicastRemoteObject.unexportObject(_service,true);
            // loginStub_ comes from the parent and may be null; the check keeps the rollback from
            // throwing NullPointerException.
            if (loginStub_ != null)
                loginStub_.unregister();
            return;
        }

        // Reached only when export, marshalling and join have all succeeded.
        _serviceState = SERVICE_RUNNING;
        MSG_LOGGER.message( LogLevel.INFO, this, METHOD, "CYNQ0026I" );

        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MIN ))
            TRC_LOGGER.exit( LogLevel.DEBUG_MIN, this, METHOD );
    }

    /**
     * Tears down in the reverse order of startService. A failed leave is only logged, so the table
     * entry, the export and the login stub are still released.
     */
    public void stopService()
        throws RemoteException
    {
        final String METHOD = "stopService()";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MIN ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MIN, this, METHOD );

        // Set first so a concurrent getServiceState sees shutdown in progress while teardown runs.
        _serviceState = SERVICE_SHUTDOWN_IN_PROCESS;

        try
        {
            leave(_serviceId);

            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN))
            TRC_LOGGER.log( LogLevel.DEBUG_MIN, this, METHOD,
                            "CommandAgentProxyService left kernel successfully");
        }
        catch (KernelException e)
        {
            TRC_LOGGER.log( LogLevel.ERROR, this, METHOD,
                    "CommandAgentProxyService failed to leave kernel" );
            TRC_LOGGER.exception( LogLevel.ERROR, this, METHOD, e );
        }

        // Removes the entry that startService published under the same key.
        _table.removeProxy("COMMANDAGENTPROXY");

        // This step requires that the object is still exported. If startService returned at the
        // export failure, unexportObject throws NoSuchObjectException, which is a RemoteException;
        // it leaves this method with the state still at SERVICE_SHUTDOWN_IN_PROCESS.
        UnicastRemoteObject.unexportObject(_service,true);

        if (loginStub_ != null)
        {
            loginStub_.unregister();
        }


        // Set only after every teardown step has returned normally.
        _serviceState = SERVICE_SHUTDOWN;
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.log( LogLevel.DEBUG_MID, this, METHOD,
                             "unexport CommandAgentProxyService successfully" );
        MSG_LOGGER.message( LogLevel.INFO, this, METHOD, "CYNQ0027I" );

        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MIN ))
            TRC_LOGGER.exit( LogLevel.DEBUG_MIN, this, METHOD );
    }

    /**
     * Returns the last state written by the lifecycle methods. The agent-facing overloads
     * startService(String) and stopService(String) never change it.
     */
    public int getServiceState()
        throws RemoteException
    {
       return _serviceState;
    }

    /* Implementation of CommandAgentProxy interface
     * Get target agent first and then call the corresponding methods
     */
    public String getThreadName(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "getThreadName(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Resolves the agent for octigateId through the inherited lookup and casts it to cai. A
        // registered object of another type fails here with ClassCastException before any agent
        // call is made. The name comes straight from the agent and is recorded in the exit trace.
        cai ca = (cai)lookup(octigateId);
        String threadName = ca.getThreadName(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, threadName);

        return threadName;
    }

    public int getThreadPriority(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "getThreadPriority(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Same lookup and cast as getThreadName. The int priority from the agent is returned
        // unchanged and logged at exit.
        cai ca = (cai)lookup(octigateId);
        int priority = ca.getThreadPriority(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, priority);

        return priority;
    }

    public String getAdminServerName(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getAdminServerName(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Takes no argument besides the id. The agent decides the name, and this method only
        // traces it on exit.
        cai ca = (cai)lookup(octigateId);
        String adminServerName = ca.getAdminServerName();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, adminServerName);

        return adminServerName;
    }

    public String getAppServerName(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getAppServerName(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Mirrors getAdminServerName but calls the agent's getAppServerName instead.
        cai ca = (cai)lookup(octigateId);
        String appServerName = ca.getAppServerName();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, appServerName);

        return appServerName;
    }

    public Date getSnapshotDateTime(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getSnapshotDateTime(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The Date the agent supplies is returned as is, and the exit trace logs it.
        cai ca = (cai)lookup(octigateId);
        Date date = ca.getSnapshotDateTime();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, date);

        return date;
    }

    public String getAppServerIPAddress(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getAppServerIPAddress(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The address string is whatever the agent reports; nothing here parses or validates it.
        cai ca = (cai)lookup(octigateId);
        String ipAddress = ca.getAppServerIPAddress();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, ipAddress);

        return ipAddress;
    }

    public double getPlatformCPUUtilization(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getPlatformCPUUtilization(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The double goes back unchanged, with no scaling or range check, so its unit is whatever
        // the agent uses.
        cai ca = (cai)lookup(octigateId);
        double cpuUtilization = ca.getPlatformCPUUtilization();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, cpuUtilization);

        return cpuUtilization;
    }

    public Map getAllThreadIdWithStatus(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getAllThreadIdWithStatus(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The raw Map from the agent is returned and traced without inspecting its keys or values.
        cai ca = (cai)lookup(octigateId);
        Map map = ca.getAllThreadIdWithStatus();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, map);

        return map;
    }

    public int getThreadStatus(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "getThreadStatus(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Returns the agent's status code for one thread id unchanged.
        cai ca = (cai)lookup(octigateId);
        int threadStatus = ca.getThreadStatus(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, threadStatus);

        return threadStatus;
    }

    public void suspendThread(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "suspendThread(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Forwards only the thread id. Nothing comes back, so success shows only as the absence of
        // a RemoteException.
        cai ca = (cai)lookup(octigateId);
        ca.suspendThread(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return;
    }

    public void resumeThread(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "resumeThread(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Counterpart to suspendThread, with the same argument pattern and the same lack of a
        // result on success.
        cai ca = (cai)lookup(octigateId);
        ca.resumeThread(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return;
    }

    public void softKillThread(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "softKillThread(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Forwards the thread id to the agent's softKillThread. Any RemoteException propagates
        // without being logged here.
        cai ca = (cai)lookup(octigateId);
        ca.softKillThread(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return;
    }

    public void hardKillThread(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "hardKillThread(String octigateId, int thread_id)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Same shape as softKillThread; the two differ only in which agent method receives the id.
        cai ca = (cai)lookup(octigateId);
        ca.hardKillThread(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return;
    }

    public void setThreadPriority(String octigateId, int thread_id, int priority)
        throws RemoteException
    {
        final String METHOD = "setThreadPriority( String octigateId, " +
                              "int thread_id, int priority )";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The priority is passed through without a range check, so any int, for example 0 or 11,
        // reaches the agent, and the agent decides how to treat it.
        cai ca = (cai)lookup(octigateId);
        ca.setThreadPriority(thread_id, priority);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return;
    }

    public String[] getStackTrace(String octigateId, int thread_id, int max_depth)
        throws RemoteException
    {
        // The label lists the parameter types so that traces of the four getStackTrace overloads
        // can be told apart.
        final String METHOD = "getStackTrace(String octigateId, int thread_id, " +
                              "int max_depth)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Thread-id variant of the getStackTrace overloads. max_depth is forwarded untouched, and
        // the exit trace leaves out the returned array.
        cai ca = (cai)lookup(octigateId);
        String[] stackTrace = ca.getStackTrace(thread_id, max_depth);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return stackTrace;
    }

    public byte[] getFullThreadDump(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getFullThreadDump(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The byte array from the agent is passed back unaltered; its encoding is set by the
        // agent.
        cai ca = (cai)lookup(octigateId);
        byte[] threadDump = ca.getFullThreadDump();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return threadDump;
    }

    public ThreadGroupNode getThreadGroupNode(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getThreadGroupNode(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Returns the agent's thread-group tree without walking or filtering it.
        cai ca = (cai)lookup(octigateId);
        ThreadGroupNode node = ca.getThreadGroupNode();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return node;
    }

    public ThreadGroupNode setThreadPriority(String octigateId,
                                             String threadGroupName,
                                             String threadName,
                                             int priority)
        throws RemoteException
    {
        final String METHOD = "setThreadPriority(String octigateId, " +
                                                "String threadGroupName, " +
                                                "String threadName, " +
                                                "int priority)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // Name-based overload. Unlike setThreadPriority(String, int, int), it identifies the
        // thread by group and thread name, and it returns the agent's ThreadGroupNode instead of
        // nothing.
        cai ca = (cai)lookup(octigateId);
        ThreadGroupNode node = ca.setThreadPriority(threadGroupName,
                                                    threadName,
                                                    priority);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return node;
    }

    public ThreadGroupNode cancelThread(String octigateId,
                                        String threadGroupName,
                                        String threadName)
        throws RemoteException
    {
        final String METHOD = "cancelThread(String octigateId, " +
                                           "String threadGroupName, " +
                                           "String threadName)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
                       TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        // The thread is named by group and thread name, and the ThreadGroupNode the agent returns
        // is passed through as is.
        cai ca = (cai)lookup(octigateId);
        ThreadGroupNode node = ca.cancelThread(threadGroupName, threadName);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return node;
    }

    public String[] getStackTrace(String octigateId,
                                  String threadGroupName,
                                  String threadName,
                                  int max_depth)
        throws RemoteException
    {
        final String METHOD = "getStackTrace(String octigateId, " +
                                            "String threadGroupName, " +
                                            "String threadName, " +
                                            "int max_depth)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
                       TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        cai ca = (cai)lookup(octigateId);
        // Name-based overload with a depth limit, returning a String array like the thread-id
        // variant.
        String[] sT = ca.getStackTrace(threadGroupName, threadName, max_depth);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return sT;
    }

      public ArrayList getStackTrace(String octigateId,
                                     String threadGroupName,
                                     String threadName)
        throws RemoteException
    {
        final String METHOD = "getStackTrace(String octigateId, " +
                                            "String threadGroupName, " +
                                            "String threadName)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
                   TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        cai ca = (cai)lookup(octigateId);
        // Name-based overload without a depth argument; here the agent returns an ArrayList rather
        // than an array.
        ArrayList sT = ca.getStackTrace(threadGroupName, threadName);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return sT;
    }

    public HashMap getStackTrace(String octigateId)
        throws RemoteException
    {
        final String METHOD = "getStackTrace(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
                       TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        cai ca = (cai)lookup(octigateId);
        // Overload that takes only the id. The agent's HashMap is returned, and nothing here reads
        // its keys.
        HashMap sT = ca.getStackTrace();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );

        return sT;
    }


    public RequestInfo getRequestInfo(String octigateId, int thread_id)
        throws RemoteException
    {
        final String METHOD = "getRequestInfo( String octigateId, " +
                                               "int thread_id )";
         if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
                     TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        cai ca = (cai)lookup(octigateId);
        // RequestInfo for one thread id, recorded in the exit trace together with the call.
        RequestInfo requestInfo = ca.getRequestInfo(thread_id);

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, requestInfo );

        return requestInfo;
   }
    
    public SystemInfo getSystemInfo(String octigateId) throws RemoteException
    {
       final String METHOD = "getSystemInfo(String octigateId)";

       if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
         TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

       cai ca = (cai)lookup(octigateId);
       // Returns the agent's SystemInfo object and records it in the exit trace.
       SystemInfo sinfo = ca.getSystemInfo();

       if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
         TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, sinfo );
       
       return sinfo;
    }

    public AppServerInfo getAppServerInfo(String octigateId) throws RemoteException
    {
       final String METHOD = "getAppServerInfo(String octigateId)";

       if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
         TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

       cai ca = (cai)lookup(octigateId);
       // Same pattern as getSystemInfo, forwarding to the agent's getAppServerInfo.
       AppServerInfo ainfo = ca.getAppServerInfo();

       if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
         TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, ainfo );
       
       return ainfo;
    }

    public JREInfo getJREInfo(String octigateId) throws RemoteException
    {
       final String METHOD = "getJREInfo(String octigateId)";

       if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
         TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

       cai ca = (cai)lookup(octigateId);
       // Same pattern again; the JREInfo returned by the agent is logged at exit.
       JREInfo jreinfo = ca.getJREInfo();

       if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
         TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, jreinfo );
       
       return jreinfo;
    }
    
    public ArrayList getRootBinaries(String octigateId, int depth) throws RemoteException
    {
      final String METHOD = "getRootBinaries(String octigateId, int depth)";

      if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
        TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

      cai ca = (cai)lookup(octigateId);
      // depth is forwarded unchanged, so any limit on how far the listing goes is enforced by the
      // agent.
      ArrayList roots = ca.getRootBinaries(depth);

      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
      
      return roots;
    }

    public RemoteFile getRemoteFile(String octigateId, String filename,int depth) throws RemoteException
    {
      final String METHOD = "getRemoteFile(String octigateId, String filename,int depth)";

      if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
        TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

      cai ca = (cai)lookup(octigateId);
      // The file name and depth are forwarded, and the RemoteFile the agent builds is the result.
      RemoteFile file = ca.getRemoteFile(filename,depth);
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
      
      return file;
    }
    
    public RemoteFile getRemoteFile(String octigateId, RemoteFile file,int depth, boolean performMD5) throws RemoteException
    {
      final String METHOD = "getRemoteFile(String octigateId, RemoteFile file,int depth, boolean performMD5)";

      if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
        TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

      cai ca = (cai)lookup(octigateId);
      // The agent call's own return value is discarded and the argument reference is returned as
      // is. When lookup yields a remote stub, RMI sends a serialized copy of file, so the agent's
      // changes reach the caller's object only when lookup yields a local object.
      ca.getRemoteFile(file,depth,performMD5);
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD );
      
      return file;
    }
    public String getPSComponentId(String octigateId) throws RemoteException
    {
      final String METHOD = "getPSComponentId(String octigateId)";

      if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
        TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

      cai ca = (cai)lookup(octigateId);
      // Returns the string from the agent's getPSComponentId and logs it at exit.
      String retStr = ca.getPSComponentId();
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
          TRC_LOGGER.exit( LogLevel.DEBUG_MID, this, METHOD, retStr );

      return retStr;
    }
    
    public Object[] getDataSource(String octigateId) throws RemoteException
    {
      final String METHOD = "getDataSource(String octigateId)";
      
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);

      cai ca = (cai)lookup(octigateId);
      // The Object array is passed through untouched; its element types are set by the agent.
      Object[] dsInfo = ca.getDataSource();
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
          TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);

      return dsInfo;
    }

    public void issueTraceRequest(String octigateId) throws RemoteException
    {
        final String METHOD = "issueTraceRequest(String octigateId)";
        if(TRC_LOGGER.isLogging( LogLevel.DEBUG_MID ))
            TRC_LOGGER.entry( LogLevel.DEBUG_MID, this, METHOD );

        cai ca = (cai)lookup(octigateId);
        // Returns nothing; the completion of the agent call is the only signal of success.
        ca.issueTraceRequest();

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);

        return;
    }
    
    public PerfSummary getPerfSummary(String octigateId, boolean populate)
    	throws RemoteException
    {
    	final String METHOD = "getPerfSummary(String octigateId, boolean populate)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// The populate flag is forwarded unchanged; this proxy does not fill in the summary
    	// itself.
    	PerfSummary summary = ca.getPerfSummary(populate);
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return summary;
    }
    
    public PerfSnapshot getPerfSnapshot(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getPerfSnapshot(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// The snapshot object comes from the agent and is returned without inspection.
    	PerfSnapshot snapshot = ca.getPerfSnapshot();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return snapshot;
    }
    
    public ClusterRuntime getClusterRuntime(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getClusterRuntime(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Returns the agent's ClusterRuntime without logging it at exit.
    	ClusterRuntime rt = ca.getClusterRuntime();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return rt;
    }
    
    public ServerRuntime getServerRuntime(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getServerRuntime(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Unlike most of the runtime getters nearby, this one passes the result to the exit trace.
    	ServerRuntime rt = ca.getServerRuntime();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, rt);
    	
    	return rt;
    }
    
    public Set getEJBComponents(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getEJBComponents(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Set from the agent, returned as is. This and the following Set getters all share the
    	// same lookup, cast and forward shape.
    	Set components = ca.getEJBComponents();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getWebAppComponents(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getWebAppComponents(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Set of web application entries from the agent, returned unchanged.
    	Set components = ca.getWebAppComponents();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getApplications(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getApplications(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Returns the agent's application Set; no filtering or copying happens here.
    	Set components = ca.getApplications();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getConnectorConnectionPools(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getConnectorConnectionPools(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Forwards to the agent's getConnectorConnectionPools and returns its Set directly.
    	Set components = ca.getConnectorConnectionPools();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getConnectorConnections(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getConnectorConnections(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same pattern, calling the agent's getConnectorConnections.
    	Set components = ca.getConnectorConnections();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getExecuteQueues(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getExecuteQueues(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same pattern, calling the agent's getExecuteQueues.
    	Set components = ca.getExecuteQueues();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getJDBCConnectionPools(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getJDBCConnectionPools(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same pattern, calling the agent's getJDBCConnectionPools.
    	Set components = ca.getJDBCConnectionPools();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public Set getJDBCDataSources(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getJDBCDataSources(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same pattern, calling the agent's getJDBCDataSources.
    	Set dataSources = ca.getJDBCDataSources();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return dataSources;
    }
    
    public Set getServletSessions(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getServletSessions(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same pattern, calling the agent's getServletSessions.
    	Set components = ca.getServletSessions();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public JMSRuntime getJMSRuntime(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getJMSRuntime(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Returns a single JMSRuntime object rather than a Set.
    	JMSRuntime runtime = ca.getJMSRuntime();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return runtime;
    }
    
    public JTARuntime getJTARuntime(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getJTARuntime(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Single-object variant; getJTARuntimes below returns a Set from a different agent method.
    	JTARuntime runtime = ca.getJTARuntime();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return runtime;
    }
    
    public Set getJTARuntimes(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getJTARuntimes(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Set-returning counterpart to getJTARuntime.
    	Set components = ca.getJTARuntimes();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return components;
    }
    
    public ORBData getORBData(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getORBData(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Returns the agent's ORBData as is.
    	ORBData data = ca.getORBData();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return data;
    }
    

    public HeapSnapShot getHeapSnapShot(String octigateId, boolean forceGC) 
    throws RemoteException
  {
      final String METHOD = "getHeapSnapShot(String octigateId, boolean forceGC)";
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
     
      cai ca = (cai)lookup(octigateId);
      // forceGC is forwarded unchanged, so whether a collection happens before the snapshot is up
      // to the agent.
      HeapSnapShot snapshot = ca.getHeapSnapShot(forceGC);
        
      if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        
      return snapshot;
  }
  
  public void performHeapDump(String octigateId, String identifier, boolean forceGC, long duration) 
  throws RemoteException
{
    final String METHOD = "performHeapDump(String octigateId, String identifier, boolean forceGC, long duration)";
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
      TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
   
    cai ca = (cai)lookup(octigateId);
    // identifier, forceGC and duration are passed in that order. The long duration is not checked,
    // so 0 or negative values reach the agent.
    ca.performHeapDump(identifier,forceGC,duration);
      
    if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
      TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
      
}

    
    public void startService(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "startService(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	// Agent-facing overload. It calls startService on the resolved agent and, unlike
    	// startService(), leaves this proxy's export, table entry and _serviceState untouched.
    	cai ca = (cai)lookup(octigateId);
    	ca.startService();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    }
    
    public void stopService(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "stopService(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Same distinction as startService(String): only the agent's stopService runs, and this
    	// proxy stays exported and registered.
    	ca.stopService();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    }
     
    public Object dumpState(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "dumpState(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// The dump is typed as Object and passed through; the exit trace records it.
    	Object aDump = ca.dumpState();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, aDump);
    	
    	return aDump;
    }
    
    public void restartService(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "restartService(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// Forwards to the agent's restartService; no state in this proxy changes.
    	ca.restartService();
       	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);    	
    }  
     
    
    public String ping(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "ping(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	// pong is returned only after a successful ping, so a null result means the agent itself
    	// returned null.
    	String pong = null;
    	// The lookup sits outside the try, so a failure to resolve or cast the agent is neither
    	// warned about nor followed by the exit trace.
    	cai ca = (cai)lookup(octigateId);
    	
    	try
    	{
    		pong = ca.ping();
    	}
    	catch (RemoteException e)
    	{
    		// Warns with the id for any RemoteException and rethrows the same exception, so
    		// callers still see its original type.
    		TRC_LOGGER.log(LogLevel.WARN, this, METHOD, "Failed to ping " + octigateId);
    		throw e;
    	}
    	finally
    	{
    		// The finally block writes the exit trace on success, on the rethrown RemoteException
    		// and on any unchecked exception from ping.
    		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    			TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);    	 		
    	}

    	return pong;
    }
    
    public void changeLogLevel(String octigateId, int level)
    	throws RemoteException
    {
    	final String METHOD = "changeLogLevel(String octigateId, int level)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	cai ca = (cai)lookup(octigateId);
    	// The level goes over as a raw int without being mapped onto LogLevel, so the agent
    	// interprets the number.
    	ca.changeLogLevel(level);
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);  
    }
    
    public ArrayList getMonitoredResources(String octigateId)
    	throws RemoteException
    {
    	final String METHOD = "getMonitoredResources(String octigateId)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    		
    	cai ca = (cai)lookup(octigateId);
    	// Returns the agent's ArrayList of resources unchanged.
    	ArrayList resources = ca.getMonitoredResources();
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return resources;
    }
    
    public Set returnData(String octigateId, 
    		String functionRequired, 
			Map parameters)
			throws RemoteException
	{
    	final String METHOD = "returnData(String octigateId, String functionRequired, java.util.Map parameters)";
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
    	
    	// The only method here that casts to CaiExtended instead of cai, so the agent registered
    	// under octigateId must implement CaiExtended or this line throws ClassCastException.
    	CaiExtended ca = (CaiExtended)lookup(octigateId);
    	// functionRequired and parameters are forwarded as given. An unknown function name or a
    	// null map is left for the agent to handle.
    	Set returnData = ca.returnData(functionRequired, parameters);
    	
    	if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
    		TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
    	
    	return returnData; 	
    }
}
