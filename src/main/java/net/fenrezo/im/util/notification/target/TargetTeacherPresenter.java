/*
 * Builds the teacher target screen. Three pages are always present, and the research pages depend
 * on the user's role. Search sends the key to the teacher search query and passes the result or
 * the error into the helper.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;
import net.fenrezo.im.model.RE_NotificationTargetItem;
import net.fenrezo.im.util.Api;

public class TargetTeacherPresenter extends TargetContract.BaseTargetPresenter {

    public TargetTeacherPresenter(int targetType) {
        super(targetType);
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        adapter.add("按科目选");
        adapter.add("按年级选");
        adapter.add("按职务选");
        // A school manager gets only the school research page. Other users get that page with the
        // teaching director right, and the research group page with the headman right. With both
        // rights they see five pages; with neither, three.
        if (LoginManager.getInstance().isSchoolManager()) {
            adapter.add("学校教研");
        } else {
            if (TeachAuthUtil.hasTeachingDirector()) {
                adapter.add("学校教研");
            }
            if (TeachAuthUtil.hasTeachingHeadman()) {
                adapter.add("教研组");
            }
        }
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull final XLRecyclerViewHelper searchRecyclerViewHelper) {
        // The query takes only the key, with no group argument.
        searchRecyclerViewHelper.query(Api.ready.teacherListOfSearch(key), new ReqCallBackV2<RE_NotificationTargetItem>() {
            @Override
            public void onReqSuccess(RE_NotificationTargetItem response) {
                searchRecyclerViewHelper.handleDataSuccess(response.wrapper);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                searchRecyclerViewHelper.handleDataFail(errorMsg, errorCode);
            }
        });

    }
}
