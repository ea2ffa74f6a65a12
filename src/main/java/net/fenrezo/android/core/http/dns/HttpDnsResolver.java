/*
 * Holds the global switch read by HttpDns; init initializes the MSDKDnsResolver singleton and sets
 * that switch.
 */
package net.fenrezo.android.core.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.msdk.dns.MSDKDnsResolver;

public class HttpDnsResolver {
    public static boolean enabled = false; // 默认不开启

    public static void init(Context context, boolean useHttpDns) {
        MSDKDnsResolver.getInstance().init(context);
        enabled = useHttpDns;
    }

    static String getIpsByHost(String host) {
        String hostInfo = MSDKDnsResolver.getInstance().getAddrByName(host);
        if (!TextUtils.isEmpty(hostInfo)) {
            String[] ips = hostInfo.split(";");
            if (ips.length > 0) {
                return ips[0];
            }
        }
        return null;
    }
}
