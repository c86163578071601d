/*
 * Stand-in for the data collector's value type com.welnomex.model.heap.HeapSnapShot, which cannot be had.
 * The port consolidator only passes it on, so it has no members.
 */
package com.welnomex.model.heap;

import java.io.Serializable;

public class HeapSnapShot implements Serializable {
}
