/*
 * Shows one of three space lists (hot, may-interest, or the spaces another space is interested
 * in), chosen by an int intent extra read once in initParams. PersonalSpaceDataHelper does the
 * fetching and calls back into onHotSpace, which ends the pull-to-refresh or load-more state and
 * swaps the adapter's contents. An event-bus subscription made in onCreate and released in
 * onDestroy handles follow changes and item clicks raised by the rows. Tapping a row's apply
 * button sends a join request and rewrites that SpaceInfo's attention status locally so the row
 * redraws without a reload.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapterV2;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

import rx.functions.Action1;
import rx.Observable;

/**
 * <p>
 * 热门空间列表
 */

public class HotSpaceActivity extends XLBaseSwipeBackActivity implements OnRefreshLoadmoreListener, ILoadingIndicatorImp.IListener, PersonalSpaceDataHelper.ReqCallBack {

    /**
     * Intent extra key whose int value is one of the three TYPE_ constants; a missing extra falls
     * back to TYPE_HOT in initParams.
     */
    private static final String PARAM_TYPE = "PARAM_TYPE_SPACE";
    private static final int TYPE_HOT = 1;
    private static final int TYPE_MAY_INTEREST = 2;
    private static final int TYPE_HE_INTEREST = 3;
    private static final String PARAM_SPACE_ID = "PARAM_SPACE_ID";

    public static void showHotSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HOT);
        context.startActivity(intent);
    }

    public static void showMayInterestedSpace(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_MAY_INTEREST);
        context.startActivity(intent);
    }

    /**
     * Only this launcher adds a space id, which initParams passes to the helper before any fetch
     * for TYPE_HE_INTEREST.
     */
    public static void showHeInterestedSpace(Context context, String spaceId) {
        Intent intent = new Intent();
        intent.setClass(context, HotSpaceActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_HE_INTEREST);
        intent.putExtra(PARAM_SPACE_ID, spaceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_space);
        StatusBarUtil.setTranslucent(this);
        registerEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the subject registered in registerEvent so the bus stops delivering events to a
        // destroyed activity.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mDataEventObservable);
    }

    private Observable<PersonalSpaceInfoItemEvent> mDataEventObservable;

    private void registerEvent() {
        mDataEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        // Delivery is moved to the main thread because both branches touch UI: the helper's follow
        // change ends in adapter refreshes and the click branch starts an activity.
        mDataEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent personalSpaceInfoItemEvent) {
                switch (personalSpaceInfoItemEvent.getType()) {

                    // follow / unfollow
                    case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                        // Follow changes are acted on only when the event's fromType is HOT; the
                        // adapter tags rows HOT for both TYPE_HOT and TYPE_HE_INTEREST, and
                        // MAY_INTERESTED otherwise.
                        if (personalSpaceInfoItemEvent.getFromType() == PersonalSpaceInfoView.SpaceFromType.HOT) {
                            mPersonalSpaceDataHelper.changeAttention(personalSpaceInfoItemEvent.getSpaceInfo());
                        }
                        break;
                    // open space detail
                    case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                        // Item clicks are not filtered by fromType, so any posted ON_ITEM_CLICK
                        // opens the detail screen while this activity is subscribed.
                        SpaceMemberDetailActivity.show(HotSpaceActivity.this, personalSpaceInfoItemEvent.getSpaceInfo().getId(), true);
                        break;
                    default:
                        break;

                }
            }
        });
    }

    private PersonalSpaceInfoAdapterV2 mPersonalSpaceHotInfoAdapter;
    XLRecyclerView mRvHostSpace;
    private XLActionbarLayout mXLActionbarLayout;
    /**
     * One of TYPE_HOT, TYPE_MAY_INTEREST or TYPE_HE_INTEREST; it picks the title, the fetch method
     * and which helper list onHotSpace reads.
     */
    private int mType;
    /**
     * Created in initParams with this activity as its callback, so every fetch result arrives
     * through the ReqCallBack methods below.
     */
    private PersonalSpaceDataHelper mPersonalSpaceDataHelper;

    @Override
    protected void initParams() {
        mPersonalSpaceDataHelper = new PersonalSpaceDataHelper();
        mPersonalSpaceDataHelper.setCallBack(this);
        if (getIntent() != null) {
            mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_HOT);
            if (mType == TYPE_HE_INTEREST) {
                String spaceId = getIntent().getStringExtra(PARAM_SPACE_ID);
                // Must run before getData, since obtainHeInterestSpace uses the id stored here.
                mPersonalSpaceDataHelper.initHeInterestSpace(spaceId);
            }
        }
    }


    @Override
    protected void initViews() {
        mRvHostSpace = (XLRecyclerView) findViewById(R.id.rv_host_space);
        mXLActionbarLayout = (XLActionbarLayout) bindViewWithClick(R.id.hot_space_action_bar);
        // With a null list the first call only creates the adapter and wires listeners; data
        // arrives later through onHotSpace.
        initAdapter(null);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        if (mType == TYPE_MAY_INTEREST) {
            mXLActionbarLayout.setTitle("可能感兴趣的空间");
        } else if (mType == TYPE_HE_INTEREST) {
            mXLActionbarLayout.setTitle("Ta 感兴趣的空间");
        } else {
            mXLActionbarLayout.setTitle("热门空间");
        }
        // Shows the loading indicator and starts the first fetch; it reuses the error-reload path
        // so initial load and retry behave the same.
        onErrorReLoadData();
    }

    @Override
    public void onHotSpace(PersonalSpaceDataHelper helper, boolean loadMore) {
        if (loadMore) {
            mRvHostSpace.loadMoreComplete();
        } else {
            mRvHostSpace.refreshComplete();
        }
        // A null helper signals a failed request and shows the error indicator, whose reload
        // action calls onErrorReLoadData.
        if (helper == null) {
            mRvHostSpace.indicatorError("获取数据失败");
            return;
        }
        List<SpaceInfo> spaceInfoList;
        if (mType == TYPE_MAY_INTEREST) {
            spaceInfoList = helper.getMayInterestedSpace();
        } else if (mType == TYPE_HE_INTEREST) {
            spaceInfoList = helper.getHeInterestedSpace();
        } else {
            spaceInfoList = helper.getHotSpace();
        }
        // An empty list is treated like a failure, including after load-more, so a final empty
        // page replaces the list with the error indicator.
        if (CommonUtil.isEmpty(spaceInfoList)) {
            mRvHostSpace.indicatorError("获取数据失败");
        } else {
            mRvHostSpace.indicatorSuccess();
            // The adapter is cleared and refilled, so it shows exactly the list the helper returns
            // rather than appending a page.
            initAdapter(spaceInfoList);
        }
    }

    @Override
    public void onFavorite(PersonalSpaceDataHelper helper) {

    }

    @Override
    public void onSearch(PersonalSpaceDataHelper helper, boolean refresh) {

    }

    @Override
    public void onGetAttentionSpace(PersonalSpaceDataHelper helper, boolean success) {

    }

    @Override
    public void onGetSpace(PersonalSpaceDataHelper helper) {

    }

    /**
     * Redraws all rows from their current SpaceInfo data after the helper reports a failed follow
     * change.
     */
    @Override
    public void onFocusError() {
        mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
    }

    private void initAdapter(List<SpaceInfo> spaceInfoList) {
        if (mPersonalSpaceHotInfoAdapter == null) {
            mPersonalSpaceHotInfoAdapter = new PersonalSpaceInfoAdapterV2();
            // Sets the fromType that rows attach to their events; TYPE_HE_INTEREST falls through
            // to HOT here.
            mPersonalSpaceHotInfoAdapter.setFromType((mType == TYPE_MAY_INTEREST) ? PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED : PersonalSpaceInfoView.SpaceFromType.HOT);
            mRvHostSpace.setAdapter(mPersonalSpaceHotInfoAdapter);
            mRvHostSpace.setOnRefreshLoadmoreListener(this);
            mRvHostSpace.setErrorReloadListener(this);
            mPersonalSpaceHotInfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Child clicks are handled only for the apply button; other child views are
                    // ignored.
                    SpaceInfo spaceInfo = mPersonalSpaceHotInfoAdapter.getItem(position);
                    if (view.getId() == R.id.tv_do_apply) {
                        // Apply taps are ignored when joined ("1", "2") or pending ("4"). A
                        // status already set to "1" or "4" blocks a second request.
                        if (CommonUtil.equals(spaceInfo.getAttentionStatus(), "1")
                                || CommonUtil.equals(spaceInfo.getAttentionStatus(), "2")
                                || CommonUtil.equals(spaceInfo.getAttentionStatus(), "4")) {
                            return;
                        }
                        // A status outside the blocked values still needs isCanApply to be true
                        // before a request is sent.
                        if (spaceInfo.isCanApply()) {
                            doApply(spaceInfo);
                        }
                    }
                }
            });
        } else {
            mPersonalSpaceHotInfoAdapter.clear();
            mPersonalSpaceHotInfoAdapter.addAll(spaceInfoList);
            mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
        }
    }

    private void doApply(final SpaceInfo spaceInfo) {
        // The spaceInfo is captured so the response can update that exact item in the adapter's
        // list.
        Api.ready.applyJoin(spaceInfo.getId()).requestV2(this, new ReqCallBackV2<RE_SpaceJoinApply>() {
            @Override
            public void onReqSuccess(RE_SpaceJoinApply result) {
                // A response without a wrapper is routed to onReqFailed, giving the same toast as
                // a network failure.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }
                // Status one means joined and sets "1"; zero means rejected and leaves the status
                // unchanged; any other value means pending review and sets "4", so the apply guard
                // blocks repeat taps.
                if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                    ToastUtil.xToastGreen("已成功加入空间");
                    spaceInfo.setAttentionStatus("1");
                } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                    ToastUtil.xToast("申请失败，请刷新重试");
                } else {
                    ToastUtil.xToastGreen("申请成功,等待管理员审核");
                    spaceInfo.setAttentionStatus("4");
                }
                // Refreshes every row because the item position is not tracked; runs even on the
                // zero branch where nothing changed.
                mPersonalSpaceHotInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("申请失败，请重试!");
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the title bar's left image is handled; bindViewWithClick in initViews registers the
        // action bar for clicks.
        if (id == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more calls the helper with true for the two interest lists, while the hot list uses
        // a separate method; results return through onHotSpace with loadMore true.
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(true);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(true);
        } else {
            mPersonalSpaceDataHelper.obtainMoreHotSpace();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData();
    }

    /**
     * Fetches the first page for the current type; the hot list uses obtainHotSpace, the others
     * pass false to their shared method.
     */
    private void getData() {
        if (mType == TYPE_MAY_INTEREST) {
            mPersonalSpaceDataHelper.obtainMayInterestedSpace(false);
        } else if (mType == TYPE_HE_INTEREST) {
            mPersonalSpaceDataHelper.obtainHeInterestSpace(false);
        } else {
            mPersonalSpaceDataHelper.obtainHotSpace();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Shows the loading state before fetching, so the error view set by onHotSpace is replaced
        // until the next result arrives.
        mRvHostSpace.indicatorLoading();
        getData();
    }
}
