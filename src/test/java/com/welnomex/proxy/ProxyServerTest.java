/*
 * Tests ProxyServer's commands against a running kernel. Before each test the kernel is started,
 * and then the server, whose start must return SERVER_RUNNING. After each test both are stopped.
 * The tests cover ping and stop, a start that fails while the kernel is down, list and delete with
 * a joined collector, the msg and trace log levels, and which properties file ping reads. The
 * loggers in ProxyConstants are static, so a level a test sets stays set for the tests that run
 * after it in the same JVM.
 */
package com.welnomex.proxy;

import static com.welnomex.proxy.TestSupport.ping;
import static com.welnomex.proxy.TestSupport.stdout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.tivoli.logging.jflt.LogLevel;
import com.welnomex.kernel.common.KernelServer;
import com.welnomex.kernel.common.ServiceAttribute;

import java.io.File;
import java.net.BindException;
import java.net.ServerSocket;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ProxyServerTest {

    private KernelServer kernel;

    @Before
    public void startKernelAndServer() throws Exception {
        kernel = TestSupport.startKernel();
        assertEquals(ServerStates.SERVER_RUNNING, ProxyServer.start(new String[] {"start"}));
    }

    @After
    public void stopServerAndKernel() throws Exception {
        // Also runs after tests that already stopped the server, so stopping a second time must
        // not fail.
        ProxyServer.stop(new String[] {"stop"});
        kernel.stop();
    }

    @Test
    public void startPingStop() {
        assertEquals(TestSupport.RUNNING, ping());
        // stop returns 0, and afterwards ping reports each of the three services as down.
        assertEquals(0, ProxyServer.stop(new String[] {"stop"}));
        assertEquals("Service COMMANDAGENTPROXY is down\n"
            + "Service PROBECONTROLLERPROXY is down\n"
            + "Service KERNELPROXY is down\n", ping());
    }

    @Test
    public void withTheKernelDownStartFailsAndFreesThePort() throws Exception {
        ProxyServer.stop(new String[] {"stop"});
        kernel.stop();
        // With no kernel, start must return SERVER_FAILED instead of throwing.
        assertEquals(ServerStates.SERVER_FAILED, ProxyServer.start(new String[] {"start"}));
        // RMI's accept thread lets go of a closed listening socket a moment later
        for (long end = System.currentTimeMillis() + 5000; ; Thread.sleep(50)) {
            try {
                // proxy.rmi.port is the port startKernel chose for the server. The loop tries to
                // bind it every 50 ms and rethrows the BindException once five seconds have
                // passed.
                new ServerSocket(Integer.getInteger("proxy.rmi.port")).close();
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
        // A kernel is started again so that stopServerAndKernel has one to stop. startKernel also
        // picks new ports and a new home.
        kernel = TestSupport.startKernel();
    }

    @Test
    public void listShowsJoinedCollectorsAndDeleteRemovesThem() throws Exception {
        String[] list = {"list"};
        assertEquals("No services registered in this proxy server\n", stdout(() -> ProxyServer.list(list)));

        Remote collector = TestSupport.exportCollector(com.welnomex.command.cai.class, (p, m, a) -> "running");
        KernelProxy kernelProxy = (KernelProxy) TestSupport.lookup("KERNELPROXY");
        // The third ServiceAttribute argument, 8800, is the port that list prints after the
        // address.
        kernelProxy.joinProxy(new MarshalledObject<>(collector), new ServiceAttribute("CAI", "dc-1", 8800), null);

        String shown = stdout(() -> ProxyServer.list(list));
        assertTrue(shown, shown.contains("Service type\t\t\t: CAI\n"));
        assertTrue(shown, shown.contains("ComponentID\t\t\t: dc-1\n"));
        assertTrue(shown, shown.contains("IP address & port number\t: 127.0.0.1:8800\n"));

        // delete removes every registered service, so the next list prints the empty message.
        ProxyServer.remove(new String[] {"delete"});
        assertEquals("No services registered in this proxy server\n", stdout(() -> ProxyServer.list(list)));
        UnicastRemoteObject.unexportObject(collector, true);
    }

    @Test
    public void msgAndTraceChangeTheRunningServersLevels() {
        assertFalse(ProxyConstants.TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX));
        // Trace level 3 turns on DEBUG_MAX, which is off after a normal start.
        ProxyServer.changeLogLevel(new String[] {"trace", "3"});
        assertTrue(ProxyConstants.TRC_LOGGER.isLogging(LogLevel.DEBUG_MAX));

        ProxyServer.changeLogLevel(new String[] {"msg", "1"});
        assertTrue(ProxyConstants.MSG_LOGGER.isLogging(LogLevel.DEBUG_MIN));
        // out of range, and a level that maps to none: both refused
        ProxyServer.changeLogLevel(new String[] {"msg", "25"});
        // Neither 25 nor 7 changes the level: DEBUG_MIN, set by level 1, stays on and DEBUG_MID
        // stays off.
        ProxyServer.changeLogLevel(new String[] {"msg", "7"});
        assertTrue(ProxyConstants.MSG_LOGGER.isLogging(LogLevel.DEBUG_MIN));
        assertFalse(ProxyConstants.MSG_LOGGER.isLogging(LogLevel.DEBUG_MID));

        // Without a level argument, changeLogLevel only prints this message.
        assertEquals("logLevel is not specified\n", stdout(() -> ProxyServer.changeLogLevel(new String[] {"msg"})));
    }

    @Test
    public void populatePropsPrefersTheHostsOwnProperties() throws Exception {
        File home = new File(System.getProperty("am.home"));
        // Both files keep the kernel address, so ping reaches the kernel whichever file it reads;
        // only max.ping.failure differs between them.
        TestSupport.write(new File(home, "etc/proxy.properties"),
            "kernel.rfs.address=" + System.getProperty("kernel.rfs.address"), "max.ping.failure=4");
        TestSupport.write(new File(home, "pc/pchost/etc/proxy.properties"),
            "kernel.rfs.address=" + System.getProperty("kernel.rfs.address"), "max.ping.failure=5");

        ping();
        // ping loads the properties into system properties. Without pc.hostname it takes
        // etc/proxy.properties, so the value is 4.
        assertEquals("4", System.getProperty("max.ping.failure"));
        System.setProperty("pc.hostname", "pchost");
        ping();
        // With pc.hostname set, ping takes pc/<host>/etc/proxy.properties instead, so the value is
        // 5.
        assertEquals("5", System.getProperty("max.ping.failure"));
        // Cleared so later tests read the shared file again; this line is not in a finally block,
        // so a failed assertion above leaves the property set.
        System.clearProperty("pc.hostname");
    }
}
