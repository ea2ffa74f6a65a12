/*
 * Presenter for the managed-notification list. setView shows the search entry and the filter bar
 * and creates the filter helper. loadData then pages through the manage list using the current
 * class, grade and type filters and the school id from the login session. Search calls the same
 * endpoint with the filters set to null and the search key filled in, and it pages with its own
 * page helper, so search and the main list keep separate positions. A response without a wrapper
 * is reported to the view as a failure.
 */
package net.fenrezo.im.util.notification;

import android.support.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.im.model.RE_MessageList;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.PageHelper;

public class NotificationManagePresenter extends BasePresenter {

    /**
     * Rows requested per page, for both the main list and search.
     */
    private static final int PAGE_SIZE = 20;

    private FilterHelper mFilterHelper;
    private final PageHelper mPageHelper = new PageHelper();
    private PageHelper mSearchPageHelper;

    @Override
    public void setView(@NonNull Contract.View view) {
        super.setView(view);
        view.setSearchEntryVisible(true);
        view.setFilterSearchAssistVisible();
        mFilterHelper = new FilterHelper();
    }

    @Override
    public void loadData(boolean isRefresh) {
        // mFilterHelper is created only in setView, so calling loadData before setView throws a
        // NullPointerException here.
        mFilterHelper.checkFilterPrepared();
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        // Passing !isRefresh lets the page helper tell a load-more from a refresh. The helper's
        // state is updated from the wrapper of each successful response, so the next call
        // continues from there.
        mRecyclerViewHelper.query(Api.ready.getNotifyManageList(mFilterHelper.curClass(),
                mFilterHelper.curGrade(),
                mPageHelper.getPage(!isRefresh),
                PAGE_SIZE,
                getSchoolId(),
                null,
                mFilterHelper.curType()), new ReqCallBackV2<RE_MessageList>() {
            @Override
            public void onReqSuccess(RE_MessageList result) {

                // A missing wrapper is sent through onReqFailed with a null code and message, so
                // the view handles it like any other failed request.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mPageHelper.setPageBaseDTO(result.wrapper);
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void searchActionImpl(@NonNull String searchKey, @NonNull final XLRecyclerViewHelper searchViewHelper) {

        // The search page helper is created on the first search only and then reused, so a search
        // load-more continues from the last search response.
        if (mSearchPageHelper == null) {
            mSearchPageHelper = new PageHelper();
        }

        // Class, grade and type are passed as null and the search key is set, so search ignores
        // the current filter selection.
        searchViewHelper.query(Api.ready.getNotifyManageList(null,
                null,
                mSearchPageHelper.getPage(!searchViewHelper.isRefreshing()),
                PAGE_SIZE,
                getSchoolId(),
                searchKey,
                null), new ReqCallBackV2<RE_MessageList>() {
            @Override
            public void onReqSuccess(RE_MessageList result) {

                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mSearchPageHelper.setPageBaseDTO(result.wrapper);
                searchViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

                searchViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private String getSchoolId() {
        return LoginManager.getInstance().getSchoolId();
    }

}
