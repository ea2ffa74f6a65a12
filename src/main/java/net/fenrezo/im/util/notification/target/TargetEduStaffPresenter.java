/*
 * Tab presenter for staff targets with two tabs, by department and by position. Its search queries
 * the staff search request and hands the result's wrapper list to the search helper, or passes the
 * error code and message on failure.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetEduStaffPresenter extends TargetContract.BaseTargetPresenter {


    public TargetEduStaffPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // Tab order here is the page order, and each label is also the key given to its wrapper
        // fragment.
        adapter.add("按部门选");
        adapter.add("按职务选");
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull final XLRecyclerViewHelper searchRecyclerViewHelper) {
        // Success and failure are both reported back to the same helper that issued the query.
        searchRecyclerViewHelper.query(Api.ready.staffListOfSearch(key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetItem result) {
                searchRecyclerViewHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                searchRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }
}
