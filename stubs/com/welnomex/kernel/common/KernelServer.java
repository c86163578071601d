/*
 * Stand-in for the product's kernel (the lookup service on the managing
 * server), which cannot be had: a small RMI server, bound in an RMI registry
 * on the port it is started with. Services join and leave it; clients look
 * them up by name. It keeps each joined stub as a live reference, so that
 * RMI's distributed GC keeps the service exported until it leaves.
 *
 * Run: java -cp target/classes com.welnomex.kernel.common.KernelServer <port>
 * Clients find it through the setting kernel.rfs.address (host:port).
 */
package com.welnomex.kernel.common;

import com.welnomex.common.uuid.UUID;

import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedHashMap;
import java.util.Map;

public class KernelServer implements Kernel {

    private static final String NAME = "WelnomexKernel";

    private final Map<String, ServiceProxy> services = new LinkedHashMap<>();
    private final Map<String, Object> liveStubs = new LinkedHashMap<>();
    private Registry registry;

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java " + KernelServer.class.getName() + " <port>");
            return;
        }
        start(Integer.parseInt(args[0]));
        System.out.println("Kernel stand-in listening on port " + args[0]);
    }

    /** Starts a kernel in a registry of its own on the port. */
    public static KernelServer start(int port) throws RemoteException {
        KernelServer kernel = new KernelServer();
        kernel.registry = LocateRegistry.createRegistry(port);
        kernel.registry.rebind(NAME, UnicastRemoteObject.exportObject(kernel, 0));
        return kernel;
    }

    public void stop() throws NoSuchObjectException {
        UnicastRemoteObject.unexportObject(this, true);
        UnicastRemoteObject.unexportObject(registry, true);
    }

    /** @return the kernel that kernel.rfs.address (host:port) names */
    static Kernel locate() throws KernelException {
        String address = System.getProperty("kernel.rfs.address");
        if (address == null) {
            throw new KernelException("kernel.rfs.address is not set");
        }
        try {
            int colon = address.lastIndexOf(':');
            Registry registry = LocateRegistry.getRegistry(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1)));
            return (Kernel) registry.lookup(NAME);
        } catch (Exception e) {
            throw new KernelException("Can't reach the kernel at " + address, e);
        }
    }

    public synchronized String join(MarshalledObject stub, ServiceAttribute attr) throws RemoteException {
        Object live;
        try {
            live = stub.get();
        } catch (Exception e) {
            throw new RemoteException("Can't read the stub of " + attr, e);
        }
        String id = new UUID().toString();
        services.put(id, new ServiceProxy(stub, attr, null));
        liveStubs.put(id, live);
        return id;
    }

    public synchronized boolean leave(String serviceId) {
        liveStubs.remove(serviceId);
        return services.remove(serviceId) != null;
    }

    public synchronized ServiceProxyList getAllProxies(String serviceName) {
        ServiceProxyList list = new ServiceProxyList();
        for (ServiceProxy proxy : services.values()) {
            if (proxy.getServiceAttribute().getServiceName().equals(serviceName)) {
                list.add(proxy);
            }
        }
        return list;
    }
}
