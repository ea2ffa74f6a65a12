/*
 * Loads one subject's wrong questions page by page for the current student or user, keeping every
 * loaded item in mData. fetchData queues each callback but keeps only one request in flight,
 * tracked by mXLCall. When the request ends, every queued callback gets the same result, including
 * callbacks added while it ran. removeCallback drops a queued callback using the object fetchData
 * returned. hasMore reports whether the last page had items.
 */
package net.fenrezo.app.learnrecord.util;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;

public class WrongQuestionHelper {

    /**
     * Page size sent with every request.
     */
    private static final int PER_PAGE = 20;
    /**
     * Cleared on a successful refresh and appended to on each nonempty page; public and final so
     * callers read the list directly.
     */
    public final List<RE_WrongTaskQuestion.WrongQuestionBean> mData;

    private final String mSubjectId;
    private final String studentIdOrUserId;
    private boolean mHasMore;
    /**
     * Last page loaded; 0 before any load, so the first loadMore asks for page 1.
     */
    private int mCurPage;

    private final List<ReqCallBackV2<RE_WrongTaskQuestion>> mCallBackV2List;
    /**
     * Non-null while a request is outstanding; both callbacks reset it before notifying, so a
     * callback can start a new fetch.
     */
    private XLCall mXLCall;

    public WrongQuestionHelper(String subjectId) {
        mCurPage = 0;
        mHasMore = true;

        mSubjectId = subjectId;
        mData = new ArrayList<>();
        studentIdOrUserId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        mCallBackV2List = new ArrayList<>(2);
    }

    /**
     * @return 以便于cancel操作
     */
    @UiThread
    public Object fetchData(final boolean loadMore, ReqCallBackV2<RE_WrongTaskQuestion> callBackV2) {
        if (callBackV2 != null) {
            mCallBackV2List.add(callBackV2);
        }
        //已经有在请求的调用 并不重新调用
        if (mXLCall != null) {
            return callBackV2;
        }

        // Example: with pages 1 and 2 loaded (mCurPage 2), loadMore requests page 3; a refresh
        // always requests page 1.
        final int page = loadMore ? mCurPage + 1 : 1;

        mXLCall = LearnRecordApi.ready.getWrongQuestionsBySubject(studentIdOrUserId, mSubjectId, page, PER_PAGE)
                .requestV2(new ReqCallBackV2<RE_WrongTaskQuestion>() {
                    @Override
                    public void onReqSuccess(RE_WrongTaskQuestion result) {
                        mXLCall = null;

                        List<ReqCallBackV2<RE_WrongTaskQuestion>> wrongCallList = null;
                        if (!CommonUtil.isEmpty(mCallBackV2List)) {
                            // Copying and then clearing lets callbacks re-enter fetchData or
                            // removeCallback without altering the list being iterated.
                            wrongCallList = new ArrayList<>(mCallBackV2List);
                            mCallBackV2List.clear();
                        }

                        // A refresh empties mData even when the page comes back empty, leaving an
                        // empty list with mHasMore false.
                        if (!loadMore) {
                            mData.clear();
                            mCurPage = page;
                        }

                        // On loadMore, mCurPage advances only when items arrive, so after an empty
                        // page the next loadMore asks for the same page again.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mHasMore = false;
                        } else {
                            mData.addAll(result.wrapper);
                            mCurPage = page;
                            mHasMore = true;
                        }
                        if (wrongCallList != null) {
                            for (ReqCallBackV2<RE_WrongTaskQuestion> callback : wrongCallList) {
                                callback.onReqSuccess(result);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorStatusCode) {
                        mXLCall = null;

                        if (!CommonUtil.isEmpty(mCallBackV2List)) {
                            List<ReqCallBackV2<RE_WrongTaskQuestion>> wrongCallList = new ArrayList<>(mCallBackV2List);
                            mCallBackV2List.clear();

                            for (ReqCallBackV2<RE_WrongTaskQuestion> callback : wrongCallList) {
                                callback.onReqFailed(errorMessage, errorStatusCode);
                            }
                        }

                        // The toast appears on every failure, with fallback text when the server
                        // sends none, after the callbacks have run.
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "获取错题列表失败";
                        }
                        ToastUtil.toastBottom(XLApp.get(), errorMessage);
                    }
                });
        return callBackV2;
    }

    /**
     * @return 是否已经remove
     */
    @UiThread
    public boolean removeCallback(Object cancelObj) {
        // False when the queue is empty or the object isn't queued, for example once the request
        // has already delivered.
        return !CommonUtil.isEmpty(mCallBackV2List)
                && mCallBackV2List.remove(cancelObj);
    }

    /**
     * Starts true and turns false only when a page comes back empty.
     */
    public boolean hasMore() {
        return mHasMore;
    }
}
