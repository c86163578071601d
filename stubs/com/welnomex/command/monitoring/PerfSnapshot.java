/*
 * Stand-in for the data collector's value type com.welnomex.command.monitoring.PerfSnapshot, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.command.monitoring;

import java.io.Serializable;

public class PerfSnapshot implements Serializable {
}
