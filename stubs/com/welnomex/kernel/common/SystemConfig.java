/*
 * Stand-in for the kernel's configuration type com.welnomex.kernel.common.SystemConfig, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;

public class SystemConfig implements Serializable {
}
