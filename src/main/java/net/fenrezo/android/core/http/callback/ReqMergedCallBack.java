package net.fenrezo.android.core.http.callback;

import android.support.annotation.NonNull;

import java.util.Map;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

/**
 * 合并请求回调
 */
public interface ReqMergedCallBack {
    //全部完成
    void onComplete(@NonNull Map<XLCall, RE_Result> resultMap);

    //全部成功
    void onReqSuccess(@NonNull Map<XLCall, RE_Result> resultMap);

    //有失败
    void onReqFailed(@NonNull Map<XLCall, RE_Result> resultMap);
}
