/*
 * Tests the proxy server with node authentication on. Before each test, a kernel is started with a
 * keystore and a single certificate path, then the server, and a CAI collector is exported and
 * wrapped in a LoginStubImpl that is registered. The tests log in through that stub, check that a
 * wrong signature or certificate is refused, join the login stub in the collector's place, and
 * ping the services. stopAll undoes the setup in reverse order.
 */
package com.welnomex.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welnomex.command.CaiExtended;
import com.welnomex.common.net.LoginStubImpl;
import com.welnomex.kernel.common.KernelServer;
import com.welnomex.kernel.common.ServiceAttribute;
import com.welnomex.kernel.common.WelnomexServiceIntf;
import com.welnomex.proxy.nodeauth.LoginStubIntf;
import com.welnomex.proxy.nodeauth.ServerLoginHelper;

import java.io.FileInputStream;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** security.enabled=true, with the keystore and certificates made by keytool under src/test/resources/nodeauth. */
public class NodeAuthTest {

    /**
     * URL.getPath gives a usable file path only while the resources are plain files on disk, not
     * packed in a jar.
     */
    private static String resource(String name) {
        return NodeAuthTest.class.getResource("/nodeauth/" + name).getPath();
    }

    private KernelServer kernel;
    private Remote collector;
    private LoginStubImpl loginStub;

    @Before
    public void startSecureServerAndCollector() throws Exception {
        kernel = TestSupport.startKernel("security.enabled=true", "keystore.location=" + resource("keystore.p12"),
            "keystore.type=PKCS12", "keystore.storepass=changeit", "keystore.keypass=changeit",
            "certificate.path=" + resource("mgmttomgmt.cer"), "nodeauth.userid=svcagent");
        ProxyServer.start(new String[] {"start"});

        collector = TestSupport.exportCollector(CaiExtended.class,
            (p, m, a) -> m.getName().equals("ping") ? "running" : "server1 of dc-1");
        // The login stub wraps the collector; register is paired with the unregister in stopAll.
        loginStub = new LoginStubImpl(collector, 0, "dc");
        loginStub.register();
    }

    @After
    public void stopAll() throws Exception {
        loginStub.unregister();
        UnicastRemoteObject.unexportObject(collector, true);
        ProxyServer.stop(new String[] {"stop"});
        kernel.stop();
    }

    /** The login stub as a caller receives it. */
    private LoginStubIntf received() throws Exception {
        // Passing the stub through a MarshalledObject serializes it as an RMI call would, so the
        // test holds what a remote caller receives.
        return (LoginStubIntf) new MarshalledObject<>(loginStub).get();
    }

    @Test
    public void loginRoundTripHandsOutTheRealStub() throws Exception {
        // The user id must be the same as nodeauth.userid in the kernel's properties, svcagent.
        ServerLoginHelper.setUserId("svcagent");
        MarshalledObject stub = ServerLoginHelper.getInstance().getServerStub(received());
        // The MarshalledObject holds the collector's stub, so ping reaches the handler, which
        // answers running.
        assertEquals("running", ((WelnomexServiceIntf) stub.get()).ping());
    }

    @Test
    public void aWrongSignatureOrCertificateIsRefused() throws Exception {
        CertificateFactory certificates = CertificateFactory.getInstance("X.509");
        X509Certificate right;
        X509Certificate other;
        try (FileInputStream in = new FileInputStream(resource("mgmttomgmt.cer"))) {
            right = (X509Certificate) certificates.generateCertificate(in);
        }
        try (FileInputStream in = new FileInputStream(resource("other.cer"))) {
            other = (X509Certificate) certificates.generateCertificate(in);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(resource("keystore.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        // Each signature is made with the private key under the mgmttomgmt alias, over a user id.
        Signature signer = Signature.getInstance("MD5withRSA");
        signer.initSign((PrivateKey) keyStore.getKey("mgmttomgmt", "changeit".toCharArray()));
        signer.update("someone else".getBytes());
        // sign() resets the Signature to the state it had right after initSign, so the next update
        // starts a new message instead of adding to someone else.
        byte[] otherUsersSignature = signer.sign();
        signer.update("svcagent".getBytes());
        byte[] signature = signer.sign();

        LoginStubIntf login = received();
        // The right certificate with a signature over another user id must be refused; so must
        // another certificate with the right signature.
        refused(login, right, otherUsersSignature);
        refused(login, other, signature);
        // The same stub still logs in with the right pair after the two refusals.
        assertEquals("running", ((WelnomexServiceIntf) login.login(right, signature, "svcagent", null, "127.0.0.1")
            .get()).ping());
    }

    private static void refused(LoginStubIntf login, X509Certificate cert, byte[] signature) throws Exception {
        try {
            login.login(cert, signature, "svcagent", null, "127.0.0.1");
            fail("no stub for a wrong signature or certificate");
        } catch (AccessControlException expected) {
        }
    }

    @Test
    public void aCollectorJoiningWithALoginStubIsRecordedAsTheStubBehindIt() throws Exception {
        KernelProxy kernelProxy = (KernelProxy) TestSupport.lookup("KERNELPROXY");
        // The login stub joins instead of the collector. getAppServerName reaching the collector's
        // handler shows that the proxy recorded the stub behind the login.
        kernelProxy.joinProxy(new MarshalledObject<>(loginStub), new ServiceAttribute("CAI", "dc-1", 0), null);

        CommandAgentProxy agents = (CommandAgentProxy) kernelProxy.lookupProxy("COMMANDAGENTPROXY").getService();
        assertEquals("server1 of dc-1", agents.getAppServerName("dc-1"));
    }

    @Test
    public void startThenPingShowsTheServicesRunning() {
        // With security on, ping must still report all three services running.
        assertEquals(TestSupport.RUNNING, TestSupport.ping());
    }
}
