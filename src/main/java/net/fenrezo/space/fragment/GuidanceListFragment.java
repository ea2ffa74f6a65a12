/*
 * Shows one space owner's guidance video resources as a paged list with a header for a tip, a sort
 * popup, a filter button and a search box. Every list load goes through buildGuidanceListCall,
 * which turns the shared parameter entity, the search text and the recycler helper's page index
 * into a request and its callback. fetchData runs that pair at once, while typed search keys are
 * queued on a delayed query manager instead. Row taps open details, play videos, collect items or
 * show an edit/delete menu, and edits, deletes and collects come back as event-bus events that
 * patch the adapter in place, or reload the list when the item is not found. The fragment also
 * acts as an upload delegate, holding one progress view per pending upload under a tag made of the
 * owner id and the class name.
 */
package net.fenrezo.space.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.DelayQueryManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.upload.business.imp.IUploadDelegate;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.upload.business.imp.IUploadViewDelegate;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ProgressUploadView;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.GuidanceDetailActivity;
import net.fenrezo.space.activity.GuidanceFilterActivity;
import net.fenrezo.space.activity.GuidancePostActivity;
import net.fenrezo.space.adapter.GuidanceListAdapter;
import net.fenrezo.space.events.GuidanceDeleteEvent;
import net.fenrezo.space.events.GuidancePublishEvent;
import net.fenrezo.space.events.GuidanceUpdateEvent;
import net.fenrezo.space.model.GuidanceListParamEntity;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceList;
import net.fenrezo.space.model.re.RE_GuidanceSee;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidancePostHelper;
import net.fenrezo.space.util.SpaceUtils;
import net.fenrezo.space.view.GuidanceSearchView;
import net.fenrezo.space.view.MoveResourceDialog;

import org.greenrobot.eventbus.Subscribe;

public class GuidanceListFragment extends BaseMainFragment
        implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        IUploadDelegate,
        StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * doAction answers true for this action and does nothing else, so callers can ask a fragment
     * whether it is this list.
     */
    public static final String ACTION_IS_GUIDANCE_LIST = "ACTION_IS_GUIDANCE_LIST";
    /**
     * onItemChildClick compares the popup's key against these same constants, so the menu entries
     * built from them in initViews must keep these exact strings.
     */
    private static final String MENU_EDIT = "编辑";
    private static final String MENU_DELETE = "删除";

    /**
     * Argument key written by newInstance for the space owner's user id.
     */
    private static final String PARAM_CREATE_USERID = "PARAM_CREATE_USERID";
    /**
     * onActivityResult applies filter results only for this request code.
     */
    private static final int REQUEST_CODE_FILTER = 1;
    private TextView mTvHeaderTip;
    /**
     * Replaced on each successful refresh and may be null; outsideDesc feeds the header tip, while
     * insideTitle and insideDesc feed the dialog opened from it.
     */
    private RE_GuidanceList.WrapperBean.NotifyHeadBean mNotifyHeadBean;
    private GuidanceListAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLRecyclerView mRecyclerView;
    /**
     * Holds every query parameter: the sort popup writes orderId, the filter result writes the
     * rest, and each request reads all of them.
     */
    private GuidanceListParamEntity mListParamEntity;
    /**
     * Null until the first search; it is passed to the request as it stands.
     */
    private String mSearchText;
    private GuidanceSearchView mSearchView;
    private DelayQueryManager mDelayQueryManager;

    /**
     * Built once in initViews and shared by every row's more-menu popup.
     */
    private List<KeyValuePair> mMoreData;
    private LinearLayout mLlUploadHolder;
    /**
     * The same list is returned by addView and delegateModels; uploadGuidanceResource and
     * removeView keep it in step with the child views of mLlUploadHolder.
     */
    private List<IUploadViewDelegate> mProgressUploadViews = new ArrayList<>();

    public static GuidanceListFragment newInstance(String spaceUserId) {
        GuidanceListFragment listFragment = new GuidanceListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CREATE_USERID, spaceUserId);
        listFragment.setArguments(bundle);
        return listFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_list;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        // A fresh entity here means every later request starts from defaults until sort or filter
        // values are written into it.
        mListParamEntity = new GuidanceListParamEntity();
        mListParamEntity.spaceUserId = savedInstanceState.getString(PARAM_CREATE_USERID);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }


    @Override
    protected void initViews() {
        mLlUploadHolder = (LinearLayout) bindView(R.id.ll_upload_holder);

        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_syncTeaching);
        // initAdapter must run before initHeaderView, because the header is attached to mAdapter
        // and the search listener uses mRecyclerViewHelper, both created in initAdapter.
        initAdapter();
        initHeaderView();

        // Capacity two matches the two menu entries added below.
        mMoreData = new ArrayList<>(2);
        mMoreData.add(new KeyValuePair(MENU_EDIT));
        mMoreData.add(new KeyValuePair(MENU_DELETE));
    }

    private void initAdapter() {
        // Reads spaceUserId, so initParams must already have run.
        mAdapter = new GuidanceListAdapter(SpaceUtils.isSelfSpace(mListParamEntity.spaceUserId));

        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(mAdapter);
        // Pull-to-refresh is off on the recycler; refreshes arrive through onRefresh from the
        // sticky layout instead.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setSupportsChangeAnimations(false);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // Reloading after an error starts again from the first page.
                fetchData(true);
            }
        });

        mRecyclerView.setOnLoadMoreListener(
                new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        // false keeps the helper's page index, so the next page is appended.
                        fetchData(false);
                    }
                }
        );

        // Created last because it wraps the finished recycler and adapter; fetchData and
        // buildGuidanceListCall depend on it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

    }

    private void initHeaderView() {
        // Inflated without a parent because the adapter, not a view group, hosts the header.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sp_view_guidance_list_header, null);
        mTvHeaderTip = (TextView) v.findViewById(R.id.tv_guidance_tip);
        // Both the tip and the filter button go to this fragment's onClick override.
        mTvHeaderTip.setOnClickListener(this);
        mTvHeaderTip.setBackgroundDrawable(XLRoundDrawable.backGroundColor(-597039)
                .setAllRoundDp(28)
                .build());

        // The keys are the sort ids sent as orderId.
        List<KeyValuePair> options = new ArrayList<>(3);
        options.add(new KeyValuePair("1", "按时间"));
        options.add(new KeyValuePair("2", "按点播"));
        options.add(new KeyValuePair("3", "按点赞"));

        TextView tvGuidanceSort = (TextView) v.findViewById(R.id.tv_guidance_sort);
        TextView tvGuidanceFilter = (TextView) v.findViewById(R.id.tv_guidance_filter);
        UIUtils.trySetRippleBg(new View[]{tvGuidanceSort, tvGuidanceFilter});
        tvGuidanceFilter.setOnClickListener(this);

        // Matches selectPosition(0) below, so the first request already uses the first sort
        // option.
        mListParamEntity.orderId = "1";

        new PopWindowTextHelper.Builder(tvGuidanceSort, options, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String text) {
                // Picking a sort stores its key and reloads from the first page.
                mListParamEntity.orderId = key;
                fetchData(true);
            }
        })
                .selectPosition(0)
                .build().go();

        mSearchView = (GuidanceSearchView) v.findViewById(R.id.search_guidance_view);
        initSearchListener();

        mAdapter.setHeaderView(v);
        // Keeps the header shown while the empty view is up, so search and filters stay usable on
        // an empty list.
        mAdapter.setHeaderAndEmpty(true);

        // Returning the focused view keeps focus where it is instead of letting the layout manager
        // move it to another row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public View onInterceptFocusSearch(View focused, int direction) {
                return focused;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
    }

    private void initSearchListener() {
        mDelayQueryManager = new DelayQueryManager(this);

        mSearchView.setSearchViewListener(new GuidanceSearchView.SimpleSearchViewListener() {
            @Override
            public boolean isSearchKeyChanged(String key) {
                mSearchText = key;
                Pair<XLCall, ReqCallBackV2> callPair = buildGuidanceListCall(true);
                mDelayQueryManager.addQuery(callPair.first, mRecyclerViewHelper.generateCustomCallBack(callPair.second));
                return false;
            }

            @Override
            public boolean onSearch(String text) {
                mSearchText = text;
                // An explicit search shows the loading indicator and queries at once, bypassing
                // the delay queue.
                mRecyclerView.indicatorLoading();
                fetchData(true);
                return false;
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchData(true);
    }

    private void fetchData(boolean isRefresh) {
        // The request and callback are built fresh each time, so they carry the current parameters
        // and page index.
        Pair<XLCall, ReqCallBackV2> callPair = buildGuidanceListCall(isRefresh);
        mRecyclerViewHelper.query(callPair.first, callPair.second);
    }

    private Pair<XLCall, ReqCallBackV2> buildGuidanceListCall(final boolean isRefresh) {
        // Set on the helper before its page index is read for the request below.
        mRecyclerViewHelper.setIsRefresh(isRefresh);

        XLCall call = Api.ready.guidanceList(
                mListParamEntity.bookId,
                mListParamEntity.grade,
                mListParamEntity.guidanceClass,
                mListParamEntity.guidanceType,
                mListParamEntity.orderId,
                mListParamEntity.subjectId,
                mListParamEntity.unitId,
                mListParamEntity.spaceUserId,
                mSearchText, mListParamEntity.teacherId,
                mRecyclerViewHelper.getPageIndex(),
                20);

        ReqCallBackV2<RE_GuidanceList> callBack = new ReqCallBackV2<RE_GuidanceList>() {
            @Override
            public void onReqSuccess(RE_GuidanceList result) {
                // A response without a wrapper goes down the failure path with null code and
                // message.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                // Only a refresh closes the sticky refresh and updates the header tip; load-more
                // pages leave the tip as it is.
                if (isRefresh) {
                    refreshCompleteInternal();
                    mNotifyHeadBean = result.wrapper.notifyHead;
                    // The tip shows only in the user's own space with a non-empty outsideDesc; in
                    // every other case it is hidden.
                    if (SpaceUtils.isSelfSpace(mListParamEntity.spaceUserId)
                            && mNotifyHeadBean != null && !TextUtils.isEmpty(mNotifyHeadBean.outsideDesc)) {
                        mTvHeaderTip.setVisibility(View.VISIBLE);
                        mTvHeaderTip.setText(mNotifyHeadBean.outsideDesc);
                    } else {
                        mTvHeaderTip.setVisibility(View.GONE);
                    }
                }
                // The helper receives the rows for both refresh and load-more, keyed by the mode
                // set earlier.
                mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                if (isRefresh) {
                    // A failed refresh still closes the refresh started through onRefresh.
                    refreshCompleteInternal();
                }
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        };

        return new Pair<>(call, callBack);
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Appending an empty string turns a null action into "null", so the string switch cannot
        // throw on null.
        switch (action + "") {
            case ACTION_IS_GUIDANCE_LIST:
                return true;
            case "ACTION_ON_FAB_CLICK":
                GuidancePostActivity.create(this);
                return true;
            case "ACTION_IS_SHOW_FAB":
                // The floating button is shown only when canModifyGuidance allows editing.
                return canModifyGuidance();
        }
        return false;
    }

    /**
     * Null until the sticky layout first calls onRefresh; refreshCompleteInternal checks for that.
     */
    private StickyRefreshListenerHelper mStickyRefreshHelper;

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper listenerHelper) {
        mStickyRefreshHelper = listenerHelper;
        fetchData(true);
        // Completion is reported later through refreshCompleteInternal once the response arrives.
        return false;
    }

    private void refreshCompleteInternal() {
        if (mStickyRefreshHelper != null) {
            mStickyRefreshHelper.refreshComplete(GuidanceListFragment.this);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        int viewId = view.getId();
        // Three child views are handled below; any other child id ignores this item.
        final M_GuidanceResource resource = (M_GuidanceResource) adapter.getItem(position);
        if (viewId == R.id.iv_syncTeaching_more) {
            new XLMenuPopup.Builder(getContext(), view)
                    .setOptionList(mMoreData)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String text) {
                            switch (key) {
                                case MENU_EDIT:
                                    GuidancePostActivity.edit(GuidanceListFragment.this, resource);
                                    break;
                                case MENU_DELETE:
                                    deleteGuidance(view, resource.resourceId, position);
                                    break;
                            }
                        }
                    })
                    .build()
                    .show();
        } else if (viewId == R.id.fl_syncTeaching_view) {
            // Rows without a file URL do nothing when their video area is tapped.
            if (TextUtils.isEmpty(resource.fileUrl)) {
                return;
            }
            // Records the play, asks the server for the new view count, then opens the player.
            GuidanceHelper.dotGuidanceVideoPlay(resource);
            requestSeeCall(resource, position);

            GuidanceHelper.openVideoActivity(getContext(), resource.fileUrl, resource.resourceId, false);
        } else if (viewId == R.id.tv_syncTeaching_collected) {
            // Collecting is offered only to students.
            if (!LoginManager.getInstance().isStudent()) {
                return;
            }
            final M_GuidanceResource item = mAdapter.getItem(position);
            MoveResourceDialog moveResourceDialog = new MoveResourceDialog(getContext());
            moveResourceDialog.setOnConfirmListener(new MoveResourceDialog.onConfirmListener() {
                @Override
                public void onConfirm(String studentFileId, String studentFileName) {
                    // The count rises before the request is sent; for example 5 shows as 6 at once
                    // and goes back to 5 if the request fails.
                    item.collectNumber += 1;
                    mAdapter.notifyActualItemChanged(position);
                    Api.ready.guidanceCollect(item.resourceId, studentFileId, studentFileName).requestV2(ContextUtil.getLifeCircleOwner(DeviceConfig.context), new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            ToastUtil.xToastGreen("收藏成功");
                            // This fragment also receives the event in onUpdateEvent, which swaps
                            // the row for this item.
                            EventBusManager.post(new GuidanceUpdateEvent(item));
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                            item.collectNumber -= 1;
                            mAdapter.notifyActualItemChanged(position);
                        }
                    });
                }
            });
            moveResourceDialog.show(null);
        }

    }

    private void deleteGuidance(View view, final String guidanceId, final int position) {
        final int itemPos = searchResourcePos(guidanceId);
        // Null when no row has that id.
        final M_GuidanceResource item = itemPos >= 0 ? mAdapter.getItem(itemPos) : null;
        new XLAlertPopup.Builder(getContext(), view)
                .setTitle(getResources().getString(R.string.circle_delete_guidance_tips_title))
                .setContent(getResources().getString(R.string.circle_delete_guidance_tips_content))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        // Cancel leaves the list untouched.
                        if (!isConfirm) {
                            return;
                        }

                        Api.ready.guidanceDelete(guidanceId).requestV2(GuidanceListFragment.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                // The item is looked up by resourceId when the menu was tapped, not
                                // by position when the response arrives.
                                EventBusManager.post(new GuidanceDeleteEvent(item));
                            }

                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A tap on the row itself, outside the handled child views, opens the detail screen.
        GuidanceDetailActivity.start(this, (M_GuidanceResource) adapter.getItem(position));
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_guidance_filter) {
            // The current filter values are passed so the filter screen can start from them.
            GuidanceFilterActivity.start(
                    this, REQUEST_CODE_FILTER,
                    mListParamEntity.spaceUserId,
                    mListParamEntity.guidanceType,
                    mListParamEntity.subjectId,
                    mListParamEntity.grade,
                    mListParamEntity.guidanceClass,
                    mListParamEntity.bookId,
                    mListParamEntity.unitId,
                    mListParamEntity.teacherId);
        } else if (viewId == R.id.tv_guidance_tip) {
            // Does nothing until a refresh has delivered a tip head.
            if (mNotifyHeadBean == null) {
                return;
            }

            final XLDialog dialog = new XLDialog(getContext(), R.style.dialog);
            dialog.setContentView(R.layout.sp_dialog_guidance_tip_detail);

            TextView tvGuidanceTipTitle = (TextView) dialog.findViewById(R.id.tv_guidance_tip_title);
            TextView contentTv = (TextView) dialog.findViewById(R.id.tv_guidance_tip_detail);
            contentTv.setText(mNotifyHeadBean.insideDesc);
            tvGuidanceTipTitle.setText(mNotifyHeadBean.insideTitle);

            ImageView closeImg = (ImageView) dialog.findViewById(R.id.iv_guidance_tip_close);
            // The close button gets a ripple background when the platform supports one.
            UIUtils.trySetRippleBg(new View[]{closeImg});

            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void requestSeeCall(final M_GuidanceResource resource, int position) {
        // Only those roles report a view.
        if (!GuidanceHelper.isStudentOrParent()) {//家长或学生
            return;
        }

        Api.ready.see(resource.resourceId)
                .requestV2(this, new ReqCallBackV2<RE_GuidanceSee>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceSee result) {
                        // The server returns the new count in wrapper; the whole list is redrawn
                        // to show it.
                        resource.seeNumber = result.wrapper;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {

                    }
                });
    }

    @Subscribe
    public void onPublishEvent(GuidancePublishEvent event) {
        // An event without an edited resource means a new post, so the list reloads from the first
        // page.
        if (event.mEditGuidanceRes == null) {
            fetchData(true);
            return;
        }

        M_GuidanceResource guidanceRes = event.mEditGuidanceRes;
        // A found item is moved to the top: the view scrolls up, the old row is removed and the
        // new object is inserted at index 0; otherwise the list reloads.
        int pos = searchResourcePos(guidanceRes.resourceId);
        if (pos >= 0) {
            mRecyclerView.scrollToTop();
            mAdapter.remove(pos);
            mAdapter.addData(0, guidanceRes);
        } else {
            fetchData(true);
        }
    }

    @Subscribe
    public void onDeleteEvent(GuidanceDeleteEvent event) {
        // Events without a resource are ignored.
        if (event.mEditGuidanceRes != null) {
            notifyItemDataDelete(event.mEditGuidanceRes);
        }
    }

    @Subscribe
    public void onUpdateEvent(GuidanceUpdateEvent event) {
        // Events without a resource are ignored.
        if (event.mEditGuidanceRes != null) {
            notifyItemDataChange(event.mEditGuidanceRes);
        }
    }

    private int searchResourcePos(String resourceId) {
        // Linear scan over the adapter data; the first matching id wins and -1 means none.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            M_GuidanceResource resource = mAdapter.getData().get(i);
            if (CommonUtil.equals(resource.resourceId, resourceId)) {
                return i;
            }
        }
        return -1;
    }

    private void notifyItemDataChange(M_GuidanceResource resource) {
        int pos = searchResourcePos(resource.resourceId);
        if (pos >= 0) {
            // keep the larger play count so the shown number does not jump back
            M_GuidanceResource oldResource = mAdapter.getItem(pos);
            // For example, an incoming count of 10 against a shown count of 12 keeps 12.
            if (resource.seeNumber < oldResource.seeNumber) {
                resource.seeNumber = oldResource.seeNumber;
            }
            // The incoming object replaces the old one in the adapter's data before the row is
            // redrawn.
            mAdapter.getData().set(pos, resource);
            mAdapter.notifyActualItemChanged(pos);
        } else {
            // An item not in the list triggers a full reload instead.
            fetchData(true);
        }
    }

    private void notifyItemDataDelete(M_GuidanceResource resource) {
        int pos = searchResourcePos(resource.resourceId);
        if (pos >= 0) {
            mAdapter.remove(pos);
            // Removing the last row switches the recycler to its empty indicator.
            if (mAdapter.getDataSize() < 1) {
                mRecyclerView.indicatorEmpty();
            }
        } else {
            fetchData(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or a cancelled result only reach the base class.
        if (requestCode == REQUEST_CODE_FILTER && resultCode == Activity.RESULT_OK) {
            // Every filter field is overwritten; getStringExtra gives null for any extra the
            // result omits.
            mListParamEntity.guidanceType = data.getStringExtra("PARAM_GUIDANCE_TYPE_ID");
            mListParamEntity.subjectId = data.getStringExtra("PARAM_SUBJECT_ID");
            mListParamEntity.grade = data.getStringExtra("PARAM_GRADE_ID");
            mListParamEntity.guidanceClass = data.getStringExtra("PARAM_CLASS_TYPE_ID");
            mListParamEntity.bookId = data.getStringExtra("PARAM_BOOK_ID");
            mListParamEntity.unitId = data.getStringExtra("PARAM_UNIT_ID");
            mListParamEntity.teacherId = data.getStringExtra("PARAM_TEACHER_ID");

            // New filters reload from the first page.
            fetchData(true);
        }
    }

    public boolean canModifyGuidance() {
        // Only a teacher viewing their own space may add or edit guidance.
        return LoginManager.getInstance().isTeacher() && SpaceUtils.isSelfSpace(mListParamEntity.spaceUserId);
    }

    @Override
    public List<IUploadViewDelegate> addView(IUploadTask uploadTask) {
        // Only tasks tagged with a GuidancePostHelper get a progress view; others still receive
        // the current list.
        if (uploadTask.getTag() instanceof GuidancePostHelper) {
            GuidancePostHelper helper = (GuidancePostHelper) uploadTask.getTag();
            uploadGuidanceResource(helper, uploadTask);
        }
        return mProgressUploadViews;
    }

    private void uploadGuidanceResource(final GuidancePostHelper helper, IUploadTask uploadTask) {
        // The view is keyed by the task's delegate tag and id, then added to both the holder
        // layout and the list.
        ProgressUploadView uploadView = ProgressUploadView.create(getContext(), uploadTask.getDelegateTag(), uploadTask.getTaskId());
        mLlUploadHolder.addView(uploadView);
        mProgressUploadViews.add(uploadView);

        uploadView.setUploadCallback(new ProgressUploadView.PublishCallBack() {
            @Override
            public void onPublishSuccess(RE_Result result) {
                // A successful publish is handed back to the helper that started it.
                helper.publishSuccess(result);
            }

            @Override
            public void onPublishFailed(String errorMsg) {

            }
        });
    }

    @Override
    public String removeView(String taskId) {
        // Matches by task id and returns right after removing, so the for-each loop never goes on
        // over the changed list; "" means no view had that id.
        for (IUploadViewDelegate progressUploadView : mProgressUploadViews) {
            if (progressUploadView.getTaskId().equals(taskId)) {
                mProgressUploadViews.remove(progressUploadView);
                mLlUploadHolder.removeView((View) progressUploadView);
                return taskId;
            }

        }
        return "";
    }

    @Override
    public List<IUploadViewDelegate> delegateModels() {
        return mProgressUploadViews;
    }

    @Override
    public String delegateTag() {
        // For example, owner id "42" gives "42" followed by this class's full name, so each
        // owner's list gets its own tag.
        return mListParamEntity.spaceUserId + getClass().getName();
    }

    @Override
    public boolean isDelegate() {
        // This fragment always reports itself as an active delegate.
        return true;
    }
}
