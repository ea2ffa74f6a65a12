/*
 * An OkHttp Dns that resolves through HttpDnsResolver when it is enabled and no system proxy host
 * is set. It falls back to the system resolver when that path is off, returns empty or throws.
 */
package net.fenrezo.android.core.http.dns;

import android.net.Proxy;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.core.common.LogManager;

import okhttp3.Dns;

public class HttpDns implements Dns {

    private final static String LOG_TAG = "HttpDns";

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null)
            throw new UnknownHostException("hostname == null");
        // 如果设备连接了proxy或者关闭了httpdns，就走原来方式
        if (!HttpDnsResolver.enabled || Proxy.getDefaultHost() != null) {
            return lookupBySystemDNS(hostname);
        }

        try {
            String hostInfo = HttpDnsResolver.getIpsByHost(hostname);
            if (!TextUtils.isEmpty(hostInfo)) {
                // Only the first address from the resolver is used; getAllByName parses an IP
                // literal without a network lookup, giving a one-element list.
                return Arrays.asList(InetAddress.getAllByName(hostInfo));
            }
        } catch (Exception e) {
            LogManager.e(LOG_TAG, e);
        }

        return lookupBySystemDNS(hostname);
    }

    private List<InetAddress> lookupBySystemDNS(String hostname) throws UnknownHostException {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (Exception e) {
            // Any failure is rethrown as UnknownHostException, the type the Dns interface
            // declares, keeping only the message.
            throw new UnknownHostException(e.getMessage());
        }
    }
}
