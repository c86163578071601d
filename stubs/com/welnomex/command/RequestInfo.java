/*
 * Stand-in for the data collector's value type com.welnomex.command.RequestInfo, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.command;

import java.io.Serializable;

public class RequestInfo implements Serializable {
}
