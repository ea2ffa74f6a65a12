// Stand-in for AMap search's input tip (com.amap.api.services.help.Tip): a place name that completes
// the typed keyword.
package com.amap.api.services.help;

public class Tip {
    private final String mName;

    Tip(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
