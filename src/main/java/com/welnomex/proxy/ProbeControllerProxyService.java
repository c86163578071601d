package com.welnomex.proxy;

import com.welnomex.command.runtime.AppServerInfo;
import com.welnomex.command.runtime.JREInfo;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.ProbeConfig;
import com.welnomex.kernel.common.ScheduleConfig;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.SystemConfig;
import com.welnomex.probe.ProbeControllerIntf;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * <p>This is the service implementation of the ProbeController Proxy
 */
public class ProbeControllerProxyService extends ProxyService implements ProbeControllerProxy, ProxyConstants {

	// version string
	public static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n"
			+ "\n"
			+ "\n"
			+ "(C) Copyright IBM Corp. 2005 All Rights Reserved.\n"
			+ "\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n"
			+ "\n"
			+ "@(#)82   1.4   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ProbeControllerProxyService.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 9/22/06 21:22:00\n";

	private static final String CLASS = ProbeControllerProxyService.class.getName();
	
	// reference to the proxy service
	private ProbeControllerProxyService _service;

	/**
	 * <p>This is the no-arguement constructor of the ProbeControllerProxyService.
	 */
	public ProbeControllerProxyService() {
		// The state moves from STARTING here, to STANDBY in initialize, and then to RUNNING or a
		// failed state in startService.
		_serviceState = SERVICE_STARTING;
		// The same instance is exported, marshalled into the table, joined to the kernel and
		// unexported. Each of these steps must refer to this one object.
		_service = this;
	}

	/**
	 * <p>This method is called to initialize a proxy object.<br>
	 * Only simple initialization can be performed in this method.
	 * <p>After the proxy container has initialized the proxy, the proxy will be in
	 * <i>INITIALIZED<i> state. The proxy must then be started by calling
	 * the <i>startService</i> method.
	 * 
	 */
	public void initialize() {
		// The superclass is initialized before the state becomes STANDBY, so STANDBY is only
		// reported once that initialization has returned.
		super.initialize();
		_serviceState = SERVICE_STANDBY;
	}

	/**
	 * <p>This method starts the ProbeControllerProxyService.<br>
	 * <ul>
	 * <li>Exports the proxy service via RMI to allow remote access.</li>
	 * <li>Puts an entry to the ServiceTable so that other ProbeProxy's can access 
	 * this proxy service.</li>
	 * <li>Joins the ProbeControllerProxyService to the CYANEACORE kernel.</li>
	 * </ul> 
	 * 
	 * <p>Once started the ProbeControllerProxyService is ready to process requests.
	 * 
	 */
	public void startService() throws RemoteException {
		final String METHOD = "startService()";
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
		}
		
		// export the proxy service etc
		try {
            String propName = System.getProperty("am.usecustomrmi", "true");
            if (propName != null && propName.equalsIgnoreCase("true")){
                // Only the value "true", in any case, uses the custom client and server socket
                // factories. The property defaults to "true", so propName is never null and the
                // plain export runs only when the property is set to something else.
                UnicastRemoteObject.exportObject(_service, _rmiPort, csf_, ssf_);
            } else {
            	 UnicastRemoteObject.exportObject(_service, _rmiPort);
            }
			
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
						"export ProbeControllerProxyService successfully to port " + _rmiPort);
			}
		} catch (Throwable th) {
			// log error message
			TRC_LOGGER.log(LogLevel.ERROR, this, METHOD,
					"ProbeControllerProxyService failed to export to port " + _rmiPort);
			TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, th);
			MSG_LOGGER.message(LogLevel.ERROR, this, METHOD, "CYNQ0018E", new Integer(_rmiPort));
			
			// export failed
			_serviceState = SERVICE_FAILED_EXPORT;
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
			}
			return;
		}

		// add to the table 
		ServiceAttribute at = new ServiceAttribute("PROBECONTROLLERPROXY", _componentId, _rmiPort);
		
		// The attribute built above is used both as the table key and for the kernel join below,
		// so the proxy is registered under the same name, component id and port in both places.
		try {
			// The service must already be exported here. RMI marshalling replaces an exported
			// remote object with its stub, so the table holds a callable stub rather than a copy
			// of this object.
			_table.putProxy(at, new MarshalledObject(_service));
		} catch (IOException e) {
			// log error message
			TRC_LOGGER.log(LogLevel.ERROR, this, METHOD, "Failed to marshall ProbeControllerProxyService");
			TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, e);			
			MSG_LOGGER.message(LogLevel.ERROR, this, METHOD, "CYNQ0019E");
			// The export succeeded but the table entry was not made, so only the export is undone.
			// Force true drops any calls already in progress.
			_serviceState = SERVICE_FAILED_JOIN;
			UnicastRemoteObject.unexportObject(_service, true);
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
			}
			return;
		}
		
		// join to kernel
		try {
			Remote remObj = this.initializeExportStub(_rmiPort, _service);
			// The returned id is kept for stopService, which passes it to leave. The same
			// attribute used for the table entry describes this service to the kernel.
			_serviceId = join(remObj, at, null);
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
					"ProbeControllerProxyService is trying to join kernel");
			}
		} catch (Throwable th) {
			// log error message
			TRC_LOGGER.log(LogLevel.ERROR, this, METHOD, 
					"ProbeControllerProxyService failed to join kernel");
			TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, th);
			MSG_LOGGER.message(LogLevel.ERROR, this, METHOD, "CYNQ0020E");
			// Cleanup runs in the reverse order of setup: the table entry is removed, then the
			// object is unexported, then the login stub is unregistered if one was created.
			_serviceState = SERVICE_FAILED_JOIN;
			// The name must match the one given to the ServiceAttribute above, or the entry added
			// by putProxy would stay in the table.
			_table.removeProxy("PROBECONTROLLERPROXY");
			UnicastRemoteObject.unexportObject(_service, true);
			if (loginStub_ != null) {
				loginStub_.unregister();
			}
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
			}
			return;
		}
		
		// running
		_serviceState = SERVICE_RUNNING;
		// The state becomes RUNNING only after export, table entry and kernel join have all
		// succeeded. Every failure path returns earlier with a failed state instead.
		MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNQ0021I");
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
		}
	}
	
	/**
	 * <p>This method stops the ProbeControllerProxyService.<br>
	 * <ul>
	 * <li>Leaves the CYANEACORE kernel</li>
	 * <li>Removes entry from the ServiceTable</li>
	 * <li>Unexports the ProxyService from RMI</li>
	 * </ul>
	 * 
	 */
	public void stopService() throws RemoteException {
		final String METHOD = "stopService()";
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, this, METHOD);
		}
		// stopping
		_serviceState = SERVICE_SHUTDOWN_IN_PROCESS;
		// The state is set to shutting down before leaving the kernel, so a caller reading
		// getServiceState during the stop sees that shutdown is in progress.
		try {
			// Only a KernelException from leave is caught and logged. This lets the table entry,
			// the RMI export and the login stub still be cleaned up when the kernel cannot be
			// left.
			leave(_serviceId);
			if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.log(LogLevel.DEBUG_MIN, this, METHOD,
					"ProbeControllerProxyService left kernel successfully");
			}
		} catch (KernelException e) {
			//ignore
			TRC_LOGGER.log(LogLevel.ERROR, this, METHOD, "ProbeControllerProxyService failed to leave kernel");
			TRC_LOGGER.exception(LogLevel.ERROR, this, METHOD, e);
		}
		
		_table.removeProxy("PROBECONTROLLERPROXY");
		// if 'force' is 'true', will disallow pending calls from finishing.
		java.rmi.server.UnicastRemoteObject.unexportObject(_service, true);
        // The login stub is unregistered only when one exists; a null stub is skipped.
        if ( loginStub_ != null ) {
            loginStub_.unregister();
        }
		
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.log(LogLevel.DEBUG_MID, this, METHOD,
					"unexport ProbeControllerProxyService successfully");
		}
		
		// stopped
		_serviceState = SERVICE_SHUTDOWN;
		MSG_LOGGER.message(LogLevel.INFO, this, METHOD, "CYNQ0022I");
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, this, METHOD);
		}

	}

	/**
	 * Returns the state of the Probe Controller Proxy Service. 
	 */
	public int getServiceState() throws RemoteException {
		// The field is read directly without locking, so a caller may see a state that is about to
		// change during start or stop.
		return _serviceState;
	}
	
    /**
     * Returns the admin server name. 
     * 
     * @param octigateId the octigate id
     */
    public String getAdminServerName(String octigateId) throws RemoteException {
        final String METHOD = "getAdminServerName(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        // Each delegating method resolves the controller for octigateId on every call and nothing
        // is cached. The cast assumes the object registered under that id implements
        // ProbeControllerIntf; any other type throws ClassCastException.
        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // Any RemoteException from the controller goes straight to the caller. In that case the
        // exit trace is not written.
        String adminName = probeController.getAdminServerName();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, adminName);
        }
        return adminName;
    }
    
    /**
     * Returns the app server name. 
     * 
     * @param octigateId the octigate id
     */
    public String getAppServerName(String octigateId) throws RemoteException {
        final String METHOD = "getAppServerServerName(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        String serverName = probeController.getAppServerName();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, serverName);
        }
        return serverName;
    }
    
    /**
     * Returns the general app server information. 
     * 
     * @param octigateId the octigate id
     */
    public AppServerInfo getAppServerInfo(String octigateId) throws RemoteException {
        final String METHOD = "getAppServerInfo(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        AppServerInfo serverInfo = probeController.getAppServerInfo();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, serverInfo);
        }
        return serverInfo;
    }
    
    /**
     * Returns the general jre information. 
     * 
     * @param octigateId the octigate id
     */    
    public JREInfo getJREInfo(String octigateId) throws RemoteException {
        final String METHOD = "getJREInfo(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        JREInfo jreInfo = probeController.getJREInfo();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, jreInfo);
        }
        return jreInfo;
    }   
    
    /**
     * Returns the listening port. 
     * 
     * @param octigateId the octigate id
     */
    public String getListeningPort(String octigateId) throws RemoteException {
        final String METHOD = "getListeningPort(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        String port = probeController.getListeningPort();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, port);
        }
        return port;
    } 
    
    /**
     * Returns the probe id. 
     * 
     * @param octigateId the octigate id
     */
    public String getProbeId(String octigateId) throws RemoteException {
        final String METHOD = "getProbeId(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        String probeId = probeController.getProbeId();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, probeId);
        }
        return probeId;
    } 
    
    
    /**
     * Get the monitor level. 
     * 
     * @param octigateId the octigate id
     */
    public int getMonitoringLevel(String octigateId) throws RemoteException {
        final String METHOD = "getMonitoringLevel(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        int level = probeController.getMonitoringLevel();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, level);
        }
        return level;
    } 
    
    /**
     * Set the monitor level. 
     * 
     * @param octigateId the octigate id
     */
    public void setMonitoringLevel(String octigateId, int level) throws RemoteException {
        final String METHOD = "setMonitoringLevel(String octigateId, int level)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // The level is passed through unchanged; it is not checked here, so any range rule is left
        // to the controller.
        probeController.setMonitoringLevel(level);
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    } 
    
    /**
     * updates the probe configuration
     * 	
     * @param octigateId the octigate id
     * @param probeConfig the probe configuration to update
     * @throws RemoteException
     */
	public void updatedProbeConfig(String octigateId, ProbeConfig probeConfig) throws RemoteException {
        final String METHOD = "updatedProbeConfig(String octigateId, ProbeConfig probeConfig)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        probeController.updatedProbeConfig(probeConfig);
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
	}

	/**
	 * removes the probe configuration
	 * 
	 * @param octigateId the octigate id
	 * @param probeConfig the probe configuration to remove
	 * @throws RemoteException
	 */
	public void removedProbeConfig(String octigateId, ProbeConfig probeConfig) throws RemoteException {
		final String METHOD = "removedProbeConfig(String octigateId, ProbeConfig probeConfig)";
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
		}

		ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
		probeController.removedProbeConfig(probeConfig);

		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
		}		
	}

	/**
	 * updates the schedule configuration
	 * 
	 * @param octigateId the octigate id
	 * @param scheduleConfig the schedule configuration
	 * @throws RemoteException
	 */
	public void updatedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig) throws RemoteException {
        final String METHOD = "updatedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        probeController.updatedScheduleConfig(scheduleConfig);
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }		
	}

	/**
	 * removes the schedule configuration
	 * 
	 * @param octigateId the octigate id
	 * @param scheduleConfig the schedule configuration to remove
	 * @throws RemoteException
	 */
	public void removedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig) throws RemoteException {
		final String METHOD = "removedScheduleConfig(String octigateId, ScheduleConfig scheduleConfig)";
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
		}

		ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
		probeController.removedScheduleConfig(scheduleConfig);

		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
		}		
	}

	/**
	 * updates the system configuration
	 * 
	 * @param octigateId the octigate id
	 * @param sysConfig the system configuration
	 * @throws RemoteException
	 */
	public void updatedSystemConfig(String octigateId, SystemConfig sysConfig) throws RemoteException {
        final String METHOD = "updatedSystemConfig(String octigateId, SystemConfig sysConfig)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        probeController.updatedSystemConfig(sysConfig);
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }	
	}

	/**
	 * removes the system configuration
	 * 
	 * @param octigateId the octigate id
	 * @param sysConfig the system configuration to remove
	 * @throws RemoteException
	 */
	public void removedSystemConfig(String octigateId, SystemConfig sysConfig) throws RemoteException {
		final String METHOD = "removedSystemConfig(String octigateId, SystemConfig sysConfig)";
		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
		}

		ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
		probeController.removedSystemConfig(sysConfig);

		if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
		}		
	}


	/**
	 * starts the probe using Proxy
	 * 
	 * @param octigateId the octigate id
	 * @throws RemoteException
	 */
    public void startService(String octigateId) throws RemoteException {
        final String METHOD = "startService(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // This starts the probe behind the given controller, not this proxy service, which is
        // started by the no-argument startService.
        probeController.startService();

        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }

    /**
     * Stops the probe using proxy
     * 
     * @param octigateId the octigate id
     * @throws RemoteException
     */
    public void stopService(String octigateId) throws RemoteException {
        final String METHOD = "stopService(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // This stops the remote probe, not this proxy service. The proxy's own RMI export and
        // table entry stay in place.
        probeController.stopService();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }

    /**
     * Returns the dump state
     * 
     * @param octigateId the octigate id
     * @throws RemoteException
     */
    public Object dumpState(String octigateId) throws RemoteException {
        final String METHOD = "dumpState(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        Object state = probeController.dumpState();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, state);
        }
        return state;
    }

    /**
     * Restarts the Probe
     * 
     * @param octigateId the octigate id
     * @throws RemoteException
     */
    public void restartService(String octigateId) throws RemoteException {
        final String METHOD = "restartService(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }

        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        probeController.restartService();

        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }
    
    /**
     * Pings the probe.  The proxy service will ping the corresponding probe 
     * through the ProbeController Proxy.  This proxy service will keep 
     * track of the ping count.  If the ping fails, it increments the 
     * ping count.  If the ping count reaches the max failure count, this
     * proxy service will remove the probe's entries from the service table.
     * If the ping is successfull, the ping count is reset to 0.
     * 
     * @param octigateId the octigate id
     * @throws RemoteException
     */
    public String ping(String octigateId) throws RemoteException {
        final String METHOD = "ping(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // Only a RemoteException from the probe's own ping counts as a failure. The lookup sits
        // outside the try, so anything it throws propagates without touching the failure count.
        try {
            String info = probeController.ping();
            // Any successful ping resets the failure count to 0, so only consecutive failures can
            // reach the maximum.
            _table.updatePingFailureCount(octigateId, 0);
            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
                TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, info);
            }
            return info;
        } catch (RemoteException e) {
            TRC_LOGGER.log(LogLevel.INFO, this, METHOD, 
                    "ProbeControllerProxy failed to ping " + octigateId);
            int count = _table.getPingFailureCount(octigateId);
            count = count + 1;
            TRC_LOGGER.log(LogLevel.INFO, this, METHOD, 
                    "ping count :" 
                    + count 
                    + " max failure count : " + _maxFailureCount);
            // A failed ping adds one to the stored count. Once the new count reaches
            // _maxFailureCount, the probe's entries are removed and the count is not stored. With
            // _maxFailureCount of 3, the first two failures store 1 and 2, and the third gives 3
            // >= 3, so leaveProxy runs. A maximum of 1 or less removes the entries on the first
            // failure.
            if(count >= _maxFailureCount) {
                leaveProxy(octigateId);
            } else {
                _table.updatePingFailureCount(octigateId, count);
            }
            
            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
                TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
            }
            // The RemoteException is rethrown both when the count is stored and when the entries
            // are removed, so the caller always sees the failed ping.
            throw(e);
        }
    }
    
    /**
     * changes the log level of service
     * 
     * @param octigateId
     * @param level
     */
    public void changeLogLevel(String octigateId, int level) throws RemoteException {
        final String METHOD = "changeLogLevel(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        probeController.changeLogLevel(level);
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }
    }
    
    /**
     * Gets the list of monitored resources
     * @param octigateId
     */
    public ArrayList getMonitoredResources(String octigateId) throws RemoteException {
        final String METHOD = "getMonitoredResources(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        ArrayList res = probeController.getMonitoredResources();
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, res);
        }
        return res;
    }
    
    /**
     * Returns the information the probe reports for the given method name.
     * 
     * @param octigateId the octigate id
     * @param methName the method name
     */
    public Hashtable getInfo(String octigateId, String methName) throws RemoteException {
        final String METHOD = "getInfo(String octigateId, String methName)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        ProbeControllerIntf probeController = (ProbeControllerIntf) lookup(octigateId);
        // The method name is passed to the controller as given, and the table it returns is handed
        // back to the caller.
        Hashtable info = probeController.getInfo(methName);              
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD, info);
        }
        return info;
    }
    
    /**
     * This method removes the ProbeController and, if known, its Probe from 
     * the service table.
     * 
     * @param octigateId the octigate id
     */    
    private void leaveProxy(String octigateId) {
        final String METHOD = "leaveProxy(String octigateId)";
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.entry(LogLevel.DEBUG_MID, this, METHOD);
        }
        
        // The controller's own entry is removed first. The AVM data is then read because it holds
        // the id of the probe served by this controller.
        _table.removeService(octigateId);
        // The cast assumes any AVM data stored under a controller id is a
        // ControllerAVMDataWrapper.
        ControllerAVMDataWrapper avmData = 
            (ControllerAVMDataWrapper) _table.getAVMData(octigateId);
        // When no AVM data is stored for the controller, only the controller's entry is removed
        // and the probe's entry, if any, is left in place.
        if(avmData != null) {
            if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
                TRC_LOGGER.log(LogLevel.DEBUG_MID, this, METHOD,
                        "ControllerAVMData is " + avmData); 
            }
            String probeId = avmData.getProbeId();
            _table.removeService(probeId);
            // The AVM data is removed last, after its probe id has been used to remove the probe's
            // entry.
            _table.removeAVMData(octigateId);
        }
        
        if(TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
            TRC_LOGGER.exit(LogLevel.DEBUG_MID, this, METHOD);
        }        
    }

}
