package com.welnomex.proxy;

import com.welnomex.kernel.common.KernelServer;
import com.welnomex.kernel.common.LookupAgentFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

/** Starts the kernel stand-in on loopback with a server home naming it, and captures what is printed. */
final class TestSupport {

    private TestSupport() {
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket is closed so the kernel or RMI can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Starts a kernel on a free port and sets am.home to a new home whose
     * etc/proxy.properties names it, followed by the given lines.
     */
    static KernelServer startKernel(String... properties) throws IOException {
        // Exported stubs then name loopback, so the tests do not depend on the machine's network
        // name.
        System.setProperty("java.rmi.server.hostname", "localhost");
        // ProxyServerTest reads this port to check that a failed start frees it.
        System.setProperty("proxy.rmi.port", String.valueOf(freePort()));
        int port = freePort();
        File home = Files.createTempDirectory("am-home").toFile();
        String[] lines = new String[properties.length + 1];
        // The kernel address comes first and the caller's lines follow. Properties.load keeps the
        // last value of a repeated key.
        lines[0] = "kernel.rfs.address=localhost:" + port;
        System.arraycopy(properties, 0, lines, 1, properties.length);
        write(new File(home, "etc/proxy.properties"), lines);
        // am.home is global to the JVM, and each call points it at a new temporary home.
        System.setProperty("am.home", home.getPath());
        return KernelServer.start(port);
    }

    static void write(File file, String... lines) throws IOException {
        // Creates etc/ or pc/<host>/etc/ as needed.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            for (String line : lines) {
                out.write(line + "\n");
            }
        }
    }

    /** @return the stub of the service that joined the kernel under that name, as a client finds it */
    static Object lookup(String name) throws Exception {
        return LookupAgentFactory.getInstance().getLookupAgent().getAllProxies(name).next().getService();
    }

    /** @return a data collector of that interface whose calls the handler answers, exported on loopback */
    static Remote exportCollector(Class<?> type, InvocationHandler handler) throws Exception {
        // The proxy implements only the given interface. The cast to Remote needs that interface
        // to extend Remote.
        Remote collector = (Remote) Proxy.newProxyInstance(TestSupport.class.getClassLoader(), new Class[] {type},
            handler);
        // Port 0 exports the collector on an anonymous port.
        UnicastRemoteObject.exportObject(collector, 0);
        return collector;
    }

    /** @return what the action prints on standard output */
    static String stdout(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so every println reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    static String ping() {
        return stdout(() -> ProxyServer.ping(new String[] {"ping"}));
    }

    /**
     * The services are listed in the order ping prints them.
     */
    static final String RUNNING = "Service COMMANDAGENTPROXY status: running\n"
        + "Service PROBECONTROLLERPROXY status: running\n"
        + "Service KERNELPROXY status: running\n";
}
