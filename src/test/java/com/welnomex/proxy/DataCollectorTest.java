/*
 * Tests the proxy server from the side of the data collectors and the managing server. Before each
 * test a kernel is started with max.ping.failure=1, then the proxy server, and KERNELPROXY is
 * looked up through the kernel. Collectors are dynamic proxies exported over RMI, whose calls a
 * lambda answers; they join through joinProxy. The tests then check the list command, leaving,
 * forwarding through COMMANDAGENTPROXY and PROBECONTROLLERPROXY, and removal after failed pings.
 * The controllerAnswers field is read by the controller's handler on each call, so a test can make
 * a joined controller fail and recover.
 */
package com.welnomex.proxy;

import static com.welnomex.proxy.TestSupport.lookup;
import static com.welnomex.proxy.TestSupport.stdout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welnomex.command.CaiExtended;
import com.welnomex.kernel.common.KernelServer;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.probe.ProbeControllerIntf;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The tests play the data collectors and the managing server, finding the proxy services through the kernel. */
public class DataCollectorTest {

    /** What a probe controller hands in as its lease when it joins. */
    public static class ControllerAVMData implements Serializable {
        /**
         * Matches the id under which joinController joins the PROBE service, the probe that leaves
         * together with its controller in leaveOfAControllerRemovesItsProbe.
         */
        public String getComponentID() {
            return "probe-1";
        }

        public boolean isProbeEnabled() {
            return true;
        }

        public int getModLevel() {
            return 4;
        }
    }

    private KernelServer kernel;
    private KernelProxy kernelProxy;
    /**
     * Read by the controller's handler on every ping; while false, each ping throws a
     * RemoteException.
     */
    private boolean controllerAnswers = true;

    @Before
    public void startKernelAndServer() throws Exception {
        // A limit of one failure is what makes the ping test remove the controller after two
        // failures in a row.
        kernel = TestSupport.startKernel("max.ping.failure=1");
        // The server starts after the kernel: ProxyServerTest shows that start fails while no
        // kernel is running.
        ProxyServer.start(new String[] {"start"});
        kernelProxy = (KernelProxy) lookup("KERNELPROXY");
    }

    @After
    public void stopServerAndKernel() throws Exception {
        // Shuts down in the reverse order of startup.
        ProxyServer.stop(new String[] {"stop"});
        kernel.stop();
    }

    /** Exports a collector of that interface whose calls the handler answers, and joins it. */
    private Remote join(Class<?> type, String name, String id, Object lease, InvocationHandler handler)
        throws Exception {
        Remote collector = TestSupport.exportCollector(type, handler);
        // joinProxy returns the octigate id it recorded, which must be the id given in the
        // ServiceAttribute.
        assertEquals(id, kernelProxy.joinProxy(new MarshalledObject<>(collector), new ServiceAttribute(name, id, 0), lease));
        return collector;
    }

    private Remote joinController() throws Exception {
        join(ProbeControllerIntf.class, "PROBE", "probe-1", null, (p, m, a) -> "running");
        // The controller's lease is a ControllerAVMData. Its handler answers getProbeId with
        // probe-1, throws on ping while controllerAnswers is false, and answers every other call
        // with running.
        return join(ProbeControllerIntf.class, "PPECONTROLLER", "ctl-1", new ControllerAVMData(), (p, m, a) -> {
            if (m.getName().equals("ping") && !controllerAnswers) {
                throw new RemoteException("controller down");
            }
            return m.getName().equals("getProbeId") ? "probe-1" : "running";
        });
    }

    private static String list() {
        return stdout(() -> ProxyServer.list(new String[] {"list"}));
    }

    @Test
    public void listShowsJoinedCollectorsAndDropsOneThatNoLongerAnswers() throws Exception {
        join(CaiExtended.class, "CAI", "dc-1", null, (p, m, a) -> "running");
        Remote gone = join(CaiExtended.class, "CAI", "dc-2", null, (p, m, a) -> "running");
        // Once unexported, calls to dc-2 fail. The list command has to drop it, and the size check
        // after list shows it is gone from the kernel proxy too, not just from the printed text.
        UnicastRemoteObject.unexportObject(gone, true);

        String shown = list();
        assertTrue(shown, shown.contains("ComponentID\t\t\t: dc-1\n"));
        assertFalse(shown, shown.contains("dc-2"));
        assertEquals(1, kernelProxy.listAllServices().size());
    }

    @Test
    public void leaveOfAControllerRemovesItsProbe() throws Exception {
        joinController();
        join(CaiExtended.class, "CAI", "dc-1", null, (p, m, a) -> "running");

        // Leaving a controller also removes the probe named in its lease data, but not the CAI
        // collector.
        kernelProxy.leaveProxy("ctl-1");
        String shown = list();
        assertFalse(shown, shown.contains("ctl-1"));
        assertFalse(shown, shown.contains("probe-1"));
        assertTrue(shown, shown.contains("dc-1"));
    }

    @Test
    public void commandAgentProxyForwardsToTheCollector() throws Exception {
        join(CaiExtended.class, "CAI", "dc-1", null, (p, m, a) -> m.getName().equals("returnData")
            ? Collections.singleton(a[0] + "=" + a[1]) : "server1 of dc-1");
        // as a collector inside the firewall finds it: through the KernelProxy
        CommandAgentProxy agents = (CommandAgentProxy) kernelProxy.lookupProxy("COMMANDAGENTPROXY").getService();

        assertEquals("server1 of dc-1", agents.getAppServerName("dc-1"));
        Set data = agents.returnData("dc-1", "heap", Collections.singletonMap("k", "v"));
        assertEquals(Collections.singleton("heap={k=v}"), data);
        // An octigate id that never joined makes the proxy throw a RemoteException naming that id.
        try {
            agents.getAppServerName("nope");
            fail("an unknown octigate id is refused");
        } catch (RemoteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Can't get datacollector stub for octigateID :nope"));
        }
    }

    @Test
    public void probeControllerProxyForwardsAndRemovesAControllerAfterFailedPings() throws Exception {
        joinController();
        // Found through the lookup agent, as the managing server outside the firewall finds it,
        // rather than through KernelProxy.
        ProbeControllerProxy controllers = (ProbeControllerProxy) lookup("PROBECONTROLLERPROXY");
        assertEquals("probe-1", controllers.getProbeId("ctl-1"));

        // max.ping.failure=1: two failed pings in a row remove the controller; an answer starts the count again
        controllerAnswers = false;
        pingFails(controllers);
        controllerAnswers = true;
        assertEquals("running", controllers.ping("ctl-1"));
        controllerAnswers = false;
        pingFails(controllers);
        // After one failed ping the controller is still forwarded to, because the answer before it
        // started the count again.
        assertEquals("probe-1", controllers.getProbeId("ctl-1"));
        // A second failure in a row passes the limit of one, so the controller and its probe are
        // removed.
        pingFails(controllers);
        String shown = list();
        assertFalse(shown, shown.contains("ctl-1"));
        assertFalse(shown, shown.contains("probe-1"));
    }

    /**
     * Passes only if ping throws a RemoteException; any answer fails the test.
     */
    private static void pingFails(ProbeControllerProxy controllers) {
        try {
            controllers.ping("ctl-1");
            fail("the controller does not answer");
        } catch (RemoteException expected) {
        }
    }
}
