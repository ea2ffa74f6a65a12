/*
 * Shows a space's or an activity's uploaded images and videos as a three-column grid with date
 * title rows, paging through the server by a time cursor. When a space id is given, files come
 * from the space file query; without one, the post id of a hosting CircleActActivity selects the
 * activity file query instead. bindDatas decides what appears: the closed view when the circle is
 * limited, the not-joined prompt when canLook refuses, or otherwise a reload from the first page.
 * Each response passes through handSuccess or handFail into XLRecyclerViewHelper, with convertData
 * inserting the date titles. A bus subscription made in onCreate and dropped in onDestroy reloads
 * the list after a delete or a new upload.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.adapter.CircleActListAdapter;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.model.re.RE_ActivityDetailFile;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SelfSpaceJoinHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.SpaceCloseView;
import net.fenrezo.space.view.SpaceNotJoinView;

import rx.Observable;

public class CircleMediaFragment extends CircleBaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, OnLoadmoreListener,
        OnRefreshListener, ILoadingIndicatorImp.IListener {

    private static final String SPACE_ID = "space_id";
    private static final String SPACE_TYPE = "SPACE_TYPE";
    public static final String ATTENTION_STATUS = "ATTENTION_STATUS";
    public static final String IS_CAN_APPLY = "IS_CAN_APPLY";

    /**
     * All four values travel as fragment arguments and are read back in initParams, where a
     * non-empty space id selects the space file query.
     */
    public static CircleMediaFragment newInstance(String spaceId, String spaceType, String attentionStatus, String isCanApply) {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        bundle.putString(SPACE_ID, spaceId);
        bundle.putString(SPACE_TYPE, spaceType);
        bundle.putString(ATTENTION_STATUS, attentionStatus);
        bundle.putString(IS_CAN_APPLY, isCanApply);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With an empty bundle the space id stays null, so bindDatas takes the activity path and the
     * files are looked up by the post id of a hosting CircleActActivity.
     */
    public static CircleMediaFragment newInstance() {
        CircleMediaFragment fragment = new CircleMediaFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static final int GRID_COLUMN_SPAN = 3;

    /**
     * Post id of the hosting CircleActActivity, used as the query key only when no space id was
     * given.
     */
    public String mPostId;
    public String mSchoolId;

    /**
     * Taken from the recycler view's own layout in initViews and handed to the image preview.
     */
    private GridLayoutManager mGridLayoutManager;

    /**
     * Item type that opens the image preview; every other type is played as a video.
     */
    private static final int FILE_TYPE_IMAGE = 1;

    private XLRecyclerView mRecyclerView;
    private SpaceNotJoinView mSpaceNotJoinView;
    private SpaceCloseView mSpaceCloseView;

    private XLRecyclerViewHelper mHelper;
    private CircleActListAdapter mAdapter;

    /**
     * True while the pending request appends a page; it also tells convertData to compare the
     * first file against the adapter's last row.
     */
    private boolean isLoadMore;
    /**
     * Paging cursor: empty asks for the first page, otherwise it holds the last time of the most
     * recent non-empty page and asks for the files after it.
     */
    private String mTimeLine;
    private String mSpaceId;
    private String mSpaceType;

    private SelfSpaceJoinHelper mSelfSpaceJoinHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerObservable();
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);

        // The helper is created even when no arguments were passed, because canLook and the
        // not-joined prompt always read the attention state from it.
        mSelfSpaceJoinHelper = new SelfSpaceJoinHelper(this);
        if (getArguments() != null) {
            mSpaceId = getArguments().getString(SPACE_ID);

            mSelfSpaceJoinHelper.setSpaceId(mSpaceId);
            mSelfSpaceJoinHelper.setAttention(getArguments().getString(ATTENTION_STATUS));
            mSelfSpaceJoinHelper.setIsCanApply(getArguments().getString(IS_CAN_APPLY));

            mSpaceType = getArguments().getString(SPACE_TYPE);
        }
        // Post and school ids come only from a CircleActActivity host; under any other host they
        // stay null.
        if (getActivity() instanceof CircleActActivity) {
            CircleActActivity activity = (CircleActActivity) getActivity();
            mPostId = activity.getPostId();
            mSchoolId = activity.getSchoolId();
        }
    }


    private Observable<ActRefreshEvent> observableRefresh;

    private void registerObservable() {
        observableRefresh = RxBusManager.getInstance().register(ActRefreshEvent.class);
        // Events are delivered on the main thread because the handler reloads views.
        observableRefresh.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<ActRefreshEvent>() {
                    @Override
                    public void call(ActRefreshEvent event) {
                        // POST_EDIT is ignored. Types other than CIRCLE_DELETE and POST_IMG_VIDEO
                        // also fall through with no effect.
                        if (event.getType() == CircleActActivity.POST_EDIT) {
                            return;
                        }
                        // reload the list for CIRCLE_DELETE and POST_IMG_VIDEO
                        if (event.getType() == CircleActActivity.CIRCLE_DELETE
                                || event.getType() == CircleActActivity.POST_IMG_VIDEO) {
                            // An event can arrive before initViews has bound the views, so the
                            // reload is skipped until the list exists.
                            if (mRecyclerView == null) {
                                return;
                            }
                            bindDatas();
                        }
                    }
                });
    }

    /**
     * 是否可以查看圈子内容
     */
    private boolean canLook() {
        // Spaces that are not self-created can always be viewed; for self-created spaces an
        // attention status of 0 or 4 blocks viewing and any other value allows it.
        if (!SpaceUtils.isCreateSelfSpace(mSpaceType)) {
            return true;
        }
        if (CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "0")
                || CommonUtil.equals(mSelfSpaceJoinHelper.getAttention(), "4")) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_act_media;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rc_circle_act);
        mSpaceNotJoinView = bindView(R.id.ll_space_notJoin);
        mSpaceCloseView = bindView(R.id.ll_space_close);

        mSelfSpaceJoinHelper.registerView(mSpaceNotJoinView.getTvApply());
        mAdapter = new CircleActListAdapter();
        mAdapter.setGridItemWidth(4, GRID_COLUMN_SPAN);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // view type 2 is the date title row, spanning the whole grid
                if (mAdapter.getItemViewType(position) == 2) {
                    return GRID_COLUMN_SPAN;
                }
                return 1;
            }
        });
        // The recycler view must already carry a GridLayoutManager from its layout, otherwise this
        // cast throws.
        mGridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnLoadmoreListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // Pull to refresh starts off; bindDatas turns it on only for the activity path.
        mRecyclerView.setEnableRefresh(false);

        mAdapter.setOnItemClickListener(this);

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);
    }

    @Override
    public void bindDatas() {
        // A limited circle shows only the closed view and ends any running refresh before anything
        // is loaded.
        if (isCircleLimit()) {
            refreshComplete();
            showCircleLimitView();
            return;
        }
        mSpaceCloseView.setVisibility(View.GONE);

        if (canLook()) {
            mSpaceNotJoinView.setVisibility(View.GONE);
            // Each bind that may show content restarts from the first page, so the new rows
            // replace what the adapter holds.
            mTimeLine = "";
            isLoadMore = false;
            if (!TextUtils.isEmpty(mSpaceId)) {
                //圈子
                mRecyclerView.setEnableRefresh(false);
                getActivityFiles();
            } else {
                //活动
                if (mRecyclerView != null) {
                    // The activity list is loaded through the view's own refresh rather than a
                    // direct query, which also lets the user pull to reload it.
                    mRecyclerView.setEnableRefresh(true);
                    mRecyclerView.refresh();
                }
            }

        } else {
            // Users who may not look get the join prompt, filled from the helper's attention and
            // apply state.
            mSpaceNotJoinView.setVisibility(View.VISIBLE);
            mSpaceNotJoinView.bindData(mSelfSpaceJoinHelper.getAttention(), mSelfSpaceJoinHelper.getIsCanApply());
        }
    }

    private void getActivityFiles() {
        // Checked again because load-more, pull to refresh and error reload call here directly,
        // bypassing the checks in bindDatas.
        if (isCircleLimit() || !canLook()) {
            refreshComplete();
            return;
        }
        // Marks the request as a fresh load unless it is a load-more page.
        mHelper.setIsRefresh(!isLoadMore);
        // Mirrors bindDatas: no space id means activity files by post id, otherwise the space's
        // files; both send the current cursor.
        if (TextUtils.isEmpty(mSpaceId)) {
            mHelper.query(Api.ready.getActivityFiles(mPostId, mTimeLine),
                    new ReqCallBackV2<RE_ActivityDetailFile>() {

                        @Override
                        public void onReqSuccess(RE_ActivityDetailFile response) {
                            handSuccess(response);
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            handFail(errorMsg, errorCode);
                        }
                    });
        } else {
            mHelper.query(Api.ready.getFiles(mSpaceId, mTimeLine),
                    new ReqCallBackV2<RE_ActivityDetailFile>() {
                        @Override
                        public void onReqSuccess(RE_ActivityDetailFile response) {
                            handSuccess(response);
                        }

                        @Override
                        public void onReqFailed(String errorMsg, String errorCode) {
                            handFail(errorMsg, errorCode);
                        }
                    });
        }
    }

    private void handSuccess(RE_ActivityDetailFile response) {
        // An empty page passes null to the helper and leaves the cursor unchanged, so a later
        // load-more sends the same cursor again.
        if (response.getWrapper() == null || CommonUtil.isEmpty(response.getWrapper().getFiles())) {
            mHelper.handleDataSuccess(null);
        } else {
            // The page's last time becomes the cursor for the next load-more request.
            mTimeLine = response.getWrapper().getLastTime();
            mHelper.handleDataSuccess(convertData(response.getWrapper()));
        }
        // The refresh or load-more indicator is closed after success here and after failure in
        // handFail.
        refreshComplete();
    }

    private void handFail(String errorMsg, String errorCode) {
        mHelper.handleDataFail(errorMsg, errorCode);
        ToastUtil.xToast(errorMsg, "获取数据失败");
        refreshComplete();
    }

    /**
     * Turns one page of files into grid rows, putting a date title row before each file that
     * starts a new calendar day. The day is compared with the previous file in this page, or, for
     * the first file of a load-more page, with the last row already in the adapter. This keeps a
     * day that runs across a page boundary from getting a second title.
     */
    private List<CircleActFileBean> convertData(RE_ActivityDetailFile.WrapperBean wrapper) {
        List<CircleActFileBean> beans = new ArrayList<>();
        // Example without load-more: files on day A, A, B become title A, file, file, title B,
        // file, five rows in all, because only the first and third files differ in day from the
        // one before.
        for (int i = 0; i < wrapper.getFiles().size(); i++) {
            CircleActFileBean fileBean = wrapper.getFiles().get(i);
            long current = fileBean.getCreateTime();
            // When replacing the list or with an empty adapter, last stays 0. So the first file gets
            // a title unless it falls on the same day as time 0.
            long last = 0;
            // Example of a load-more page: if the adapter ends with a file from day A and this
            // page starts with a file on day A, daysDiff is 0 and no second title is added; a
            // following file on day B still gets its own title.
            if (i == 0) {
                int dataSize = mAdapter.getDataSize();
                if (isLoadMore && dataSize > 0) {
                    last = mAdapter.getItem(dataSize - 1).getCreateTime();
                }
            } else {
                last = wrapper.getFiles().get(i - 1).getCreateTime();
            }
            // insert a date title whenever the day changes
            if (DateTimeUtil.daysDiff(current, last) != 0) {
                CircleActFileBean fileTitleBean = new CircleActFileBean();
                fileTitleBean.setTitleTime(DateTimeUtil.dateToString(new Date(current), "yyyy/MM/dd"));
                fileTitleBean.setCreateTime(current);
                beans.add(fileTitleBean);
            }
            beans.add(fileBean);
        }

        return beans;
    }

    @Override
    public void onErrorReLoadData() {
        // An error reload restarts from the first-page cursor; whether the helper replaces or
        // appends still follows isLoadMore as it was left.
        mTimeLine = "";
        getActivityFiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ActRefreshEvent.class, observableRefresh);
    }

    @Override
    void refresh() {
        // Overrides the base fragment's hook; it clears the load-more state and goes through the
        // full visibility checks of bindDatas.
        isLoadMore = false;
        bindDatas();
    }

    @Override
    void showCircleLimitView() {
        mSpaceNotJoinView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mSpaceCloseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Rows with an empty or null URL do nothing when tapped.
        if (TextUtils.isEmpty(mAdapter.getItem(position).getUrl())) {
            return;
        }
        if (mAdapter.getItem(position).getType() == FILE_TYPE_IMAGE) {
            // The preview receives the adapter's whole row list, title rows included, with the
            // tapped position and the grid layout manager.
            startPreview(mAdapter.getData(), view, mAdapter.getItem(position), position);
        } else {
            XLVideoActivity.configPlayer(view.getContext()).play(mAdapter.getItem(position).getUrl());
        }
    }

    @Override
    public void onRefresh(RefreshLayout l) {
        // Pull to refresh resets the cursor and the load-more flag so the first page replaces the
        // list.
        mTimeLine = "";
        isLoadMore = false;
        getActivityFiles();
    }

    @Override
    public void onLoadmore(RefreshLayout l) {
        // Load more keeps the cursor from the last non-empty page to fetch the files after it.
        isLoadMore = true;
        getActivityFiles();
    }

    private void startPreview(List<CircleActFileBean> list, View view, CircleActFileBean fileBean, int position) {
        SpaceImagePreviewActivity.start(UIUtils.getActivityOrContext(view), list, fileBean, position,  mGridLayoutManager);
    }
}
