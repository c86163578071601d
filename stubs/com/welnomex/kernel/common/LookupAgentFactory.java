/*
 * Stand-in for the kernel's LookupAgentFactory (com.welnomex.kernel.common),
 * which cannot be had.
 */
package com.welnomex.kernel.common;

public class LookupAgentFactory {

    private static final LookupAgentFactory INSTANCE = new LookupAgentFactory();

    private final LookupAgent agent = new LookupAgent();

    public static LookupAgentFactory getInstance() {
        return INSTANCE;
    }

    public LookupAgent getLookupAgent() {
        return agent;
    }
}
