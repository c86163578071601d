/*
 * Stand-in for the product's com.welnomex.common.net.CynClientSocketFactory,
 * which cannot be had: an RMI client socket factory making plain TCP sockets
 * that give up connecting after the timeout (milliseconds). Equal by value.
 */
package com.welnomex.common.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.util.Objects;

public class CynClientSocketFactory implements RMIClientSocketFactory, Serializable {

    private final int id;
    private final int timeout;
    private final String name;

    public CynClientSocketFactory(int id, int timeout, String name) {
        this.id = id;
        this.timeout = timeout;
        this.name = name;
    }

    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    public boolean equals(Object other) {
        return other instanceof CynClientSocketFactory
            && id == ((CynClientSocketFactory) other).id
            && timeout == ((CynClientSocketFactory) other).timeout
            && Objects.equals(name, ((CynClientSocketFactory) other).name);
    }

    public int hashCode() {
        return Objects.hash(id, timeout, name);
    }
}
