package com.alipay.sdk.app;

/**
 * For tests only: has the Alipay stand-in (PayTask) answer orders paid. Reset it after the test;
 * the flag outlives a test within one Robolectric sandbox.
 */
public final class AlipayTestPayment {
    private AlipayTestPayment() {
    }

    public static void setPaid(boolean paid) {
        PayTask.sPaidForTest = paid;
    }
}
