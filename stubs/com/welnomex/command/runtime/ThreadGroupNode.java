/*
 * Stand-in for the data collector's value type com.welnomex.command.runtime.ThreadGroupNode, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.command.runtime;

import java.io.Serializable;

public class ThreadGroupNode implements Serializable {
}
