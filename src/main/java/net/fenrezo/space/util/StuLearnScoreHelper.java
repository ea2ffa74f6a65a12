/*
 * Loads the current user's subjects and shows them as a filter popup menu with an "all courses"
 * entry first. The subject list is fetched once and kept in this helper. Later calls to
 * showStuSubjectFilter open the popup straight away. When nothing is held yet, it fetches the list
 * first and opens the popup from the fetch callback. A failed fetch only shows a toast, so the
 * popup does not open.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.re.RE_MySubjects;

public class StuLearnScoreHelper {


    /*筛选科目*/
    private Context mContext;
    /**
     * Filled only by a successful fetch. Once it holds entries, later popups reuse it without
     * another request.
     */
    private List<M_Subject> mSubjectList;
    /**
     * The request in flight, kept so that a newer fetch can cancel it.
     */
    private XLCall mXLCall;

    public StuLearnScoreHelper(Context context) {
        mContext = context;
    }

    /**
     * 获取筛选科目列表
     */
    public void fetchSubjectFilterList(final Callback callback) {
        // Cancelling the earlier request keeps a stale response from overwriting the list or
        // opening a second popup.
        if (mXLCall != null && !mXLCall.isCanceled()) {
            mXLCall.cancel();
        }
        mXLCall = Api.ready.getMySubject().request(new ReqCallBack<RE_MySubjects>() {
            @Override
            public void onReqSuccess(RE_MySubjects result) {
                // A response without a wrapper is handled as a failure: an empty message is passed
                // on, the toast appears and the callback is not run.
                if (result.wrapper == null) {
                    onReqFailed("");
                } else {
                    // The new list replaces any earlier one before the caller is told the data is
                    // ready.
                    mSubjectList = result.wrapper.details;
                    if (callback != null) {
                        callback.onDataFetched();
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // The callback is not invoked here, so callers waiting on it never hear about the
                // failure.
                ToastUtil.shortShow(mContext, "获取课程筛选列表失败");
            }
        });
    }


    public void showStuSubjectFilter(final View view, final XLMenuPopup.IMenuOptionListener listener) {
        // The first call with no cached list takes the fetch branch. Later calls open the popup
        // directly.
        if (!CommonUtil.isEmpty(mSubjectList)) {
            showPopup(view, getSubjectPair(), listener);
        } else {
            fetchSubjectFilterList(new Callback() {
                @Override
                public void onDataFetched() {
                    showPopup(view, getSubjectPair(), listener);
                }
            });
        }
    }

    private void showPopup(View anchorView, List<KeyValuePair> list, XLMenuPopup.IMenuOptionListener listener) {
        // The popup is capped at 60% of the screen height; on a 1920 px screen that is 1152 px.
        new XLMenuPopup.Builder(mContext, anchorView)
                .setOptionList(list)
                .setMenuOptionListener(listener)
                .setMaxHeight((int) (DisplayUtil.getScreenHeight() * 0.6))
                .build()
                .show();
    }

    private List<KeyValuePair> getSubjectPair() {
        List<KeyValuePair> subjectPairList = new ArrayList<>();
        // The null key marks the "all courses" choice. Real subjects follow it with their subject
        // id as key and their name as value.
        subjectPairList.add(new KeyValuePair(null, "全部课程"));
        for (M_Subject subject : mSubjectList) {
            subjectPairList.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
        }
        return subjectPairList;
    }

    private interface Callback {
        void onDataFetched();
    }
}
