package com.tencent.mm.opensdk.openapi;

/**
 * For tests only: has the WeChat stand-in (WXAPIFactory) answer payments paid. Reset it after the
 * test; the flag outlives a test within one Robolectric sandbox.
 */
public final class WXTestPayment {
    private WXTestPayment() {
    }

    public static void setPaid(boolean paid) {
        WXAPIFactory.sPaidForTest = paid;
    }
}
