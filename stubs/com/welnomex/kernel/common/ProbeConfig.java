/*
 * Stand-in for the kernel's configuration type com.welnomex.kernel.common.ProbeConfig, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;

public class ProbeConfig implements Serializable {
}
