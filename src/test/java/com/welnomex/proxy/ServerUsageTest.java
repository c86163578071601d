/*
 * Checks that Server.main prints its usage, naming the kernel address option, for no arguments,
 * for help and for a question mark.
 */
package com.welnomex.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ServerUsageTest {

    /**
     * Captures what main prints by replacing System.out, and restores it in finally even if main
     * throws.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Server.main(args);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void noArgumentHelpAndQuestionMarkPrintTheUsage() {
        String usage = run();
        assertTrue(usage.startsWith("Usage: java [options] com.welnomex.proxy.Server"));
        assertTrue(usage.contains("-Dkernel.rfs.address=<value>"));
        // help and ? must print exactly the same text as a run with no arguments.
        assertEquals(usage, run("help"));
        assertEquals(usage, run("?"));
    }
}
