package com.welnomex.proxy;

/**
 * <em> Service Status definitions </em>
 */
public interface ServiceStates
{
	/** source file IBM copyright **/
	static final String COPYRIGHT =
		"Licensed Materials - Property of IBM\n\n" + 
		"\n(C) Copyright IBM Corp. 2005 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.\n\n" +
		"@(#)89   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ServiceStates.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:01:36\n";

	/** the service is shutdown **/
	int SERVICE_SHUTDOWN = 0;
	/** the service is starting **/
	int SERVICE_STARTING = 1;
	/** the service is running **/
	int SERVICE_RUNNING = 2;
	/** the service is standby **/
	int SERVICE_STANDBY = 3;
	/** the service is suspending **/
	int SERVICE_SUSPENDING = 4;
	/** the service is resuming **/
	int SERVICE_RESUMING = 5;
	/** the service is shutting down **/
	int SERVICE_SHUTTING_DOWN = 6;
	/** a failure of serviceconfig export **/
	int SERVICE_FAILED_EXPORT = 7;
	/** a failure of serviceconfig join **/
	int SERVICE_FAILED_JOIN = 8;
	/** the service has failed, and is in the process of shutting down**/
	int SERVICE_SHUTDOWN_PENDING = 9;
	/** the service has failed, and is shutting down **/
	int SERVICE_SHUTDOWN_IN_PROCESS = 10;
	/** the service has failed, and is in the process of restarting **/
	int SERVICE_FAILED_RESTARTING = 11;
	/** the service should be deployed later **/
	int SERVICE_ACTIVATE_LATER = 12;
	/** the service failed and cannot restart **/
	int SERVICE_FAILED_NOT_RESTARTABLE = 13;
	/** the service status is unknown **/
	int SERVICE_UNKNOWN = 14;
}
