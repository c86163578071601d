/*
 * Maps message IDs to log text by extending ListResourceBundle, whose getContents table backs
 * lookups such as getString(id). Each ID constant is both the key and the prefix of its own text,
 * so a looked-up message already starts with its ID, matching the class comment's format. Texts
 * with {0} or {1} are MessageFormat patterns: formatting the CYNQ0004I text with arguments "A" and
 * "up" yields "CYNQ0004I ... service A has status up."
 */
package com.ibm.tivoli.proxy.resource;

import java.util.ListResourceBundle;

/**
 * Provides the corresponding message for a unique ID.
 *
 * Messages require the following format:
 * {tag}{Message ID} {Message}
 */

public class LogMessages extends ListResourceBundle {

	/**
	 * Plain constant that is not in CONTENTS, so no bundle lookup can return it.
	 */
	public static final String COPYRIGHT = "Licensed Materials - Property of Examplesoft (5724-L62). " +
			"(C) Copyright Examplesoft Ltd. (2005). All Rights Reserved. US Government Users " +
			"Restricted Rights - Use, duplication, or disclosure restricted by GSA " +
			"ADP Schedule Contract with Examplesoft Ltd.";
	/**
	 * Holds the fully qualified name of this class, the form ResourceBundle.getBundle accepts as a
	 * base name for loading this bundle.
	 */
	public static final String CLASS_NAME = "com.ibm.tivoli.proxy.resource.LogMessages";

	// The following are log message ids which correspond to log message file
	// resource of LogMessages, ListResourceBundle
	public static final String CYNQ0001E = "CYNQ0001E";
	public static final String CYNQ0002I = "CYNQ0002I";
	public static final String CYNQ0003E = "CYNQ0003E";
	public static final String CYNQ0004I = "CYNQ0004I";
	public static final String CYNQ0005E = "CYNQ0005E";
	public static final String CYNQ0006E = "CYNQ0006E";
	public static final String CYNQ0007E = "CYNQ0007E";
	public static final String CYNQ0008E = "CYNQ0008E";
	public static final String CYNQ0009E = "CYNQ0009E";
	public static final String CYNQ0010E = "CYNQ0010E";
	public static final String CYNQ0011E = "CYNQ0011E";
	public static final String CYNQ0012E = "CYNQ0012E";
	public static final String CYNQ0013E = "CYNQ0013E";
	public static final String CYNQ0014E = "CYNQ0014E";
	public static final String CYNQ0015E = "CYNQ0015E";
	public static final String CYNQ0016I = "CYNQ0016I";
	public static final String CYNQ0017I = "CYNQ0017I";
	public static final String CYNQ0018E = "CYNQ0018E";
	public static final String CYNQ0019E = "CYNQ0019E";
	public static final String CYNQ0020E = "CYNQ0020E";
	public static final String CYNQ0021I = "CYNQ0021I";
	public static final String CYNQ0022I = "CYNQ0022I";
	public static final String CYNQ0023E = "CYNQ0023E";
	public static final String CYNQ0024E = "CYNQ0024E";
	public static final String CYNQ0025E = "CYNQ0025E";
	public static final String CYNQ0026I = "CYNQ0026I";
	/**
	 * Last ID in the table. A new ID needs a matching CONTENTS row, or getString on it throws
	 * MissingResourceException. Adding the row also puts the ID in front of the text through
	 * string concatenation.
	 */
	public static final String CYNQ0027I = "CYNQ0027I";

	// Message id to message text.
	private static final Object[][] CONTENTS = { 
		{ CYNQ0001E, CYNQ0001E + " Port Consolidator services failed to start." },
		{ CYNQ0002I, CYNQ0002I + " The Port Consolidator started successfully and its services are up and running." },
		{ CYNQ0003E, CYNQ0003E + " The Port Consolidator failed to stop a service." },
		{ CYNQ0004I, CYNQ0004I + " Port Consolidator service {0} has status {1}." },
		{ CYNQ0005E, CYNQ0005E + " The Port Consolidator failed to ping service {0}." },
		{ CYNQ0006E, CYNQ0006E + " The Port Consolidator failed to list services." },
		{ CYNQ0007E, CYNQ0007E + " The Port Consolidator failed to remove services." },
		{ CYNQ0008E, CYNQ0008E + " There is an invalid RMI port number." },
		{ CYNQ0009E, CYNQ0009E + " There is an unknown host name for " +
				"java.rmi.server.hostname." },
		{ CYNQ0010E, CYNQ0010E + " There is an invalid max.ping.failure property." },
		{ CYNQ0011E, CYNQ0011E + " System property am.home has not been specified." },
		{ CYNQ0012E, CYNQ0012E + " An error occurred when populating properties from " +
				"property file {0}." },
		{ CYNQ0013E, CYNQ0013E + " KernelProxyService failed to export to port {0}." },
		{ CYNQ0014E, CYNQ0014E + " The Port Consolidator failed to marshall " +
				"KernelProxyService." },
		{ CYNQ0015E, CYNQ0015E + " KernelProxyService failed to join the Kernel." },
		{ CYNQ0016I, CYNQ0016I + " KernelProxyService started successfully." },
		{ CYNQ0017I, CYNQ0017I + " KernelProxyService stopped successfully." },
		{ CYNQ0018E, CYNQ0018E + " ProbeControllerProxyService failed to export to " +
				"port {0}." },
		{ CYNQ0019E, CYNQ0019E + " The Port Consolidator failed to marshall " +
				"ProbeControllerProxyService." },
		{ CYNQ0020E, CYNQ0020E + " ProbeControllerProxyService failed to join the " +
				"Kernel." },
		{ CYNQ0021I, CYNQ0021I + " ProbeControllerProxyService started " +
				"successfully." },
		{ CYNQ0022I, CYNQ0022I + " ProbeControllerProxyService stopped successfully." },
		{ CYNQ0023E, CYNQ0023E + " CommandAgentProxyService failed to export to port " +
				"{0}." },
		{ CYNQ0024E, CYNQ0024E + " The Port Consolidator failed to marshall " +
				"CommandAgentProxyService." },
		{ CYNQ0025E, CYNQ0025E + " CommandAgentProxyService failed to join the " +
				"Kernel." },
		{ CYNQ0026I, CYNQ0026I + " CommandAgentProxyService started successfully." },
		{ CYNQ0027I, CYNQ0027I + " CommandAgentProxyService stopped successfully." }, 
	};

	
	/**
	 * ListResourceBundle reads this array to build its key lookup, and every row must hold a
	 * String key and a non-null value. The shared static array is returned directly, so changing
	 * its elements at runtime would alter the table for any bundle that has not yet read it.
	 */
	public Object[][] getContents() {
		return CONTENTS;
	}

}
