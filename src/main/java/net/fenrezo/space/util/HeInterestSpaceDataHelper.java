/*
 * Pages through a list of spaces fetched for one space id and stores the results in a pluggable
 * DataWrapper. It keeps a time-line cursor and a has-more flag between calls.
 * obtainHeInterestSpace sends the request. On success it either clears the wrapper (refresh) or
 * appends to it (load-more), advances the cursor, and reports to the callback taken from the
 * PersonalSpaceDataHelper. getHeInterestedSpace reads whatever the wrapper currently holds.
 * SpaceInfoWrapper is the concrete wrapper, turning each server item into a SpaceInfo in an
 * in-memory list.
 */
package net.fenrezo.space.util;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;

public class HeInterestSpaceDataHelper<T> {
    private String mTimeLine = null;
    private boolean mHasMore = true;

    private final String mSpaceId;

    private final DataWrapper<T> mDataWrapper;

    public HeInterestSpaceDataHelper(@NonNull String spaceId, @NonNull DataWrapper<T> dataWrapper) {
        mSpaceId = spaceId;
        mDataWrapper = dataWrapper;
    }

    public void obtainHeInterestSpace(final boolean isLoadMore, final PersonalSpaceDataHelper dataHelper) {
        // With a null helper or callback the request still runs and fills the wrapper; only the
        // notification is skipped.
        final PersonalSpaceDataHelper.ReqCallBack callBack = dataHelper == null ? null : dataHelper.getCallBack();

        // A refresh requests the first page and moves the cursor only once it succeeds. A load-more
        // after the last page sends no request but still reports onHotSpace with true.
        if (!isLoadMore) {
            mHasMore = true;
        } else if (!mHasMore) {
            if (callBack != null) {
                callBack.onHotSpace(dataHelper, true);
            }
            return;
        }
        Api.ready.attentionSpace(isLoadMore ? mTimeLine : null, null, mSpaceId).request(new ReqCallBack<RE_AttentionSpace>() {

            @Override
            public void onReqSuccess(RE_AttentionSpace result) {

                List<ServerSpaceInfo> spaceInfoList = result.getSpaceDTOs();
                if (spaceInfoList == null) {
                    // A null list is routed to the failure path, so neither the stored data nor
                    // the cursor or flag change.
                    onReqFailed("");
                    return;
                }
                if (!isLoadMore) {
                    // Clearing happens only after a good response, so a failed refresh keeps the
                    // old items on screen.
                    mDataWrapper.clear();
                }
                mDataWrapper.receiveData(spaceInfoList);
                if (!CommonUtil.isEmpty(spaceInfoList)) {
                    mHasMore = true;
                    // The last item's attention time becomes the cursor sent by the next
                    // load-more. An empty page sets mHasMore false instead, and later load-mores
                    // then return before any request.
                    mTimeLine = spaceInfoList.get(spaceInfoList.size() - 1).getAttentionTime();
                } else {
                    mHasMore = false;
                }
                if (callBack != null) {
                    callBack.onHotSpace(dataHelper, isLoadMore);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (callBack != null) {
                    // Failures report a null helper instead of dataHelper, which lets the callback
                    // tell them apart from success.
                    callBack.onHotSpace(null, isLoadMore);
                }
            }
        });
    }

    public List<T> getHeInterestedSpace() {
        return mDataWrapper.fetchData();
    }

    public static class SpaceInfoWrapper extends DataWrapper<SpaceInfo> {

        /**
         * fetchData returns this list itself, so callers holding it see later appends and clears.
         */
        private List<SpaceInfo> mSpaceInfoList = new ArrayList<>();

        @Override
        protected void receiveData(@NonNull List<ServerSpaceInfo> serverList) {
            for (ServerSpaceInfo serverInfo : serverList) {
                mSpaceInfoList.add(new SpaceInfo(serverInfo));
            }
        }

        @NonNull
        @Override
        protected List<SpaceInfo> fetchData() {
            return mSpaceInfoList;
        }

        @Override
        protected void clear() {
            mSpaceInfoList.clear();
        }
    }

    /**
     * Subclasses must accept clear followed by receiveData on refresh, and must never return null
     * from fetchData.
     */
    abstract static class DataWrapper<T> {
        protected abstract void clear();

        protected abstract void receiveData(@NonNull List<ServerSpaceInfo> spaceInfoList);

        @NonNull
        protected abstract List<T> fetchData();
    }
}
