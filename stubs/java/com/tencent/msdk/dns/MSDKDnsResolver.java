// Stand-in for Tencent HTTPDNS (MSDKDnsResolver): answers with the system resolver's addresses.
package com.tencent.msdk.dns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MSDKDnsResolver {
    private static final MSDKDnsResolver INSTANCE = new MSDKDnsResolver();

    public static MSDKDnsResolver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    /** The host's addresses joined by ';', or "0;0" when it does not resolve. */
    public String getAddrByName(String host) {
        try {
            StringBuilder builder = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (builder.length() > 0) {
                    builder.append(';');
                }
                builder.append(address.getHostAddress());
            }
            return builder.toString();
        } catch (UnknownHostException e) {
            return "0;0";
        }
    }
}
