/*
 * Stand-in for the kernel's ServiceProxyList (com.welnomex.kernel.common),
 * which cannot be had: a list of ServiceProxy read once from first to last.
 */
package com.welnomex.kernel.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ServiceProxyList implements Serializable {

    private final List<ServiceProxy> proxies = new ArrayList<>();
    private int next;

    public void add(ServiceProxy proxy) {
        proxies.add(proxy);
    }

    public int size() {
        return proxies.size();
    }

    public boolean hasNext() {
        return next < proxies.size();
    }

    public ServiceProxy next() {
        return proxies.get(next++);
    }
}
