/*
 * Fetches coach task status for one student at a time and opens the coach window activity with the
 * fetched tasks while the host activity is resumed. startCheck picks or creates a per-student
 * CoachResultTask in a map, detaches the shared listener from the previously checked student, and
 * asks the task to fetch. The task merges the network reply with whatever is saved in the cache
 * under its per-student key, writes the merged list back, and hands it to its listeners.
 * dispatchDataFetched shows the window only for the current student while resumed, then removes
 * that cache entry, so results that are not shown pile up until they are. The host must forward
 * onResume and onPause and call destroy when done.
 */
package net.fenrezo.xuelejz.common.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelejz.common.activity.CoachWindowActivity;
import net.fenrezo.xuelejz.common.model.re.RE_CoachTaskStatus;

public class CoachWindowHelper {

    /**
     * Keyed by student id, so checking the same student again reuses the task along with its
     * listener set and any pending call.
     */
    private Map<String, CoachResultTask> taskCollection = new WeakHashMap<>();
    private String mStudentId;
    private boolean mIsResumed = false;
    private final XLBaseActivity mActivity;
    /**
     * One listener instance is shared by all tasks, so stopListen and each task's HashSet can
     * match it by identity.
     */
    private OnFetchResultDataListener mOnFetchResultDataListener = new OnFetchResultDataListener() {
        @Override
        public void onDataFetched(CoachResultTask coachResultTask, RE_CoachTaskStatus data) {
            dispatchDataFetched(coachResultTask, data);
        }
    };

    public CoachWindowHelper(XLBaseActivity activity) {
        mActivity = activity;
    }

    public void startCheck(String studentId) {

        // Detaches the shared listener from the previous student's task before switching, so
        // replies for that student no longer reach dispatchDataFetched.
        if (!TextUtils.isEmpty(mStudentId) && taskCollection.containsKey(mStudentId)) {
            CoachResultTask coachResultTask = taskCollection.get(mStudentId);
            if (coachResultTask != null) {
                coachResultTask.stopListen(mOnFetchResultDataListener);
            }
        }

        // Stored even when empty, which leaves no current student, so startCheck only detaches and
        // returns.
        mStudentId = studentId;
        if (TextUtils.isEmpty(studentId)) {
            return;
        }

        CoachResultTask coachResultTask = taskCollection.get(studentId);
        if (coachResultTask == null) {
            coachResultTask = new CoachResultTask(mStudentId, mActivity);
            taskCollection.put(studentId, coachResultTask);
        }
        // If a request for this student is already pending, fetchData only registers the listener,
        // and the pending reply serves it.
        coachResultTask.fetchData(mOnFetchResultDataListener);
    }

    private void dispatchDataFetched(CoachResultTask coachResultTask, RE_CoachTaskStatus data) {
        // Results that arrive while paused or for another student are dropped here. Because the
        // cache is cleared only below, they stay cached and are merged into the next fetch for
        // that student.
        if (mIsResumed && CommonUtil.equals(coachResultTask.mStudentId, mStudentId)) {
            showDialogWindow(data.wrapper);
            coachResultTask.consumeData(data);
        }
    }

    private void showDialogWindow(List<RE_CoachTaskStatus.WrapperBean> arrayTasks) {
        List<RE_CoachTaskStatus.WrapperBean> arrayList = arrayTasks;
        // CoachWindowActivity.start takes an ArrayList, so any other List implementation is copied
        // first.
        if (!(arrayTasks instanceof ArrayList)) {
            arrayList = new ArrayList<>(arrayTasks);
        }
        CoachWindowActivity.start(mActivity, (ArrayList<RE_CoachTaskStatus.WrapperBean>) arrayList);
    }

    public void onResume() {
        mIsResumed = true;
    }

    public void onPause() {
        mIsResumed = false;
    }

    /**
     * Empties every task's listener set and the map, so replies still in flight reach no one.
     */
    public void destroy() {
        mStudentId = null;
        if (!taskCollection.isEmpty()) {
            for (CoachResultTask value : taskCollection.values()) {
                value.cancel();
            }
            taskCollection.clear();
        }
    }


    interface OnFetchResultDataListener {
        void onDataFetched(CoachResultTask coachResultTask, RE_CoachTaskStatus data);
    }

    /**
     * Fetches for one student: it collects listeners, keeps at most one request pending, and
     * merges each reply with the cached backlog before delivering it.
     */
    private static class CoachResultTask implements ReqCallBackV2<RE_CoachTaskStatus> {


        final String mStudentId;
        final String mCacheKey;
        Set<OnFetchResultDataListener> mOnFetchResultDataListeners;

        XLCall<RE_CoachTaskStatus> mXLCall;

        private XLBaseActivity mActivity;

        private CoachResultTask(String studentId, XLBaseActivity activity) {
            mStudentId = studentId;
            // The key includes the student id, so the backlogs of different students never mix.
            mCacheKey = "xlcache-CoachResultTask-" + mStudentId;
            mOnFetchResultDataListeners = new HashSet<>(2);
            mActivity = activity;
        }


        public void fetchData(OnFetchResultDataListener onFetchResultDataListener) {
            if (onFetchResultDataListener != null) {
                mOnFetchResultDataListeners.add(onFetchResultDataListener);
            }
            // Only one request may be pending. handleResultData resets mXLCall on success and on
            // failure, which allows the next fetch.
            if (mXLCall != null) {
                //同时只能请求一个有效状态
                return;
            }
            mXLCall = Api.ready.coachCumulativeResult(mStudentId)
                    .requestV2(mActivity, this);
        }

        /**
         * Removes the saved backlog once it has been shown, so the next fetch starts from new data
         * only.
         */
        public void consumeData(final RE_CoachTaskStatus data) {
            XLDataManager.remove(XLDataType.Cache, mCacheKey);
        }

        public void cancel() {
            mOnFetchResultDataListeners.clear();
        }

        public void stopListen(OnFetchResultDataListener fetchResultDataListener) {
            if (fetchResultDataListener != null) {
                mOnFetchResultDataListeners.remove(fetchResultDataListener);
            }
        }

        private void onDataFetched(RE_CoachTaskStatus data) {
            for (OnFetchResultDataListener dataListener : mOnFetchResultDataListeners) {
                dataListener.onDataFetched(this, data);
            }
        }

        @Override
        public void onReqSuccess(RE_CoachTaskStatus data) {
            handleResultData(data);
        }


        @Override
        public void onReqFailed(String errorCode, String message) {
            // A failure is treated like an empty reply, so any cached backlog is still delivered.
            handleResultData(null);
        }

        /**
         * Example: the cache holds tasks [A] and the reply brings [B]; the result is a copy of [A]
         * with [B] appended, written back as [A,B] and delivered. If the reply is empty and the
         * cache holds [A], then [A] is delivered and the cache is not rewritten. If both are
         * empty, nothing is delivered.
         */
        private void handleResultData(RE_CoachTaskStatus data) {
            RE_CoachTaskStatus cache = null;
            mXLCall = null;
            String cacheString = XLDataManager.getAsString(XLDataType.Cache, mCacheKey);

            if (!TextUtils.isEmpty(cacheString)) {
                RE_CoachTaskStatus cacheData = JsonUtil.jsonToObject(cacheString, RE_CoachTaskStatus.class);
                if (cacheData != null && !CommonUtil.isEmpty(cacheData.wrapper)) {
                    cache = new RE_CoachTaskStatus();
                    // Copies the parsed list into a new ArrayList, so the addAll below appends to
                    // a fresh list.
                    cache.wrapper = new ArrayList<>(cacheData.wrapper);    //get的时候取新
                }
            }
            boolean hasData = false;
            if (data != null && !CommonUtil.isEmpty(data.wrapper)) {
                hasData = true;
                if (cache == null) {
                    cache = data;
                } else {
                    cache.wrapper.addAll(data.wrapper);  //add的时候写缓存保证了取的时候是有效数据
                }
            }
            if (cache == null) {
                return;
            }
            // The cache is rewritten only when the reply added items. A delivery made only from
            // the cache leaves it as it is.
            if (hasData) {
                XLDataManager.put(XLDataType.Cache, mCacheKey, JsonUtil.objectToJson(cache));
            }
            onDataFetched(cache);
        }
    }
}
