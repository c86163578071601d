/*
 * Runs a proxy server process and drives it from command-line entry points. start builds the
 * server with its three proxy service objects, loads configuration and starts them. stop, ping,
 * list, remove and changeLogLevel instead build an instance without services and talk to already
 * running services through the lookup agent. Every entry point first constructs a ProxyServer,
 * which records itself as the singleton, then calls initialize, which copies proxy.properties into
 * system properties before reading the home directory, RMI port, host address and ping failure
 * limit from them. The remote commands only accept looked-up proxies whose host and port equal the
 * ones this process resolved, so both processes must resolve the same configuration.
 */
package com.welnomex.proxy;

import com.welnomex.common.log.Log;
import com.welnomex.kernel.common.WelnomexServiceIntf;
import com.welnomex.kernel.common.KernelException;
import com.welnomex.kernel.common.LookupAgent;
import com.welnomex.kernel.common.LookupAgentFactory;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.ServiceProxy;
import com.welnomex.kernel.common.ServiceProxyList;
import com.ibm.tivoli.logging.jflt.LogLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds per-process state shared by the static entry points; the state codes such as
 * SERVER_RUNNING and the loggers TRC_LOGGER and MSG_LOGGER are not declared here, so they are
 * inherited from the implemented interfaces.
 */
public class ProxyServer implements ServerStates, ProxyConstants
{
	public static final String COPYRIGHT =
	"Licensed Materials - Property of Example Corp\n\n" +
	"\n(C) Copyright Example Corp. 2009 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n" +
	"@(#)83   1.7.1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ProxyServer.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 8/17/09 12:02:18\n";
	/**
	 * Set to SERVER_STARTING by the constructor, then to SERVER_STANDBY, SERVER_RUNNING or
	 * SERVER_FAILED as start progresses; instances built for the other commands never move past
	 * SERVER_STARTING.
	 */
	private int _serverState;

	/**
	 * The singleton instance of <code>ProxyServer</code>.
	 */
	private static ProxyServer _singleton;

	/**
	 * The thread group for the server.
	 */
	private ThreadGroup _tg;

	/**
	 * The logger for the server.
	 */
	private Log _logger;

	/**
	 * The proxy table.
	 */
	private ProxyTable _table;

	/**
	 * The list of provided services.
	 */
	private ProxyService[] _services;

	/**
	 * The class names of the provided services.
	 */
	private static final String[] SERVICE_CLASSES=
	{
		"com.welnomex.proxy.KernelProxyService",
		"com.welnomex.proxy.CommandAgentProxyService",
		"com.welnomex.proxy.ProbeControllerProxyService"
	};

	/**
	 * The lookup names of the provided services.
	 */
	private static final String[] SERVICE_NAMES=
	{
		"COMMANDAGENTPROXY",
		"PROBECONTROLLERPROXY",
		"KERNELPROXY"
	};

	/**
	 * The port consolidator home directory
	 */
	private static String _home;

	/**
	 * Server start time in millisecond
	 */
	private long _startTime;

	/**
	 * Taken from proxy.rmi.port, 0 when unset or not a number; getServiceProxies only accepts
	 * proxies whose attribute reports this exact port.
	 */
	private int _rmiPort;
	private String _proxyHostIPAddress;
	/**
	 * Twice the max.ping.failure setting; with the default of 3 this holds 6.
	 */
	private int _maxFailureCount;

	/**
	 * Class name passed to every trace and message call as the source class.
	 */
	private static final String CLASS = ProxyServer.class.getName();


	/**
	 * Starts the server.
	 *
	 * @return the resulting server state.
	 */

	public static int start(String[] args)
	{
		// Only path that builds real services: the constructor with true creates the service
		// objects and the table, initialize(true) loads configuration and initializes them, and
		// only then are they started; the value returned is the final server state.
		String METHOD = "start(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(true);
			server.initialize(true);
			server._serverState = SERVER_STANDBY;

			// start services
			try
			{
				server.startServices();
			}
			catch (RemoteException e)
			{
				TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
						METHOD, e);
				MSG_LOGGER.message(LogLevel.ERROR, CLASS,
						METHOD, "CYNQ0001E");
				// Any service that threw or did not reach the running state makes the returned
				// state SERVER_FAILED; services started before it are left as they are.
				server._serverState = SERVER_FAILED;
				return server._serverState;
			}

			server._serverState = SERVER_RUNNING;
			MSG_LOGGER.message(LogLevel.INFO, CLASS,
					METHOD, "CYNQ0002I");

			return server._serverState;
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			// server is non-null here because the constructor completed and only initialize threw,
			// so reading and setting its state is valid.
			server._serverState = SERVER_FAILED;
			return server._serverState;
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			// the server could not be constructed
			return SERVER_FAILED;
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return SERVER_FAILED;
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return SERVER_FAILED;
		}
		finally
		{
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
								METHOD);
			}
		}
	}

	/**
	 * Stops the services running on the server.
	 *
	 * @return 0 if the services were looked up, otherwise the failed state.
	 */

	public static int stop(String[] args) {

		// Builds a service-less instance only to resolve configuration, then asks each service
		// registered under SERVICE_NAMES at this host and port to stop. Returns 0 even when some
		// services were down or failed to stop, and SERVER_FAILED only when configuration,
		// construction or lookup itself fails.
		String METHOD = "stop(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(false);
			server.initialize(false);

			// get services
			ServiceProxy[] serviceProxies = server.getServiceProxies(SERVICE_NAMES);
			WelnomexServiceIntf service = null;
			ServiceProxy proxy = null;

			// stop the services
			if (serviceProxies != null)
			{
				for (int i = 0; i < serviceProxies.length; i++)
				{
					proxy = serviceProxies[i];
					// A null slot means getServiceProxies found no proxy for that name at this
					// host and port; slot i matches SERVICE_NAMES[i] because the same array was
					// passed in.
					if (proxy == null)
					{
						TRC_LOGGER.log(LogLevel.WARN, CLASS,
									   METHOD, SERVICE_NAMES[i] + " is down.");
					}
					else
					{
						service = (WelnomexServiceIntf)proxy.getService();
						if (service != null)
						{
							try
							{
								// A failure to stop one service is logged and the loop moves on to
								// the next one.
								service.stopService();
							}
							catch (RemoteException e)
							{
								TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
										METHOD, e);
								MSG_LOGGER.message(LogLevel.ERROR, CLASS,
										METHOD, "CYNQ0003E");
							}
						}
						else
						{
							TRC_LOGGER.log(LogLevel.WARN, CLASS,
										   METHOD, "Failed to get service " + SERVICE_NAMES[i]);
						}
					}
				}
			}

			return(0);
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		catch(RemoteException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		catch(KernelException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			return(SERVER_FAILED);
		}
		finally
		{
			if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
				TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
								METHOD);
			}
		}
	}

	/**
	 * Ping each service running on the server.
	 */
	public static void ping(String[] args)
	{
		// Same lookup as stop, but reports each service's ping result to both the message log and
		// standard output; failures are only logged and nothing is returned to the caller.
		String METHOD = "ping(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(false);
			server.initialize(false);

			// get services
			ServiceProxy[] serviceProxies = server.getServiceProxies(SERVICE_NAMES);
			WelnomexServiceIntf service = null;
			ServiceAttribute attr = null;
			ServiceProxy proxy = null;

			// ping the services
			if (serviceProxies != null)
			{
				for (int i = 0; i < serviceProxies.length; i++)
				{
					proxy = serviceProxies[i];
					if (proxy == null)
					{
						TRC_LOGGER.log(LogLevel.WARN, CLASS,
									   METHOD, SERVICE_NAMES[i] + " is down");
						System.out.println("Service " + SERVICE_NAMES[i] + " is down");
					}
					else
					{
						service = (WelnomexServiceIntf)proxy.getService();
						attr = proxy.getServiceAttribute();
						if (service != null)
						{
							try
							{
								// The status line uses the name from the proxy's own attribute
								// rather than SERVICE_NAMES[i].
								MSG_LOGGER.message(LogLevel.INFO, CLASS,
										METHOD, "CYNQ0004I",
										attr.getServiceName(), service.ping());
								System.out.println("Service " + attr.getServiceName()
										   + " status: " + service.ping());
							}
							catch (RemoteException e)
							{
								TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
										METHOD, e);
								MSG_LOGGER.message(LogLevel.ERROR, CLASS,
										METHOD, "CYNQ0005E", attr.getServiceName());
							}
						}
						else
						{
							TRC_LOGGER.log(LogLevel.WARN, CLASS,
										   METHOD, "Failed to get service " + SERVICE_NAMES[i]);
						}
					}
				}
			}
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(RemoteException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(KernelException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
							METHOD);
		}
	}

	/**
	 * List all services registered in the kernel proxy.
	 *
	 * @param args the arguments from command line
	 */
	public static void list(String[] args)
	{
		// Looks up only KERNELPROXY at this host and port and prints the services it reports; the
		// one-element array means the loop runs at most once.
		String METHOD = "list(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(false);
			server.initialize(false);

			// get services
			ServiceProxy[] serviceProxies = server.getServiceProxies(new String[]{"KERNELPROXY"});
			KernelProxy service = null;
			ServiceAttribute attr = null;
			ServiceProxy proxy = null;

			// retrieve service list from the KernelProxy
			if (serviceProxies != null)
			{
				for (int i = 0; i < serviceProxies.length; i++)
				{
					proxy = serviceProxies[i];
					if (proxy == null)
					{
						TRC_LOGGER.log(LogLevel.WARN, CLASS,
									   METHOD, "KERNELPROXY is down");
						System.out.println("KERNELPROXY is down");
					}
					else
					{
						service = (KernelProxy)proxy.getService();
						attr = proxy.getServiceAttribute();
						// The attribute is logged at DEBUG_MAX before checking whether the service
						// object was obtained.
						TRC_LOGGER.log(LogLevel.DEBUG_MAX, CLASS,
									   METHOD, attr.toString());
						if (service != null)
						{
							try
							{
								ServiceProxyList list = service.listAllServices();
								// showList handles a null or empty list by printing a notice
								// instead of entries.
								server.showList(list);
							}
							catch (RemoteException e)
							{
								TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
										METHOD, e);
								MSG_LOGGER.message(LogLevel.ERROR, CLASS,
										METHOD, "CYNQ0006E");
							}
						}
						else
						{
							TRC_LOGGER.log(LogLevel.WARN, CLASS,
										   METHOD, "Failed to get service KERNELPROXY");
						}
					}
				}
			}
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(RemoteException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(KernelException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
							METHOD);
		}
	}

	/**
	 * Remove all services from the kernel proxy.
	 *
	 * @param args the arguments from command line
	 */
	public static void remove(String[] args)
	{
		// Same single KERNELPROXY lookup as list, but tells it to drop every registered service;
		// nothing is printed on success.
		String METHOD = "remove(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(false);
			server.initialize(false);

			// get services
			ServiceProxy[] serviceProxies = server.getServiceProxies(new String[]{"KERNELPROXY"});
			KernelProxy service = null;
			ServiceAttribute attr = null;
			ServiceProxy proxy = null;

			// remove all services from the KernelProxy
			if (serviceProxies != null)
			{
				for (int i = 0; i < serviceProxies.length; i++)
				{
					proxy = serviceProxies[i];
					if (proxy == null)
					{
						TRC_LOGGER.log(LogLevel.WARN, CLASS,
									   METHOD, "KERNELPROXY is down");
					}
					else
					{
						service = (KernelProxy)proxy.getService();
						attr = proxy.getServiceAttribute();
						TRC_LOGGER.log(LogLevel.DEBUG_MAX, CLASS,
									   METHOD, attr.toString());
						if (service != null)
						{
							try
							{
								service.removeAllServices();
							}
							catch (RemoteException e)
							{
								TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
										METHOD, e);
								MSG_LOGGER.message(LogLevel.ERROR, CLASS,
										METHOD, "CYNQ0007E");
							}
						}
						else
						{
							TRC_LOGGER.log(LogLevel.WARN, CLASS,
										   METHOD, "Failed to get service KERNELPROXY");
						}
					}
				}
			}
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(RemoteException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(KernelException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
							METHOD);
		}
	}

	/**
	 * Look up all service proxies for the specified service names
	 * running on the proxy server itself.
	 *
	 * @param serviceNames the requested service names
	 * @return proxy list of the requested services, e.g. KernelProxy, CommnadAgentProxy, etc.
	 *
	 * @exception RemoteException
	 * @exception KernelException
	 */
	private ServiceProxy[] getServiceProxies(String[] serviceNames) throws RemoteException, KernelException
	{
		String METHOD = "getSeriveProxies(String[] serviceNames)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		LookupAgent lookupAgent = LookupAgentFactory.getInstance().getLookupAgent();
		// Entries start null; every caller treats a null entry as that service being down.
		ServiceProxy[] serviceProxies = new ServiceProxy[serviceNames.length];
		ServiceProxyList list = null;
		ServiceProxy proxy = null;
		ServiceAttribute attr = null;
		for (int i = 0; i < serviceNames.length; i++)
		{
			// get all services that have the same service name
			list = lookupAgent.getAllProxies(serviceNames[i]);
			if (list != null)
			{
				while (list.hasNext())
				{
					proxy = list.next();
					if (proxy == null)
					{
						// Null entries in the list are skipped rather than ending the search for
						// that name.
						continue;
					}
					attr = proxy.getServiceAttribute();
					// keep only the proxy bound to this server's host and RMI port
					if (attr != null && _rmiPort == attr.getPort()
							&& _proxyHostIPAddress.equals(attr.getHost()))
					{
						serviceProxies[i] = proxy;
						// Stopping at the first match means any later registration with the same
						// host and port is ignored.
						break;
					}
				}
			}
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
		return(serviceProxies);
	}

	/**
	 * Show the received ServiceProxyList.
	 */
	private void showList(ServiceProxyList list)
	{
		// Prints one block per proxy with its service name, component ID, platform and host:port,
		// separated by a dashed line.
		String METHOD = "showList(ServiceProxyList list)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		// A null or empty list prints a notice and returns early; that path skips the exit trace.
		if (list == null || list.size() == 0)
		{
			System.out.println("No services registered in this proxy server");
			return;
		}
		ServiceAttribute attr = null;
		ServiceProxy proxy = null;

		// show each service
		while (list.hasNext())
		{
			proxy = list.next();
			attr = proxy.getServiceAttribute();
			System.out.println("-----------------------------------------------------------------------------");
			System.out.println("Service type\t\t\t: " + attr.getServiceName());
			System.out.println("ComponentID\t\t\t: " + attr.getComponentID());
			System.out.println("Platform\t\t\t: " + attr.getPlatformDesc());
			System.out.println("IP address & port number\t: " + attr.getHost() + ":" + attr.getPort());
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}


	/**
	 * Starts all proxy services.
	 *
	 * @exception RemoteException
	 */
	public void startServices() throws RemoteException
	{
		// Needs _services from createServices, which only the constructor with startService true
		// runs. All services are started first and checked only afterwards, so a later service
		// still starts when an earlier one did not; the first one not in SERVICE_RUNNING is named
		// in the thrown RemoteException.
		String METHOD = "startServices()";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MAX, CLASS,
							 METHOD);
		}
		for (int i = 0; i < SERVICE_CLASSES.length; i++)
		{
			_services[i].startService();
		}
		for (int i = 0; i < SERVICE_CLASSES.length; i++)
		{
			if (_services[i].getSericeState() != ServiceStates.SERVICE_RUNNING)
				throw new RemoteException(SERVICE_CLASSES[i] + " failed to start");
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MAX, CLASS,
							METHOD);
		}
	}

	/**
	 * Return the singleton instance of ProxyServer.
	 */
	public static ProxyServer getProxyServer()
	{
		// Fails with an AssertionError until some constructor has run; each construction replaces
		// the instance, so a command-line instance becomes the singleton in its own process.
		if (_singleton == null)
		{
			throw new AssertionError("Calling getProxyServer too early.");
		}
		return(_singleton);
	}

	/**
	 * Return the proxy table.
	 */
	public ProxyTable getProxyTable()
	{
		// _table is created only on instances built to start services, so instances made by the
		// other commands always fail here.
		if (_table == null)
		{
			throw new AssertionError("Proxy table is not initialized.");
		}
		return(_table);
	}

	/**
	 * Return the port that is used to bind proxy server
	 */
	public int getRMIPort()
	{
		return(_rmiPort);
	}

	/**
	 * Return the maximum number of ping failures allowed, doubled from
	 * the configured value.
	 */
	public int getMaxFailureCount()
	{
		return(_maxFailureCount);
	}


	/**
	 * Private, so instances come only from the static entry points. With startService true it
	 * reflectively creates the services and the proxy table; configuration is not read here, so
	 * initialize must follow before any service or lookup is used.
	 */
	private ProxyServer(boolean startService) throws InstantiationException, ClassNotFoundException, IllegalAccessException
	{
		String METHOD = "ProxyServer(boolean startService)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		_tg = new ThreadGroup("welnomex.ProxyServer");
		// set the state
		_serverState = SERVER_STARTING;

		if (startService)
		{
			createServices();
			_table = new ProxyTable();
		}

		// set the singleton instance
		_singleton = this;

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}



	/**
	 * Instantiates each class in SERVICE_CLASSES through its no-argument constructor in array
	 * order, so _services[i] corresponds to SERVICE_CLASSES[i]; a missing class or failing
	 * constructor aborts construction with the reflective exception, and a class that is not a
	 * ProxyService with a ClassCastException.
	 */
	private void createServices() throws InstantiationException, ClassNotFoundException, IllegalAccessException
	{
		String METHOD = "createServices()";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		_services = new ProxyService[SERVICE_CLASSES.length];
		for (int i = 0; i < SERVICE_CLASSES.length; i++)
		{
			_services[i] = (ProxyService)Class.forName(SERVICE_CLASSES[i]).newInstance();
		}

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}



	/**
	 * Reads settings in a fixed order: populateProps must run first because it copies
	 * proxy.properties into the system properties that every later getProperty call reads. A
	 * missing am.home throws ConfigurationException; a bad port, host or failure count is logged
	 * and replaced with a default instead.
	 */
	private void initialize(boolean startService) throws ConfigurationException
	{
		String METHOD = "initialize(boolean startService)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		// set system properties from the properties file
		populateProps();
		// Start time is taken after the properties file has been loaded.
		_startTime = System.currentTimeMillis();

		// get Port consolidator home
		_home = System.getProperty("am.home");
		if (_home == null) {
			throw new ConfigurationException ("Property am.home must be set to run port consolidator");
		}
		try {
			// get RMI port
			_rmiPort = Integer.parseInt(System.getProperty("proxy.rmi.port", "0"));
		} catch (NumberFormatException e) {
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			MSG_LOGGER.message(LogLevel.ERROR, CLASS,
					METHOD, "CYNQ0008E");
			_rmiPort = 0;
		}
		try {
			// get IP address
			String rmi_binding_addr = System.getProperty("java.rmi.server.hostname");
			if (rmi_binding_addr != null && rmi_binding_addr.length() > 0) {
				_proxyHostIPAddress = InetAddress.getByName(rmi_binding_addr).getHostAddress();
			} else {
				_proxyHostIPAddress = InetAddress.getLocalHost().getHostAddress();
			}
		} catch (UnknownHostException e) {
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			MSG_LOGGER.message(LogLevel.ERROR, CLASS,
					METHOD, "CYNQ0009E");
			_proxyHostIPAddress = "127.0.0.1";
		}
		// get the maximum number of ping failures
		try {
			_maxFailureCount = Integer.parseInt(System.getProperty("max.ping.failure", "3"));
		}
		catch (NumberFormatException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			MSG_LOGGER.message(LogLevel.ERROR, CLASS,
					METHOD, "CYNQ0010E");
			_maxFailureCount = 3;
		}
		// Doubling also applies to the fallback: max.ping.failure=5 stores 10, while an unparsable
		// value falls back to 3 and stores 6.
		_maxFailureCount *= 2;

		// initialize services if required
		if (startService)
		{
			// Services are initialized only after configuration is read, and before start moves
			// the state to SERVER_STANDBY.
			initServices();
		}

		TRC_LOGGER.log(LogLevel.DEBUG_MIN, CLASS,
					   METHOD, "Proxy server is successfully initialized");
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}



	/**
	 * Calls initialize on each service in SERVICE_CLASSES order; requires _services from
	 * createServices.
	 */
	private void initServices()
	{
		String METHOD = "initServices()";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}
		// initialize services
		for (int i = 0; i < SERVICE_CLASSES.length; i++)
		{
			_services[i].initialize();
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}

	/**
	 * Copies every entry of proxy.properties into system properties, overwriting values of the
	 * same name. The host-specific file under am.home/pc/<hostname>/etc is used when it exists,
	 * otherwise am.home/etc. Any error, including a missing file, is logged and swallowed, so
	 * initialize continues with whatever system properties already exist.
	 */
	private void populateProps()
	{
		String METHOD = "populateProps()";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MID, CLASS,
							 METHOD);
		}

		String welnomexHome = System.getProperty("am.home");
		String pathName = null;

		try {
			if (welnomexHome == null) {
				MSG_LOGGER.message(LogLevel.ERROR, CLASS,
								   METHOD, "CYNQ0011E");
				return;
			}

			// get hostname, it could be specified in the command or read by JVM
			String hostname = System.getProperty("pc.hostname");
			// pc.hostname overrides the JVM's own host name when choosing the host-specific
			// directory.
			if (hostname == null)
			{
				hostname = InetAddress.getLocalHost().getHostName();
			}

			// try to get the file first from the $am.home/pc/$hostname directory
			pathName = welnomexHome + "/pc/" + hostname + "/etc/proxy.properties";
			File f = new File(pathName);
			// The fallback path is not checked for existence; if it is absent the FileInputStream
			// constructor throws and the catch below logs it.
			if (!f.exists())
			{
				// can't get the file from $am.home/pc/$hostname, then get it from $am.home
				pathName = welnomexHome + "/" + "etc/" + "proxy.properties";
				f = new File(pathName);
			}
			InputStream idFile = new FileInputStream(f);
			Properties props = new Properties();
			try {
				props.load(idFile);
			} finally {
				// Closing in finally releases the file even when load fails.
				idFile.close();
			}


			String name;
			for (Enumeration enumeration = props.propertyNames(); enumeration.hasMoreElements();) {
				name = (String) enumeration.nextElement();
				System.setProperty(name, props.getProperty(name));
			}
		}
		catch (Throwable exc)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, exc);
			MSG_LOGGER.message(LogLevel.ERROR, CLASS,
							   METHOD, "CYNQ0012E", welnomexHome + "/etc/proxy.properties");
		}

		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MID)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MID, CLASS,
							METHOD);
		}
	}

	/**
	 * Change the log level for trace or messages in this ProxyServer.
	 */
	public static void changeLogLevel(String[] args)
	{
		// Expects args[0] as the logger type and args[1] as a numeric level; the computed level is
		// sent to the KERNELPROXY found at this host and port.
		String METHOD = "changeLogLevel(String[] args)";
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.entry(LogLevel.DEBUG_MIN, CLASS,
							 METHOD);
		}
		// Fewer than two arguments prints a notice and returns before any server is built.
		if (args.length < 2)
		{
			System.out.println("logLevel is not specified");
			return;
		}
		String loggerType = args[0];
		int logLevel = 0;
		try
		{
			logLevel = Integer.parseInt(args[1]);
		}
		catch (NumberFormatException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
			System.err.println("Invalid argument logLevel:" + args[1]);
			return;
		}

		// calculate actual log level
		if (loggerType.equalsIgnoreCase("trace"))
		{
			// Only the type "trace", in any letter case, adds 10: trace 3 sends 13, while any
			// other type such as message 3 sends 3 unchanged.
			logLevel += 10;
		}
		ProxyServer server = null;
		try
		{
			server = new ProxyServer(false);
			server.initialize(false);

			// get services
			ServiceProxy[] serviceProxies = server.getServiceProxies(new String[]{"KERNELPROXY"});
			KernelProxy service = null;
			ServiceAttribute attr = null;
			ServiceProxy proxy = null;

			// pass the new log level to the KernelProxy
			if (serviceProxies != null)
			{
				for (int i = 0; i < serviceProxies.length; i++)
				{
					proxy = serviceProxies[i];
					if (proxy == null)
					{
						TRC_LOGGER.log(LogLevel.WARN, CLASS,
									   METHOD, "KERNELPROXY is down");
					}
					else
					{
						service = (KernelProxy)proxy.getService();
						attr = proxy.getServiceAttribute();
						TRC_LOGGER.log(LogLevel.DEBUG_MAX, CLASS,
									   METHOD, attr.toString());
						if (service != null)
						{
							try
							{
								// A remote failure here is only traced, with no message logged or
								// printed.
								service.changeLogLevel(logLevel);
							}
							catch (RemoteException e)
							{
								TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
										METHOD, e);
							}
						}
						else
						{
							TRC_LOGGER.log(LogLevel.WARN, CLASS,
										   METHOD, "Failed to get service KERNELPROXY");
						}
					}
				}
			}
		}
		catch(ConfigurationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(RemoteException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(KernelException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(InstantiationException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(ClassNotFoundException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		catch(IllegalAccessException e)
		{
			TRC_LOGGER.exception(LogLevel.ERROR, CLASS,
					METHOD, e);
		}
		if (TRC_LOGGER.isLogging(LogLevel.DEBUG_MIN)) {
			TRC_LOGGER.exit(LogLevel.DEBUG_MIN, CLASS,
							METHOD);
		}
	}
}
