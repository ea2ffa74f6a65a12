package net.fenrezo.android.extension.pay.wxpay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The fields of a WeChat Pay request, as the server signs them.
 */
public class WXPayModel {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    @JSONField(name = "package")
    public String packageValue;
    public String sign;
}
