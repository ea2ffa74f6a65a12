/*
 * Shows a paged list of users for one space: either that space's followers or the spaces it
 * follows, chosen by the type extra that startByFans or startByFocus writes into the launching
 * intent. initParams reads the extras and picks one PresenterAssist subclass, and initViews then
 * builds the main list, its helper and a separate search adapter. From then on, fetches, searches,
 * title updates and non-back clicks all go through that assist object. The main list and the
 * search share one query method and differ only in which adapter supplies the load-more cursor.
 * While resumed, an RxBus subscription adjusts the shown count, and an EventBus subscriber patches
 * changed users in both adapters.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.extension.search.SearchContentView;
import net.fenrezo.android.extension.search.SearchInputView;
import net.fenrezo.android.extension.search.XLRecycleSearchListener;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.FocusOnAdapter;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FansInfoChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.model.RE_AttentionSpace;
import net.fenrezo.space.model.re.RE_FansList;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SpaceUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;
import rx.Observable;

public class FocusOnActivity extends XLBaseEventSwipeBackActivity implements OnRefreshLoadMoreListener, ILoadingIndicatorImp.IListener {

    private static final String PARAM_CREATE_USER = "PARAM_CREATE_USER";
    private static final String PARAM_FANS_COUNT = "PARAM_FANS_COUNT";
    private static final String PARAM_FANS_TYPE = "PARAM_FANS_TYPE";
    private static final String PARAM_SPACE_TYPE = "PARAM_SPACE_TYPE";
    /**
     * Type codes carried in PARAM_FANS_TYPE; TYPE_FOCUS is also the fallback when the extra is
     * absent.
     */
    private static final int TYPE_FANS = 1;
    private static final int TYPE_FOCUS = 0;

    private XLActionbarLayout mXLActionbarLayout;
    private SearchContentView mSearchContentView;

    private XLRecyclerViewHelper mRecyclerViewHelper;
    private PresenterAssist mPresenterAssist;

    private FocusOnAdapter mListAdapter;
    private Observable<FansCountChangeEvent> mObservable;
    private String userId;
    private int mType = TYPE_FOCUS;
    /**
     * Parsed from the string extra, then shifted by FansCountChangeEvent while resumed; both
     * assists render it in the title.
     */
    private int mFansCount;
    private String mSpaceId;
    private String mSpaceType;
    private FocusOnAdapter mSearchAdapter;

    public FocusOnActivity() {
    }

    /**
     * Only this entry passes a space type, which FansAssist uses to build its title and popup
     * label.
     */
    public static void startByFans(Context context, String fansCount, String spaceId, String createUser, String spaceType) {
        Intent intent = new Intent(context, FocusOnActivity.class);
        putExtras(intent, TYPE_FANS, fansCount, spaceId, createUser, spaceType);
        context.startActivity(intent);
    }

    public static void startByFocus(Context context, String fansCount, String spaceId, String createUser) {
        Intent intent = new Intent(context, FocusOnActivity.class);
        // A null space type means no PARAM_SPACE_TYPE extra is written, so mSpaceType reads back
        // as null in focus mode.
        putExtras(intent, TYPE_FOCUS, fansCount, spaceId, createUser, null);
        context.startActivity(intent);
    }

    private static void putExtras(Intent intent, int type, String fansCount, String spaceId, String createUser, String spaceType) {
        intent.putExtra(PARAM_FANS_TYPE, type);
        intent.putExtra(PARAM_FANS_COUNT, fansCount);
        // Plain key rather than a constant; initParams reads it back with the same literal, so the
        // two must stay equal.
        intent.putExtra("space_id", spaceId);
        intent.putExtra(PARAM_CREATE_USER, createUser);
        if (spaceType != null) {
            intent.putExtra(PARAM_SPACE_TYPE, spaceType);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_focuson);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return;
        }

        mType = bundle.getInt(PARAM_FANS_TYPE, TYPE_FOCUS);
        mFansCount = ConvertUtil.toInt(bundle.getString(PARAM_FANS_COUNT));
        mSpaceId = bundle.getString("space_id");
        userId = bundle.getString(PARAM_CREATE_USER);
        mSpaceType = bundle.getString(PARAM_SPACE_TYPE);

        // Any type other than TYPE_FANS, including the default, gets FocusAssist.
        if (mType == TYPE_FANS) {
            mPresenterAssist = new FansAssist();
        } else {
            mPresenterAssist = new FocusAssist();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        mXLActionbarLayout = bindView(R.id.action_bar_title);
        // Hidden for every mode; FansAssist.initView turns it back on only for the two space types
        // it checks.
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        final XLRecyclerView recyclerView = bindView(R.id.xlRv_list);
        SearchInputView searchInputView = bindView(R.id.search_input);
        mSearchContentView = bindView(R.id.search_content);

        mListAdapter = new FocusOnAdapter();
        recyclerView.setOnRefreshLoadMoreListener(this);
        recyclerView.setErrorReloadListener(this);
        recyclerView.setAdapter(mListAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mListAdapter, this);

        // Search results live in their own adapter so a search never replaces the main list;
        // fans-info events patch both.
        mSearchAdapter = new FocusOnAdapter();
        mSearchContentView.bindInputView(searchInputView);
        mSearchContentView.initSearchListener(new SearchCallBack(mSearchAdapter));

        // Runs after the views are bound because the assist methods write to mXLActionbarLayout.
        mPresenterAssist.initView();
        mPresenterAssist.updateUI();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Pull-to-refresh and the error reload both come through here, so each of them restarts
        // from the first page.
        getDatas(true);
    }

    /**
     * true for refresh, false for load-more; the assist then picks the API call and the cursor.
     */
    private void getDatas(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mPresenterAssist.getDatas(mRecyclerViewHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and dropped in onPause, so count changes are applied only
        // while this screen is in front.
        mObservable = RxBusManager.getInstance().register(FansCountChangeEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<FansCountChangeEvent>() {
                    @Override
                    public void call(FansCountChangeEvent fansCountChangeEvent) {
                        // only the user's own personal space follows the local follow count
                        if (mSpaceId.equals("8:" + LoginManager.getInstance().getUserId())
                                && mType == TYPE_FOCUS) {
                            // Example: a title showing 10 and an event with change count -1 leaves
                            // mFansCount at 9 and redraws the title.
                            mFansCount += fansCountChangeEvent.getChangeCount();
                            mPresenterAssist.updateUI();
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null reset keeps a second onPause from unregistering the same observable twice.
        if (mObservable != null) {
            RxBusManager.getInstance().unregister(FansCountChangeEvent.class, mObservable);
            mObservable = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back arrow closes the screen; every other click goes to the assist, and only
        // FansAssist reacts to title_right_image.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else {
            mPresenterAssist.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search panel; only a second press leaves the activity.
        if (mSearchContentView.isShown()) {
            mSearchContentView.hide();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getDatas(false);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Delivered on the main thread, so both adapters can be changed and redrawn directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFansInfoChangeEvent(FansInfoChangeEvent event) {
        handleFansInfoChanged(event.mFansUserInfo, mListAdapter);
        handleFansInfoChanged(event.mFansUserInfo, mSearchAdapter);
    }

    /**
     * Replaces every entry equal to the incoming user, not just the first, and redraws each
     * replaced row; null input or an empty adapter does nothing.
     */
    private void handleFansInfoChanged(FansUserInfo fansUserInfo, FocusOnAdapter adapter) {
        if (fansUserInfo == null || adapter == null || CommonUtil.isEmpty(adapter.getData())) {
            return;
        }

        List<FansUserInfo> data = adapter.getData();
        int size = data.size();

        for (int i = 0; i < size; i++) {
            if (fansUserInfo.equals(data.get(i))) {
                data.set(i, fansUserInfo);
                adapter.notifyActualItemChanged(i);
            }
        }
    }

    /**
     * Search listener tied to mSearchAdapter with load-more turned on, so search results page just
     * like the main list.
     */
    private class SearchCallBack extends XLRecycleSearchListener<FansUserInfo> {

        SearchCallBack(@NonNull XLBaseAdapter<FansUserInfo, ? extends com.chad.library.adapter.base.BaseViewHolder> recycleViewAdapter) {
            super(recycleViewAdapter, FocusOnActivity.this);
            enableLoadMore();
        }

        @Override
        protected void searchRequest(@NonNull String searchContent, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
            // The key is stored on the search adapter before the request, and searchEmpty clears
            // it with null.
            mSearchAdapter.setSearchKey(searchContent);
            mPresenterAssist.search(recyclerViewHelper, searchContent);
        }

        @Override
        protected void searchEmpty() {
            mSearchAdapter.setSearchKey(null);
            super.searchEmpty();
        }
    }

    /**
     * Followers mode: keeps the area name and default follower count from the latest response for
     * the info popup.
     */
    private class FansAssist extends PresenterAssist {

        private String mArea = "";
        private String mDefaultCount = "";

        @Override
        void updateUI() {
            mXLActionbarLayout.setTitle(String.format("%s（%s）", SpaceUtils.getMemberFans(mSpaceType), ConvertUtil.toMillionCount(mFansCount)));
        }

        @Override
        void query(@NonNull final XLRecyclerViewHelper recyclerViewHelper, String searchKey, String timeLine) {
            // Fetches one page of followers for the space, with the optional search key and the
            // attend-time cursor.
            recyclerViewHelper.query(Api.ready.queryFanList(mSpaceId, searchKey, null, timeLine, null),
                    new ReqCallBackV2<RE_FansList>() {
                        @Override
                        public void onReqSuccess(RE_FansList result) {
                            // Overwritten on every successful page, so the popup shows the values
                            // from the most recent response.
                            mArea = result.areaName;
                            mDefaultCount = result.fansDefaultNum;
                            recyclerViewHelper.handleDataSuccess(result.getFanList());
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            recyclerViewHelper.handleDataFail(errorCode, errorMessage);
                        }
                    });
        }

        @Override
        public void initView() {
            String spaceType = SpaceUtils.getSpaceTypeById(mSpaceId);
            if (CommonUtil.equals("5", spaceType)
                    || CommonUtil.equals("6", spaceType)) {
                mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.title_right_image) {
                // The message reports that the area's teachers, students, parents and education
                // units, the given number of people, follow by default and are not listed here.
                String content = String.format("%s所有教师、学生、家长、各级教育单位 %s 人为默认关注，此处不显示", mArea, mDefaultCount);
                String title = String.format("%s说明", SpaceUtils.getMemberFans(mSpaceType));

                new XLAlertPopup.Builder(view.getContext(), rootView.getRootView())
                        .setTitle(title)
                        .setContent(content)
                        .setPositiveText("我知道了")
                        .build()
                        .show();
            }
        }
    }

    private class FocusAssist extends PresenterAssist {

        @Override
        void updateUI() {
            mXLActionbarLayout.setTitle(String.format("关注（%s）", ConvertUtil.toMillionCount(mFansCount)));
        }

        @Override
        void query(@NonNull final XLRecyclerViewHelper recyclerViewHelper, String searchKey, String timeLine) {
            recyclerViewHelper.query(Api.ready.attentionSpace(timeLine, searchKey, mSpaceId),
                    new ReqCallBackV2<RE_AttentionSpace>() {
                        @Override
                        public void onReqSuccess(RE_AttentionSpace result) {
                            // A response without a space list is treated as a failure with null
                            // code and message.
                            if (result.getSpaceDTOs() == null) {
                                onReqFailed(null, null);
                                return;
                            }
                            // The followed spaces are converted into the same FansUserInfo rows
                            // the adapter shows.
                            recyclerViewHelper.handleDataSuccess(result.toFansList());
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            recyclerViewHelper.handleDataFail(errorCode, errorMessage);
                        }
                    });
        }

    }

    /**
     * Base strategy: getDatas and search share query and differ only in the adapter whose last
     * item gives the cursor.
     */
    private abstract class PresenterAssist {

        void getDatas(@NonNull XLRecyclerViewHelper recyclerViewHelper) {
            query(recyclerViewHelper, null, loadMoreTimeLine(recyclerViewHelper, mListAdapter));
        }

        void search(@NonNull XLRecyclerViewHelper recyclerViewHelper, String searchKey) {
            query(recyclerViewHelper, searchKey, loadMoreTimeLine(recyclerViewHelper, mSearchAdapter));
        }

        private String loadMoreTimeLine(@NonNull XLRecyclerViewHelper recyclerViewHelper, @NonNull FocusOnAdapter adapter) {
            // Returns null (first page) while refreshing or when the adapter is empty. Otherwise
            // it returns the last item's attend time: with 20 rows loaded, row 19's attend time
            // fetches the next page.
            return recyclerViewHelper.isRefreshing() || adapter.getData().isEmpty() ? null : adapter.getData().get(adapter.getDataSize() - 1).getAttendTime();
        }

        abstract void updateUI();

        /**
         * Default no-op; only FansAssist overrides it.
         */
        void initView() {
        }

        abstract void query(@NonNull XLRecyclerViewHelper recyclerViewHelper, String searchKey, String timeLine);

        /**
         * Default no-op; only FansAssist reacts to a click.
         */
        void onClick(View view) {
        }
    }
}
