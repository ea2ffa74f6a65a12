/*
 * Sets up the student target screen. Which pages appear depends on the user's role. Search is
 * routed through the base dispatchSearch rather than a fixed query.
 */
package net.fenrezo.im.util.notification.target;

import android.support.annotation.NonNull;
import android.view.View;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.fragment.NotificationTargetGroupWrapperFragment;

public class TargetStudentPresenter extends TargetContract.BaseTargetPresenter {

    public TargetStudentPresenter(int targetType) {
        super(targetType);
    }

    @Override
    public void setView(@NonNull TargetContract.TargetView view) {
        super.setView(view);
        // Type 4 comes in through the constructor; only for that type is the search entry hidden,
        // after the base setup.
        if (mTargetType == 4) {
            view.setSearchEntryVisibility(View.GONE);
        }
    }

    @Override
    protected void prepareAdapterData(@NonNull BaseFragmentPagerAdapter<String, NotificationTargetGroupWrapperFragment> adapter) {
        // A school manager gets only the by-class page. Other users always get the taught-class
        // page. They also get the by-class page when allowed to notify every student of the
        // school.
        if (LoginManager.getInstance().isSchoolManager()) {
            adapter.add("按班级选");
        } else if (TeachAuthUtil.canNotifySchoolStudentAll()) {
            adapter.add("任课班级");
            adapter.add("按班级选");
        } else {
            adapter.add("任课班级");
        }
    }

    @Override
    protected void searchKeyActual(@NonNull String key, @NonNull XLRecyclerViewHelper helper) {
        // Delegates to the base class, unlike the school and teacher presenters, which build their
        // query directly.
        dispatchSearch(key, helper);
    }

}
