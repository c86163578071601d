/*
 * Command-line entry point for the proxy server: main() reads the first argument as the command
 * and hands the whole argument array to the matching static ProxyServer method. start and stop
 * each wait 30 seconds and then ping, so the user sees the resulting status.
 */
package com.welnomex.proxy;

public final class Server implements ProxyConstants {
  public static final String COPYRIGHT = "Licensed Materials - Property of Example Corp\n\n\n(C) Copyright Example Corp. 2005 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n@(#)86   1.4.1.1   itcam.msdc/ppe.proxy/java/com/welnomex/proxy/Server.java, itcam.msdc-ppe.proxy, itcam_wr_7103, 20120828FP3IF3 8/17/09 12:03:06\n";

    private static final String CLASS = ProxyConstants.class.getName(); 
    
    /**
     * This method accepts command lines arguments and dispatches the
     * command given as the first argument.
     */
    public static void main(String[] args) {
        // help and ? are matched case-sensitively while the other commands ignore case; an
        // unrecognized command does nothing and prints nothing.
        if (args.length == 0 || args [0].equals ("help") || args [0].equals ("?")) {
            System.out.println (getUsage ());
        } else if (args [0].equalsIgnoreCase ("start")) {
            ProxyServer.start (args);
            try {
               System.out.println ("wait 30 seconds for status...");
               Thread.sleep (30 * 1000);
            } catch (Exception e) {;}
            ProxyServer.ping (args);
        } else if (args [0].equalsIgnoreCase ("stop")) {
            ProxyServer.stop (args);
            try {
               System.out.println ("wait 30 seconds for status...");
               Thread.sleep (30 * 1000);
            } catch (Exception e) {;}
            ProxyServer.ping (args);       
        } else if (args [0].equalsIgnoreCase ("ping")) {
            ProxyServer.ping  (args);
        } else if (args [0].equalsIgnoreCase ("list")) {
            ProxyServer.list (args);
        } else if (args [0].equalsIgnoreCase ("delete")) {
           ProxyServer.remove(args);  
        } else if (args [0].equalsIgnoreCase ("msg") ||
                   args [0].equalsIgnoreCase ("trace") ) {
           // msg and trace both land here, and ProxyServer.changeLogLevel receives the full
           // argument array to tell them apart.
           ProxyServer.changeLogLevel(args);  
        }       
    }

    /**
     * Provides a human readable representation of this object.
     */
    public String toString() {
        return "Welnomex Proxy Server";
    }

    /**
     * Lists only the JVM system properties; the commands that main() accepts are not part of the
     * text.
     */
    public static String getUsage () {
        String usage = "Usage: java [options] " + Server.class.getName()
           + " [args...]";
        usage += "\n\nWhere port consolidator options include:";
        usage += "\n\t-Djava.security.policy=<value>"
           + "\t the location of the security policy";
        usage += "\n\t-Dkernel.codebase=<value>";
        usage += "\n\t-Dkernel.rfs.address=<value>";
        usage += "\n\t-Dproxy.rmi.port=<value>";
        usage += "\n\t-Dam.home=<value>"
           + "\t the location of the installation";
        usage += "\n\t-Djlog.common.dir=<value>";
        usage += "\n\t-Djlog.propertyFile=<value>";
        usage += "\n\t-Djava.rmi.server.codebase=<value>";

        return usage;
    }
}
