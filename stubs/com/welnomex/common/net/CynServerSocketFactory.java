/*
 * Stand-in for the product's com.welnomex.common.net.CynServerSocketFactory,
 * which cannot be had: an RMI server socket factory making plain TCP server
 * sockets. Equal by value, so that services exported with their own equal
 * factories share one listening port.
 */
package com.welnomex.common.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Objects;

public class CynServerSocketFactory implements RMIServerSocketFactory {

    private final String name;
    private final int id;

    public CynServerSocketFactory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port);
    }

    public boolean equals(Object other) {
        return other instanceof CynServerSocketFactory
            && id == ((CynServerSocketFactory) other).id
            && Objects.equals(name, ((CynServerSocketFactory) other).name);
    }

    public int hashCode() {
        return Objects.hash(name, id);
    }
}
