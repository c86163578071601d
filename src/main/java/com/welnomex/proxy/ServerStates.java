/*
 * Integer codes for server lifecycle states, numbered 0 to 13, plus string names for the first
 * eight of them.
 */
package com.welnomex.proxy;

/**
 * <p>Defines the standard server states.
 */
public interface ServerStates {    	

	public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)87   1.2   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/ServerStates.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 1/11/05 13:01:31\n";    

   /**
    * Codes run consecutively from 0, so a new state needs the next unused number to stay distinct.
    */
   public static final int SERVER_SHUTDOWN = 0;
   public static final int SERVER_STARTING = 1;
   public static final int SERVER_RUNNING = 2;
   public static final int SERVER_STANDBY = 3;
   public static final int SERVER_SUSPENDING = 4;
   public static final int SERVER_RESUMING = 5;
   public static final int SERVER_SHUTTING_DOWN = 6;
   public static final int SERVER_FAILED = 7;
   public static final int SERVER_UNKNOWN = 8;
   public static final int SERVER_SHUTDOWN_PENDING = 9;
   public static final int SERVER_SHUTDOWN_IN_PROCESS = 10;
   public static final int SERVER_FAILED_RESTARTING = 11;
   public static final int SERVER_ACTIVATE_LATER = 12;
   public static final int SERVER_FAILED_NOT_RESTARTABLE = 13;
	
   /**
    * These names match the first eight codes by spelling only; nothing here maps a code to its
    * name.
    */
   public static final String SHUTDOWN = "SHUTDOWN";
   public static final String STARTING = "STARTING";
   public static final String RUNNING = "RUNNING";
   public static final String STANDBY = "STANDBY";
   public static final String SUSPENDING = "SUSPENDING";
   public static final String RESUMING = "RESUMING";
   public static final String SHUTTING_DOWN = "SHUTTING_DOWN";
   public static final String FAILED = "FAILED";

}
