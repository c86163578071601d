/*
 * Checks that with node authentication on and no certificate path, the server starts and answers
 * ping when the certificates are read from welnomex.home.
 */
package com.welnomex.proxy;

import static org.junit.Assert.assertEquals;

import com.welnomex.kernel.common.KernelServer;

import org.junit.Test;

/** security.enabled=true with no certificate.path: the certificates are the .cer files of the folder welnomex.home. */
public class NodeAuthCertificateFolderTest {

    @Test
    public void startThenPingWithTheCertificatesOfTheFolder() throws Exception {
        // The same resource folder supplies the keystore and serves as welnomex.home, so its .cer
        // files are the ones the server loads.
        String resources = NodeAuthTest.class.getResource("/nodeauth/").getPath();
        KernelServer kernel = TestSupport.startKernel("security.enabled=true", "keystore.location=" + resources
            + "keystore.p12", "keystore.type=PKCS12", "keystore.storepass=changeit", "keystore.keypass=changeit",
            "welnomex.home=" + resources, "nodeauth.userid=svcagent");
        ProxyServer.start(new String[] {"start"});
        try {
            assertEquals(TestSupport.RUNNING, TestSupport.ping());
        } finally {
            ProxyServer.stop(new String[] {"stop"});
            kernel.stop();
        }
    }
}
