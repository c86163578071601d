/*
 * Runs the kernel proxy as an RMI service: it exports itself, stores its own marshalled stub in
 * the inherited table under KERNELPROXY, and joins the kernel. It then serves other components
 * that join, look up, leave and list services through that table. Calls go constructor (STARTING),
 * initialize() (STANDBY), startService() (RUNNING or a FAILED state), then stopService()
 * (SHUTDOWN), each recorded in the inherited _serviceState. Controller joins also keep a
 * ControllerAVMDataWrapper per component id, which leaveProxy uses to remove the probe's entry
 * too.
 */
package com.welnomex.proxy;

import com.welnomex.proxy.nodeauth.ServerLoginHelper;
import com.welnomex.kernel.common.WelnomexServiceIntf;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class KernelProxyService
    extends ProxyService
    implements KernelProxy, ProxyConstants {

      public static final String COPYRIGHT =
  "Licensed Materials - Property of Example Vendor\n\n" +
  "\n(C) Copyright Example Vendor 2005 All Rights Reserved.\n\n" +
  "US Government Users Restricted Rights - Use, duplication or\n" +
  "disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n" +
  "@(#)79   1.3   ppe.proxy/src/java/com/welnomex/proxy/KernelProxyService.java, am_ppe.proxy, itcam6, 20050418043007 2/25/05 13:29:07\n";
  
    private static final String CLASS = KernelProxyService.class.getName();
    /**
     * Points at this same instance, set in the constructor. It is the object exported, marshalled
     * into the table and unexported, so those calls all act on one RMI identity.
     */
    private KernelProxyService _service;
    /**
     * Constructor for the KernelProxyService object
     */
    public KernelProxyService() {
	final String METHOD = "KelnelProxyService()";
	
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MID) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID, this,
	    		     METHOD);
        // The state stays STARTING until initialize() moves it to STANDBY; getServiceState()
        // reports whichever was set last.
        _serviceState = SERVICE_STARTING;
        _service = this;
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MID) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MID, this,
	    		    METHOD);
    }

    /**
     * Method that carries out the initiation procedure of the superclass
     * and marks this service as ready.
     *
     * It should be called before calling startService()
     */
    public void initialize() {
	// Superclass setup runs first, so STANDBY is set only if it returns normally.
	super.initialize();
	final String METHOD = "initialize()";
	
	if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MAX, this,
	    		     METHOD);
        _serviceState = SERVICE_STANDBY;
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MAX, this,
	    		    METHOD);
    }

    /**
     * Method that carry out RMI export and register KernelProxyService stub
     * to kernel server. This method should be called after calling
     * initialize().
     *
     * It catch errors carefully, set its internal state according to them
     * and log proper message to system log.  Caller may want to check its
     * internal state by calling getServiceState().
     *
     * @exception RemoteException  Reserved.
     */
    public void startService() throws RemoteException {
	final String METHOD = "startService()";
	
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MID, this,
	    		     METHOD);
        /**
         * Try to export KernelProxyService
         */
	try {
	    // The property defaults to "true", so the export uses the inherited socket factories csf_
	    // and ssf_ unless am.usecustomrmi is set to another value, in which case default RMI
	    // sockets are used.
	    String str = System.getProperty("am.usecustomrmi", "true");
	    if ( str != null && str.equalsIgnoreCase("true") )
	        UnicastRemoteObject.exportObject(_service, _rmiPort, csf_, ssf_);
	    else
	        UnicastRemoteObject.exportObject(_service, _rmiPort);
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
			METHOD,
			"export KernelProxyService successfully");
	} catch ( RemoteException exc ) {
	    TRC_LOGGER.log(LogLevel.ERROR, this,
		    METHOD,
		    "KernelProxyService failed to export to port " +
		    _rmiPort);
	    TRC_LOGGER.exception(LogLevel.ERROR, this,
	    			METHOD,
	    			exc);
	    MSG_LOGGER.message(LogLevel.ERROR, this,
	    			METHOD,
	    			"CYNQ0013E",
	    			new Integer(_rmiPort));
            _serviceState = SERVICE_FAILED_EXPORT;
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
			    METHOD);
	    return;
	}

	/**
	 * Try to register the proxy service stub in the table.
	 */
	ServiceAttribute sa = new
	    ServiceAttribute("KERNELPROXY", _componentId, _rmiPort);
	try {
	    // Marshalling an exported remote object stores its RMI stub rather than a copy of the
	    // service; an IOException here means the stub could not be serialized.
	    _table.putProxy(sa, new MarshalledObject<KernelProxyService>(_service));
	} catch ( IOException exc ) {
	    TRC_LOGGER.log(LogLevel.ERROR, this,
		    METHOD,
		    "Failed to marshall KernelProxyService from Kernel");
	    TRC_LOGGER.exception(LogLevel.ERROR, this,
	    			METHOD,
	    			exc);
	    MSG_LOGGER.message(LogLevel.ERROR, this,
	    			METHOD,
	    			"CYNQ0014E");
            // The export is undone before returning so the port is released; forcing it also drops
            // any calls still in progress.
            _serviceState = SERVICE_FAILED_JOIN;
	    UnicastRemoteObject.unexportObject(_service, true);
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
			    METHOD);
	    return;
	}
	
	Remote self = null;
	
	/** 
	 * Try to join with Kernel
	 */
	try {
	    // join hands this stub and the attribute to the kernel; the returned id is kept for
	    // stopService's leave().
	    self = initializeExportStub(_rmiPort, _service);
	    _serviceId = join(self, sa, null);
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
			    METHOD,
			    "KernelProxyService is trying to join the kernel");
	} catch ( Throwable exc ) {
	    TRC_LOGGER.log(LogLevel.ERROR, this,
		    METHOD,
		    "KernelProxyService failed to join kernel");
	    TRC_LOGGER.exception(LogLevel.ERROR, this,
	    			METHOD,
	    			exc);
	    MSG_LOGGER.message(LogLevel.ERROR, this,
	    			METHOD,
	    			"CYNQ0015E");
            _serviceState = SERVICE_FAILED_JOIN;
	    _table.removeProxy("KERNELPROXY");
	    UnicastRemoteObject.unexportObject(_service, true);
	    if (loginStub_!=null)
		loginStub_.unregister();
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
			    METHOD);
	    return;
	}
	// Reached only when export, registration and join all succeeded.
	_serviceState = SERVICE_RUNNING;
	MSG_LOGGER.message(LogLevel.INFO, this,
			    METHOD,
			    "CYNQ0016I");
	if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
			    METHOD);
    }

    /**
     * Method that leaves the kernel and unexports this service.
     *
     * A failure to leave the kernel is logged; the internal state is set
     * accordingly and proper message is logged to system log.
     *
     * @exception RemoteException  Reserved.
     */
    public void stopService() throws RemoteException {
        // Set before anything else so a concurrent getServiceState() sees the shutdown while
        // leave() runs.
        _serviceState = SERVICE_SHUTDOWN_IN_PROCESS;
	final String METHOD = "stopService()";
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
	    		     METHOD);
	/**
	 * Try to leave
	 */
	try {
	    leave(_serviceId);
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
			    METHOD,
			    "KernelProxyService is leaving kernel");
	} catch ( KernelException exc ) {
	    TRC_LOGGER.log(LogLevel.ERROR, this,
		       METHOD,
		       "KernelProxyService failed to leave kernel");
	    TRC_LOGGER.exception(LogLevel.ERROR, this,
	    			METHOD,
	    			exc);
	}
	/**
	 * Try to unexport KernelProxyService
	 */
	UnicastRemoteObject.unexportObject(_service, true);
	if (loginStub_!=null)
	    loginStub_.unregister();
	if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
			METHOD,
			"unexport KernelProxyService successfully");
        // Cleared after the unexport, so the table is emptied once this service no longer accepts
        // remote calls.
        _table.clear();
        _serviceState = SERVICE_SHUTDOWN;
	MSG_LOGGER.message(LogLevel.INFO, this,
			    METHOD,
			    "CYNQ0017I");
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
	    		    METHOD);
    }

    public int getServiceState() throws RemoteException {
	return _serviceState;
    }

    /**
     * Registers a joining component in the table under attr and returns its component id as the
     * service id. For PPECONTROLLER joins, leaseObj is read as controller data and stored by
     * component id. If that read fails, the service stays registered without data and the id is
     * still returned, so the caller sees no error.
     */
    public String joinProxy(MarshalledObject mobj, ServiceAttribute attr, Object leaseObj)
	throws RemoteException {
        final String METHOD = "joinProxy(MarshalledObject mobj, ServiceAttribute attr, Object leaseObj)";
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
                             METHOD);
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
                        METHOD,
                        attr.getComponentID() + " joins KernelProxyService...");
	//Check for LoginStub and replace it.
	MarshalledObject obj = getDelegateIfLoginStub(mobj);
        _table.putService(attr, obj);
        if( attr.getServiceName().equals("PPECONTROLLER") ) {
          try {
            // leaseObj is only examined for controllers; other services may pass anything,
            // including null.
            ControllerAVMDataWrapper data = new ControllerAVMDataWrapper(leaseObj);
            _table.putAVMData(attr.getComponentID(), data);
          }
          catch (RemoteException exc) {
            TRC_LOGGER.log(LogLevel.ERROR, this,
                        METHOD,
                        "Failed to get ControllerAVMData");
            TRC_LOGGER.exception(LogLevel.ERROR, this,
                      METHOD,
                      exc);
            if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
                TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
                            METHOD,
                            attr.getComponentID());
            return attr.getComponentID();
          }
        }
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
                    METHOD,
                    attr.getComponentID());
        return attr.getComponentID();
    }

    /**
     * Method that returns the proxy registered under the given service name.
     *
     * @param   serviceName the name of the service
     * @return  the service proxy
     * @exception RemoteException  Reserved.
     */
    public ServiceProxy lookupProxy(String serviceName)
	throws RemoteException {
	final String METHOD = "lookupProxy(String serviceName)";

        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
	    		     METHOD);
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) ) {
            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
                      METHOD,
                      "looks up KernelProxyService for " + serviceName);
        }
        // The returned attribute carries only the name, not a component id or port.
        ServiceProxy sp =
	    new ServiceProxy((MarshalledObject)_table.getProxy(serviceName),
			     new ServiceAttribute(serviceName),
			     null);
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
	    		    METHOD,
	    		    sp);
	return sp;
    }

    /**
     * Removes a component's service. For a controller, it also removes the service of the probe
     * whose id was captured at join, and the controller's stored data.
     */
    public void leaveProxy(String octigateId)
	throws RemoteException {
	final String METHOD = "leaveProxy(String octigateId)";

        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
            TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
                    METHOD);
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) ) {
            TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
                      METHOD,
                      octigateId + " leaves KernelProxyService...");
        }
	 // Get the service attribute of octigateId from table
        ServiceAttribute attr = _table.getServiceAttribute(octigateId);
        // Remove octigateId from Table
        _table.removeService(octigateId);
        // Check if octigate is controller
        if( attr != null && attr.getServiceName().equals("PPECONTROLLER") ) {
          // The attribute was read before removeService, so the controller check still has it; a
          // null attribute skips this branch.
          ControllerAVMDataWrapper avmData = (ControllerAVMDataWrapper)_table.getAVMData(octigateId);
          // A controller whose data read failed in joinProxy has nothing stored, so there is no
          // probe to remove and the method returns here.
          if(avmData == null)
            return; // Probe data not found
          String probeId = avmData.getProbeId();
          // Remove the probe's service and the controller's AVM data
          _table.removeService(probeId);
          _table.removeAVMData(octigateId);
        }
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
            TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
                    METHOD);
    }

    /**
     * Pings each listed service through its stored marshalled object, removes those that cannot be
     * unmarshalled, cast or pinged, and returns a fresh listing. For example, with three services
     * where the second's ping throws, only the second is removed and the result lists two.
     */
    public ServiceProxyList listAllServices() throws RemoteException {
	final String METHOD = "listAllServices()";
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
	    		     METHOD);
	try {
            if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
			    METHOD,
			    _table.getAllServices());
            // The loop consumes this list while removals go to the table, so the result is read
            // again afterwards to reflect them.
            ServiceProxyList list = _table.getAllServices();
            ServiceAttribute attr = null;
            ServiceProxy proxy = null;
            MarshalledObject mObject = null;
            WelnomexServiceIntf pr = null;

            // Ping every service and drop the ones that do not respond
            while (list.hasNext()) {
              proxy = list.next();
              attr  = proxy.getServiceAttribute();
              try {
                // Each service is checked in its own try, so one failure does not stop the rest; a
                // null entry gives a NullPointerException and is removed like a failed ping.
                mObject = (MarshalledObject)_table.getService(attr.getComponentID());
                pr = (WelnomexServiceIntf)mObject.get();
                pr.ping();
              }
              catch (Exception exc) {
                _table.removeService(attr.getComponentID());
              }
            }
            return _table.getAllServices();
	} catch ( RuntimeException exc ) {
	    TRC_LOGGER.log(LogLevel.ERROR, this,
	    		METHOD,
	    		"Failed to get all services");
	    TRC_LOGGER.exception(LogLevel.ERROR, this,
	    			METHOD,
	    			exc);
	    if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
		TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
	    		    METHOD,
	    		    _table.getAllServices());
	    throw new RemoteException("Failed to get all services " + exc);
	}
    }

    /**
     * Method to remove all the services.
     *
     * This method does not specify any parameter, indicating it is to
     * remove all the services.
     *
     * @exception RemoteException the method could throw remote exception
     */
    public void removeAllServices() throws RemoteException {
        final String METHOD = "removeAllService()";
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this,
	    		     METHOD);
        /**
         * Try to remove all cached services
         */
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.log(LogLevel.DEBUG_MIN, this,
	    		     METHOD,
	    		     "remove all dc stubs ...");
        _table.removeAllServices();
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN) )
	    TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this,
	    		    METHOD);
    }

    /**
     * Unmarshals the object to inspect its class. If the class name contains either login marker,
     * the object is exchanged for the server stub that ServerLoginHelper returns; otherwise the
     * original is returned unchanged.
     */
    private MarshalledObject getDelegateIfLoginStub(MarshalledObject mObject) throws RemoteException {
        MarshalledObject result = mObject;
        final String METHOD = "getDeledateIfLoginStub(MarshalledObject mObject)";
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MID) )
                TRC_LOGGER.entry(LogLevel.DEBUG_MID, this,
                            METHOD);
        try {
            Object loginStub = mObject.get();
            String loginStubClsName = loginStub.getClass().getName();
            // A login stub is replaced by the server stub it guards
            if(loginStubClsName.indexOf("com.welnomex.probe.nodeauth.ProbeControllerLogin") != -1 ||
               loginStubClsName.indexOf("LoginStubImpl") != -1 ) {
                // The user id comes from nodeauth.userid, with a fixed default, and is set before
                // getInstance() is used.
                ServerLoginHelper.setUserId(System.getProperty("nodeauth.userid", "svcagent"));
                ServerLoginHelper helper = ServerLoginHelper.getInstance();
                result = helper.getServerStub((Remote)loginStub);
            }
        }
        catch (Throwable exc) {
            TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, exc);
            throw new RemoteException(exc.getMessage(), exc);
        }
        if ( TRC_LOGGER.isLogging(LogLevel.DEBUG_MID) )
                TRC_LOGGER.exit(LogLevel.DEBUG_MID, this,
                        METHOD, result);
        return result;
    }
}
