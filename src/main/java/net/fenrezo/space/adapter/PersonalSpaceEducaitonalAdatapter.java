/*
 * Shows the user's educational spaces in the personal-space search view, loading them through the
 * shared PersonalSpaceDataHelper. Refresh repeats the single request and load-more fetches
 * nothing.
 */
package net.fenrezo.space.adapter;

import android.content.Context;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

public class PersonalSpaceEducaitonalAdatapter extends PersonalSpaceSearchViewAdapter {

    public PersonalSpaceEducaitonalAdatapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener onDataStatusListener, PersonalSpaceDataHelper helper) {
        super(context, onDataStatusListener, helper);
    }

    @Override
    public void initData() {
        // The callback is registered before the first request so the helper's result reaches this
        // adapter.
        dataHelper.setCallBack(this);
        dataHelper.getEducationalSpace();
    }

    @Override
    void onSpaceDataRefresh() {
        // Refresh repeats the same single request for the whole list.
        dataHelper.getEducationalSpace();
    }

    @Override
    void onSpaceDataLoadMore() {
        // No further page is requested; the spinner stops and the list is marked as having no more
        // items.
        mRvSpace.loadMoreComplete();
        mRvSpace.noMoreLoading();
    }

    @Override
    public boolean isNeedSearch() {
        //教育局管理员不显示搜索
        return !LoginManager.getInstance().isEducationManager();
    }
}
