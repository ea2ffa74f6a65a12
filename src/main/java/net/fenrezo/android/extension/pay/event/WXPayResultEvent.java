package net.fenrezo.android.extension.pay.event;

/**
 * Posted on the RxBus when WeChat Pay answers: errCode 0 paid, -1 failed, -2 cancelled by the
 * user.
 */
public class WXPayResultEvent {

    public final Resp resp;

    public WXPayResultEvent(int errCode, String errStr) {
        this.resp = new Resp(errCode, errStr);
    }

    public static class Resp {
        public final int errCode;
        public final String errStr;

        Resp(int errCode, String errStr) {
            this.errCode = errCode;
            this.errStr = errStr;
        }
    }
}
