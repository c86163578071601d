/*
 * Stand-in for the product's com.welnomex.common.uuid.UUID, which cannot be
 * had: a new unique id for each instance, handed on to java.util.UUID.
 */
package com.welnomex.common.uuid;

public class UUID {

    private final String id = java.util.UUID.randomUUID().toString();

    public String toString() {
        return id;
    }
}
