// Stand-in for the HTTP DNS service SDK: resolves hosts with the system resolver in the background and keeps the answers.
package com.alibaba.sdk.android.httpdns;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    private static final String TAG = "HttpDns";

    private final Map<String, String[]> ips = new ConcurrentHashMap<>();
    private final Map<String, Boolean> resolving = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "httpdns");
        thread.setDaemon(true);
        return thread;
    });

    public void setPreResolveAfterNetworkChanged(boolean enable) {
        // no network changes reach this stand-in
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        Log.i(TAG, "pre-resolve " + hosts);
        for (String host : hosts) {
            resolve(host);
        }
    }

    public String getIpByHostAsync(String host) {
        String[] found = getIpsByHostAsync(host);
        return found == null ? null : found[0];
    }

    public String[] getIpsByHostAsync(String host) {
        String[] found = ips.get(host);
        if (found == null) {
            resolve(host);
        }
        return found;
    }

    private void resolve(final String host) {
        if (resolving.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(() -> {
            try {
                List<String> found = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        found.add(address.getHostAddress());
                    }
                }
                if (!found.isEmpty()) {
                    ips.put(host, found.toArray(new String[0]));
                }
            } catch (UnknownHostException e) {
                // nothing kept: asked again on the next call
            } finally {
                resolving.remove(host);
            }
        });
    }
}
