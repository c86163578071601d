/*
 * Stand-in for the kernel's ServiceAttribute (com.welnomex.kernel.common),
 * which cannot be had: what a service says of itself when it joins. Its host
 * is the address of the machine that made it, computed as ProxyServer
 * computes its own.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServiceAttribute implements Serializable {

    private final String serviceName;
    private final String componentID;
    private final int port;
    private final String host;
    private final String platformDesc;

    public ServiceAttribute(String serviceName, String componentID, int port) {
        this.serviceName = serviceName;
        this.componentID = componentID;
        this.port = port;
        this.host = localAddress();
        this.platformDesc = System.getProperty("os.name") + " " + System.getProperty("os.version")
            + " " + System.getProperty("os.arch");
    }

    public ServiceAttribute(String serviceName) {
        this(serviceName, null, 0);
    }

    private static String localAddress() {
        try {
            String name = System.getProperty("java.rmi.server.hostname");
            if (name != null && name.length() > 0) {
                return InetAddress.getByName(name).getHostAddress();
            }
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return "127.0.0.1";
        }
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getComponentID() {
        return componentID;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public String getPlatformDesc() {
        return platformDesc;
    }

    public String toString() {
        return "ServiceAttribute[" + serviceName + ", componentID=" + componentID + ", " + host + ":" + port
            + ", " + platformDesc + "]";
    }
}
