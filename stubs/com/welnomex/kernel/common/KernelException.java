/*
 * Stand-in for the kernel's KernelException (com.welnomex.kernel.common),
 * which cannot be had.
 */
package com.welnomex.kernel.common;

public class KernelException extends Exception {

    public KernelException(String message) {
        super(message);
    }

    public KernelException(String message, Throwable cause) {
        super(message, cause);
    }
}
