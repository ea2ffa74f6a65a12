/*
 * Configures the notification-target screen for schools as one page with an empty title and the
 * corner tab layout hidden. Its search sends the typed key to the school list query and passes the
 * result or the error into the recycler helper. The base presenter gets the target type through
 * the constructor.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;
import android.view.View;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetSchoolPresenter extends TargetContract.BaseTargetPresenter {

    public TargetSchoolPresenter(int targetType) {
        super(targetType);
    }

    @Override
    public void setView(@NonNull TargetContract.TargetView view) {
        super.setView(view);
        // Runs after the base setView, so the base setup is kept and only the tab layout's
        // visibility changes.
        view.setCornerTabLayoutVisibility(View.GONE);
    }


    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // Only one page is added, so there is nothing to switch between and the empty title is
        // never needed.
        adapter.add("");
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull final XLRecyclerViewHelper searchRecyclerViewHelper) {
        // The first argument is passed as null, and the key is the only input from the user.
        searchRecyclerViewHelper.query(Api.ready.schoolListOfArea(null, key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetItem response) {
                // The helper gets the response's wrapper; on failure, onReqFailed passes both the
                // message and the code to it.
                searchRecyclerViewHelper.handleDataSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                searchRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });
    }


}
