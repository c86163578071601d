/*
 * Base class for proxy services: it ties each service to the ProxyServer returned by
 * ProxyServer.getProxyServer(), reports and changes its state and log levels, and resolves
 * registered stubs. initialize() must run first, since it builds the socket factories and copies
 * the table, RMI port and failure limit that lookup() and initializeExportStub() rely on.
 * _serviceState starts as SERVICE_UNKNOWN and is changed only by subclasses; ping(),
 * getSericeState() and restartService() read it. lookup() deserializes the MarshalledObject stored
 * under an ID, and initializeExportStub() returns the remote object as is or wrapped in a
 * ProxyLoginStubImpl when security is switched on.
 */
package com.welnomex.proxy;

import com.welnomex.common.log.Log;
import com.welnomex.common.net.CynClientSocketFactory;
import com.welnomex.common.net.CynServerSocketFactory;
import com.welnomex.common.util.JLogUtil;
import com.welnomex.common.uuid.UUID;
import com.welnomex.kernel.common.WelnomexService;
import com.welnomex.proxy.nodeauth.ProxyLoginStubImpl;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Defines the information contained in a service:
 * <UL>
 *	<LI>_table - the proxy data structure
 *	<LI>_rmiPort the rmi port for connecting to the remote object (Communication agent)
 *	<LI>_logger - the logger object
 *	<LI>_serviceState - the state of the service.
 * </UL>
 * Defines the behaviors of a service
 * <UL>
 *	<LI>initialize()
 *	<LI>dumpState()
 *	<LI>ping()
 *	<LI>changeLogLevel(int)
 *	<LI>getMonitoredResources()
 *	<LI>getSericeState()
 *	<LI>lookup()
 * </UL>
 */
public abstract class ProxyService extends WelnomexService
  implements ServiceStates, ProxyConstants {
    public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)84   1.5   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ProxyService.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 9/22/06 21:22:05\n";
    
    //containment relationship
    private ProxyServer _server;	

    //instance variables
    protected ProxyTable _table;
    protected int _rmiPort;
    protected Log _logger;
    /**
     * Stays SERVICE_UNKNOWN until a subclass sets it, so ping() reports "unknown" before the
     * service is started.
     */
    protected int _serviceState = SERVICE_UNKNOWN;
    protected String _serviceId;
    protected String _componentId; //The component id of the proxy server
    /**
     * Copied from the proxy server during initialize().
     */
    protected int _maxFailureCount;
    
    //constants
    private static final int ERROR = -2;
    private static final int WARN =  -1;
    private static final int INFO =  0;
    private static final int DEBUG = 1;
    private static final int TRACE = 2;

	/**
	 * Set only when initializeExportStub() runs with security enabled; it then wraps the exported
	 * remote object.
	 */
	protected ProxyLoginStubImpl loginStub_ = null;
	/**
	 * Created in initialize() and passed to the login stub's registration when custom RMI is in
	 * use, so initialize() must run before initializeExportStub().
	 */
	protected CynServerSocketFactory ssf_  = null;
	protected CynClientSocketFactory csf_ = null;

    /**
     * Must be called before lookup() or initializeExportStub(). Calling it again replaces the
     * factories, logger, table, port and failure limit, and gives the service a new component ID.
     */
    public void initialize() {
        final String METHOD = "initialize()";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

		ssf_ = new CynServerSocketFactory( "DCPortConsolidator", 1001 );
    	csf_ = new CynClientSocketFactory( 1001, 1000 * 3 * 60 , "DCPortConsolidator" );

        // Fails fast with an AssertionError when there is no proxy server, since every later step
        // reads from it.
        _server = ProxyServer.getProxyServer();
        if (_server == null) {
            throw new AssertionError("Can't get the proxy server");
        }
             
		//get the logger
		_logger = new Log(this.getClass());

        _table = _server.getProxyTable();
        _rmiPort = _server.getRMIPort();   
        // A new UUID is created on each call, so the component ID changes whenever initialize()
        // runs again.
        _componentId = new UUID().toString();
        _maxFailureCount = _server.getMaxFailureCount();
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }
      
    //The subclass has to implement this method
    public abstract void startService() throws RemoteException;
    //The subclass has to implement this method
    public abstract void stopService() throws RemoteException;
      
    //there is no such kind of output
    public Object dumpState() {
       return "proxy service";
    }

    //The port consolidator should restart itself when it catches the restart
    //command
    public void restartService() throws RemoteException {
        final String METHOD = "restartService()";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        // The service starts again only if stopService() left _serviceState at SERVICE_SHUTDOWN;
        // any other state leaves it stopped, and no error is raised.
        stopService();
        if (_serviceState == SERVICE_SHUTDOWN) {
            startService();
        }
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }
   
    public String ping() throws RemoteException {
        final String METHOD = "ping()";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        String status = null;
        // Only three states have text; every other value, including the initial SERVICE_UNKNOWN,
        // reports "unknown".
        switch (_serviceState) {
          case SERVICE_SHUTDOWN:
            status = "shutdown";
            break;
          case SERVICE_RUNNING:
            status = "running";
            break;
          case SERVICE_STANDBY:
            status = "standby";
            break;
          default:
            status = "unknown";
        }
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, status);
        }
        return status;
    }
     
    //Levels above 10 change the trace level, the others the message level
    public void changeLogLevel(int level) throws RemoteException {
        final String METHOD = "changeLogLevel(int level)";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        // Accepted range is 0 to 20; values outside it are only logged and nothing changes.
        // Example: 13 is above 10, so 10 is subtracted and trace level 3 is looked up; 10 itself
        // is not above 10 and sets message level 10.
        if (level >= 0 &&
            level <= 20) {
        
            LogLevel logLevel = null;
            if(level > 10) {   //trace
                level -= 10;
                logLevel = JLogUtil.getLogLevel(level);
                // An unmapped level leaves the current trace level untouched and returns early,
                // which also skips the exit trace.
                if (logLevel == null) {
                    TRC_LOGGER.log (LogLevel.ERROR,
                                    this, METHOD, 
                                    "Failed to get logLevel for level:" + level);
                    return;
                }
                TRC_LOGGER.setLogLevel(logLevel);
                TRC_LOGGER.log(LogLevel.INFO,
                               this, METHOD,
                               "Change trace logLevel to " + logLevel);
            } else {   //message
        
                logLevel = JLogUtil.getLogLevel(level);
                if (logLevel == null) {
                    TRC_LOGGER.log (LogLevel.ERROR,
                                    this, METHOD, 
                                    "Failed to get logLevel for level:" + level);
                    return;
                }
                MSG_LOGGER.setLogLevel(logLevel);
                TRC_LOGGER.log(LogLevel.INFO,
                               this, METHOD,
                               "Change msg logLevel to " + logLevel);
            }

            if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
                TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
            }            
        } else {
            TRC_LOGGER.log(LogLevel.ERROR, this,
                           METHOD,
                           "Invalid log level: " + level +
                           ", log level should be in the range of " +
                           "1~20");
       
        }
    }
    
    //The proxy service doesn't monitor any resources
    public ArrayList getMonitoredResources() throws RemoteException {
        // Callers get null rather than an empty list and must check for it.
        return null;
    }
    
    /**
     * Returns the raw state code; ping() gives the text form.
     */
    public int getSericeState() {
        return _serviceState;
    }
    
    //find service according to the octigate ID
    protected Object lookup(String octigateId) throws RemoteException {
        final String METHOD = "lookup(String octigateId)";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        // Guards against calls made before initialize() has set the table.
        if (_table == null) {
            throw new AssertionError("Proxy table is null");
        }
        
        // The table holds each stub as a MarshalledObject keyed by ID; a missing entry becomes a
        // RemoteException so remote callers see the failure.
        MarshalledObject mobject = (MarshalledObject)
                                           _table.getService(octigateId);
        if (mobject == null) {
            TRC_LOGGER.log(LogLevel.ERROR, this, METHOD,
                "Can't get datacollector stub for octigateID :" + octigateId);
            throw new RemoteException(
                "Can't get datacollector stub for octigateID :" + octigateId);
        }
          
        //deserialize the object
        try {
            // get() deserializes a new copy of the stub on each call; both failure kinds are
            // logged and rethrown as RemoteException, and the finally block writes the exit trace
            // on every path.
            return mobject.get();
        } catch (IOException ioException) {
            TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, ioException);
            throw new RemoteException("IO problems", ioException);
        } catch (ClassNotFoundException classNotFoundException) {
            TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, 
                                 classNotFoundException);
            throw new RemoteException("Class not found",classNotFoundException);
        } finally {
            if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
                TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
            }
        }        
    }

    /**
     * This method exports the remote object.
	 * If security is enabled, it will export the secured stub, otherwise, it will export
	 * the original stub.
     * @param rmiPort the port number to be used for exposing the remote object
     * @param rem the remote object to be exported
     * @return Remote the Remote object which has been exported
     * @exception RemoteException
     */
    protected Remote initializeExportStub(int rmiPort, Remote rem)
        throws RemoteException , IOException
    {
        final String METHOD = "initializeExportStub(int rmiPort)";
        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

		// Security is on only when this property is "true" in any letter case; an absent or
		// different value returns rem unchanged.
		String securityEnabledProp = System.getProperty("security.enabled");
		boolean securityEnabled = false;
		Remote exportStub = rem;

		if (securityEnabledProp != null && securityEnabledProp.equalsIgnoreCase("true"))
		{
			securityEnabled = true;
		}
		else
		{
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN))
			{
        		TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD, "Port Consolidator security is NOT enabled");
			}
		}
	
		if ( securityEnabled )
		{
	        try
	        {
				// Defaults to "true", so the factories from initialize() are used unless
				// am.usecustomrmi is set to another value.
				String propName = System.getProperty("am.usecustomrmi","true");

				// The login stub wraps rem and is returned to the caller in place of rem.
				loginStub_ = new ProxyLoginStubImpl(rem, rmiPort);
				if (propName != null && propName.equalsIgnoreCase("true"))
				{
					loginStub_.register(csf_, ssf_);
				}
				else
				{
					loginStub_.register();				
				}
				exportStub = loginStub_;

				if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN))
				{
					TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD, "Port Consolidator security is enabled");
				}
	        }
	        catch (Throwable exc)
	        {
		    	// Any Throwable, errors included, is logged and wrapped in a RemoteException, so
		    	// callers handle a single exception type.
		    	TRC_LOGGER.log(LogLevel.ERROR, this, METHOD, "Error occured when creating ProxyLoginStubImpl");
		    	TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, exc);
		    	throw new RemoteException("Error occured when creating ProxyLoginStubImpl", exc);
			}
		}

        if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID))
        {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, exportStub);
        }
 
    	return exportStub;
    }
}
