/*
 * Fetches the days with attendance exceptions for a month through OAApi and caches each successful
 * answer by year and month, so a repeated query for that month is answered from memory. Results
 * reach the single listener given to the constructor.
 */
package net.fenrezo.app.oa.util;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v4.util.SimpleArrayMap;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.model.RE_GetMonthExceptionDays;

/**
 * 用于获取异常日期列表
 */
public class OAExceptionDayHelper {

    private IOAExceptionDayListener mExceptionDayListener;

    private LifecycleOwner mLifecycleOwner;
    /**
     * Holds only successful responses, keyed by generateKey, for as long as this helper lives.
     */
    private SimpleArrayMap<Integer, List<Integer>> mExceptionDayList;

    public OAExceptionDayHelper(LifecycleOwner lifecycleOwner, IOAExceptionDayListener listener) {
        mLifecycleOwner = lifecycleOwner;
        mExceptionDayList = new SimpleArrayMap<>();
        mExceptionDayListener = listener;
    }

    public void query(final int year, final int month) {
        final int key = generateKey(year, month);

        // A cache hit calls the listener at once, on the calling thread, without a request.
        if (mExceptionDayList.containsKey(key)) {
            mExceptionDayListener.onQuerySuccess(year, month, mExceptionDayList.get(key));
            return;
        }

        OAApi.ready.GetMonthExceptionDays(year, month)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_GetMonthExceptionDays>() {
                    @Override
                    public void onReqSuccess(RE_GetMonthExceptionDays result) {
                        // A failure leaves the cache untouched and doesn't reach the listener, so
                        // the next query for that month asks the server again.
                        mExceptionDayList.put(key, result.wrapper);
                        mExceptionDayListener.onQuerySuccess(year, month, result.wrapper);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    private int generateKey(int year, int month) {
        // Month values 0 to 99 give distinct keys within a year; for example, year 2 and month 7
        // give 207.
        return year * 100 + month;
    }

    public interface IOAExceptionDayListener {
        void onQuerySuccess(int year, int month, List<Integer> dayList);
    }
}
