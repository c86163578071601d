/*
 * Tests the pcaddhost tool by running PoxyAddHost in a child JVM against a fresh install in a
 * temporary folder. Before each test, makeInstall copies the repository's start script, with its
 * AM_HOME line pointed at that folder, and etc/proxy.properties into the install. run then starts
 * the tool in the install's bin folder, feeds its standard input and checks its exit code. The
 * script, properties and becomesExecutable helpers read back what the tool wrote under pc/<host>.
 * The test must run from the project root, since the source files and target/classes are taken
 * from relative paths.
 */
package com.ibm.tivoli.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs pcaddhost in a temporary install made of this repository's bin/ script and etc/ settings. */
public class PoxyAddHostTest {

    /**
     * JUnit makes a new folder before each test and deletes it afterwards, so no test sees files
     * another test created.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The root of the install; each host the tool sets up gets its own copy under pc/<host>.
     */
    private File home;
    /**
     * The child process runs here, so relative names such as response.properties and the hosts
     * file are resolved in this folder.
     */
    private File bin;

    @Before
    public void makeInstall() throws IOException {
        home = folder.getRoot();
        bin = new File(home, "bin");
        bin.mkdirs();
        new File(home, "etc").mkdirs();
        // With (?m), ^ and $ match at each line break, so every line that begins with AM_HOME= is
        // replaced as a whole. The tool takes AM_HOME from this script (see the error checked in
        // withoutTheStartScript...), so the replacement keeps all of its output inside the
        // temporary folder.
        String script = new String(Files.readAllBytes(new File("bin/proxyserverctrl_j2ee.sh").toPath()),
            StandardCharsets.UTF_8).replaceAll("(?m)^AM_HOME=.*$", "AM_HOME=" + home);
        Files.write(new File(bin, "proxyserverctrl_j2ee.sh").toPath(), script.getBytes(StandardCharsets.UTF_8));
        // Files.copy without options throws if the target already exists; the fresh folder from
        // the rule keeps that from happening.
        Files.copy(new File("etc/proxy.properties").toPath(), new File(home, "etc/proxy.properties").toPath());
    }

    /** Runs pcaddhost from the install's bin folder, feeding it the input; it must end with the exit code. */
    private String run(int exitCode, String input, String... args) throws Exception {
        // Four fixed entries come before the tool's arguments. For example, run(0, "",
        // "-rresponse.properties", "hosts") builds java, -cp, classes, class name,
        // -rresponse.properties, hosts: six entries.
        String[] command = new String[args.length + 4];
        // Uses the same Java installation that runs the tests.
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        // The path is made absolute because the child's working directory is bin, where
        // target/classes would not resolve.
        command[2] = new File("target/classes").getAbsolutePath();
        command[3] = PoxyAddHost.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        // Standard error is merged into standard output, so the returned text also holds the
        // tool's error messages, such as the response file message checked in the silent mode
        // test.
        Process process = new ProcessBuilder(command).directory(bin).redirectErrorStream(true).start();
        // Closing the stream ends the child's input. With empty input the tool meets end of input
        // at its first question.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        String output;
        // The output is read to the end before waitFor. If the pipe filled up and nobody read it,
        // the child could block and never exit.
        try (InputStream out = process.getInputStream()) {
            output = new String(out.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The child's output is the assertion message, so a wrong exit code shows what the tool
        // printed.
        assertEquals(output, exitCode, process.waitFor());
        return output;
    }

    private List<String> script(String host) throws IOException {
        return Files.readAllLines(new File(home, "pc/" + host + "/bin/proxyserverctrl_j2ee.sh").toPath());
    }

    private Properties properties(String host) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(home, "pc/" + host + "/etc/proxy.properties"))) {
            properties.load(in);
        }
        return properties;
    }

    /** pcaddhost sets the run bit with a chmod of its own, which may end after it. */
    private boolean becomesExecutable(String host) throws InterruptedException {
        // Polls at most 50 times, 100 ms apart, so it waits about five seconds before it returns
        // the last check.
        File script = new File(home, "pc/" + host + "/bin/proxyserverctrl_j2ee.sh");
        for (int i = 0; i < 50 && !script.canExecute(); i++) {
            Thread.sleep(100);
        }
        return script.canExecute();
    }

    @Test
    public void silentModeSetsUpEachHostOfTheList() throws Exception {
        // The response file gives the port both as PROXY_PORT (the script variable) and as
        // proxy.port (the properties key). Overwrite is set to Y.
        Files.write(new File(bin, "response.properties").toPath(), String.join("\n",
            "AM_HOME=" + home, "TK_HOME=" + home, "JAVA_HOME=/opt/jdk", "PROXY_PORT=9300", "proxy.port=9300",
            "security.enabled=false", "nodeauth.userid=svcagent", "use.hostname.rmiserver=Y",
            "use.hostname.bindip=Y", "use.hostname.exportip=N", "am.socket.exportip=gateway",
            "pcaddhost.overwrite=Y").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(bin, "hosts").toPath(), "# proxy hosts\nhost1\n\nhost2 \n".getBytes(StandardCharsets.UTF_8));

        // The option and the file name form one argument, -r<name>, with no space between them.
        run(0, "", "-rresponse.properties", "hosts");
        for (String host : new String[] {"host1", "host2"}) {
            List<String> script = script(host);
            assertTrue(script.contains("AM_HOME=" + home));
            assertTrue(script.contains("JAVA_HOME=/opt/jdk"));
            assertTrue(script.contains("PROXY_PORT=9300"));
            assertTrue(script.contains("JAVA_RMI_SERVER_HOSTNAME=" + host));
            // The last line of the script must launch java with this host as pc.hostname.
            assertTrue(script.get(script.size() - 1),
                script.get(script.size() - 1).startsWith("\"$JAVA_HOME/bin/java\" -Dpc.hostname=" + host + " -Dam.home="));
            assertTrue(becomesExecutable(host));

            Properties properties = properties(host);
            assertEquals(host, properties.getProperty("proxy.host"));
            assertEquals(host, properties.getProperty("am.socket.bindip"));
            assertEquals("gateway", properties.getProperty("am.socket.exportip"));
            assertEquals("9300", properties.getProperty("proxy.port"));
            // The response file names no kernel address, so this value is one the tool writes
            // without taking it from the test's answers.
            assertEquals("localhost:9120", properties.getProperty("kernel.rfs.address"));
        }
        assertFalse(new File(home, "pc/# proxy hosts").exists());

        // A response file that does not exist ends the run with exit code 1, and the host named on
        // the command line is not set up.
        String missing = run(1, "", "-rnothere.properties", "host3");
        assertTrue(missing, missing.startsWith("Response file nothere.properties not found.\n"
            + "Response file can be created by running the pcaddhost script manually"));
        assertFalse(new File(home, "pc/host3").exists());
    }

    @Test
    public void interactiveModeAsksAgainAfterAnInvalidAnswer() throws Exception {
        // every answer but the port numbers takes the default; the first answer to each, and to security, is not valid
        String output = run(0, "\nabc\n9300\nx\n\n\n\n\n\n\n\n\n\n\nx\n\n\n\n", "myhost");
        // The prompt carries no newline, so an answer that is not valid shows as the same prompt
        // printed twice. After 9300 is accepted, the security question follows directly.
        assertTrue(output, output.contains("Proxy port number [9121] Invalid input, please try again.\n"
            + "Proxy port number [9121] Security enabled? [false]"));

        List<String> script = script("myhost");
        assertTrue(script.contains("PROXY_PORT=9300"));
        assertTrue(script.contains("JAVA_RMI_SERVER_HOSTNAME=myhost"));
        assertEquals("9300", properties("myhost").getProperty("proxy.port"));
        assertEquals("false", properties("myhost").getProperty("security.enabled"));
        // This port was never answered, so its default, 9122, is what ends up in the host's
        // properties.
        assertEquals("9122", properties("myhost").getProperty("PORT_KERNEL_CODEBASE01"));

        // Interactive mode writes the answers to response.properties in the working directory, so
        // a later run can replay them with -r.
        Properties response = new Properties();
        try (FileInputStream in = new FileInputStream(new File(bin, "response.properties"))) {
            response.load(in);
        }
        assertEquals("9300", response.getProperty("PROXY_PORT"));
        assertEquals("Y", response.getProperty("use.hostname.bindip"));

        // the input ends at the first question: every answer takes the default
        run(0, "", "otherhost");
        assertTrue(script("otherhost").contains("PROXY_PORT=9121"));
    }

    @Test
    public void withoutTheStartScriptNothingIsCreatedAndTheErrorIsShown() throws Exception {
        // With the start script gone, the tool cannot find AM_HOME; it must exit with 1 before it
        // creates the pc folder.
        new File(bin, "proxyserverctrl_j2ee.sh").delete();
        String output = run(1, "", "myhost");
        assertTrue(output, output.contains("AM_HOME not found in proxyserverctrl_j2ee.sh"));
        assertFalse(new File(home, "pc").exists());
    }

    @Test
    public void argumentsOfAnotherShapePrintTheUsage() throws Exception {
        // No arguments, an unknown option and two host names all print this usage text and exit
        // with 0, and none of them creates anything.
        String usage = "pcaddhost.sh option hostname\nOption\n-r<response file name>\n";
        assertTrue(run(0, "").startsWith(usage));
        assertTrue(run(0, "", "-x").startsWith(usage));
        assertTrue(run(0, "", "host1", "host2").startsWith(usage));
        assertFalse(new File(home, "pc").exists());
    }
}
