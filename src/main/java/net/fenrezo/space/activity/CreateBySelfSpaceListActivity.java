/*
 * Lists self-created spaces, for a school or, when the source extra is 4, for the organisation
 * given by the org id, and lets the user apply to join them. Pull-to-refresh calls onRefresh,
 * which runs obtainSpace. Its callback clears the adapter, then either refills it from the server
 * reply or shows an empty or error indicator. Tapping an item's apply button goes through
 * onItemChildClick to doApply, which updates that item's attention status and redraws the list.
 * Item and title clicks arrive as bus events subscribed in initParams and released in onDestroy,
 * and a dissolution event reloads the list and drops the matching item.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PersonalSpaceInfoAdapterV2;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.SpaceDissolutionEvent;
import net.fenrezo.space.model.ServerSpaceInfo;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.Re_CustomSpace;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.PersonalSpaceInfoView;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import rx.Observable;

/**
 * Serves as the adapter's child-click listener and the list's refresh listener, both wired in
 * initViews.
 */
public class CreateBySelfSpaceListActivity extends XLBaseEventSwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

    /**
     * Intent extra keys, written by start and read back in initParams.
     */
    private static final String PARAM_SOURCE = "PARAM_SOURCE";
    private static final String PARAM_ORGID = "PARAM_ORGID";
    XLActionbarLayout mAbCreateBySelfBar;
    XLRecyclerView mRlSpaceList;

    PersonalSpaceInfoAdapterV2 mSpaceInfoAdapter;

    /**
     * Kept so that onDestroy unregisters the same stream that initParams registered.
     */
    private Observable<PersonalSpaceInfoItemEvent> mCreateSpaceEventObservable;
    /**
     * Read once from the intent; only the value 4 switches the endpoint, the title and the
     * empty-list text (see isEduSelfCreateType).
     */
    private int mSource;
    private String mOrgId;

    /**
     * Created on the first title-click event and reused for later ones.
     */
    private ActivateEducationHelper mActivateEducationHelper;

    /**
     * The org id is only sent to the server when source is 4; for any other source it is stored
     * but unused.
     */
    public static void start(Context context, int source, String orgId) {
        Intent intent = new Intent(context, CreateBySelfSpaceListActivity.class);
        intent.putExtra(PARAM_SOURCE, source);
        intent.putExtra(PARAM_ORGID, orgId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_by_self_space);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // When the extra is missing the source falls back to 3, which gives the school variant
        // rather than the organisation one.
        mSource = getIntent().getIntExtra(PARAM_SOURCE, 3);
        mOrgId = getIntent().getStringExtra(PARAM_ORGID);
        mCreateSpaceEventObservable = RxBusManager.getInstance().register(PersonalSpaceInfoItemEvent.class);
        // Handlers run on the main thread, so they can open an activity or a popup.
        mCreateSpaceEventObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PersonalSpaceInfoItemEvent>() {
            @Override
            public void call(PersonalSpaceInfoItemEvent spaceInfoItemEvent) {
                switch (spaceInfoItemEvent.getType()) {
                    case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                        //查看空间成员
                        SpaceMemberDetailActivity.show(CreateBySelfSpaceListActivity.this, spaceInfoItemEvent.getSpaceInfo().getId(), true);
                        break;
                    case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                        //申请开通教育空间
                        if (mActivateEducationHelper == null) {
                            mActivateEducationHelper = new ActivateEducationHelper(CreateBySelfSpaceListActivity.this);
                        }
                        // The popup opens only for events from the self-created list type, the
                        // same type the adapter is given in initViews; events of other types are
                        // ignored.
                        if (spaceInfoItemEvent.getFromType() == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF) {
                            mActivateEducationHelper.showPopup();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initParams, so the bus stops delivering to this
        // activity's stream.
        RxBusManager.getInstance().unregister(PersonalSpaceInfoItemEvent.class, mCreateSpaceEventObservable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left title image is handled here, after the base handler has run; it closes the
        // screen.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void initViews() {
        mAbCreateBySelfBar = bindView(R.id.ab_create_by_self_bar);
        mRlSpaceList = bindView(R.id.rl_space_list);
        mRlSpaceList.setOnRefreshListener(this);
        // Starting a refresh triggers onRefresh, so the first load also goes through obtainSpace.
        mRlSpaceList.refresh();

        mAbCreateBySelfBar.setTitle(isEduSelfCreateType() ? "教育机构自创空间" : "学校自创空间");

        mSpaceInfoAdapter = new PersonalSpaceInfoAdapterV2();
        mSpaceInfoAdapter.setFromType(PersonalSpaceInfoView.SpaceFromType.CREATE_SELF);
        mSpaceInfoAdapter.setOnItemChildClickListener(this);
        mRlSpaceList.setAdapter(mSpaceInfoAdapter);

        mSpaceInfoAdapter.notifyTitleDataChange();
    }

    /**
     * Source 4 queries the organisation endpoint with mOrgId, any other source the school
     * endpoint; both reply with Re_CustomSpace.
     */
    private void obtainSpace() {
        (isEduSelfCreateType() ? Api.ready.customOrgSpace(mOrgId)
                : Api.ready.customSpace())
                .requestV2(this, new ReqCallBackV2<Re_CustomSpace>() {
            @Override
            public void onReqSuccess(Re_CustomSpace result) {
                // Stops the refresh and empties the adapter before either branch, so an empty
                // reply leaves no stale rows behind.
                mRlSpaceList.refreshComplete();
                mSpaceInfoAdapter.clear();
                // An empty wrapper shows the source-specific empty tip, and the adapter stays
                // empty.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    String emptyTips = isEduSelfCreateType() ? "教育机构管理员暂未创建教育机构自创空间" : "学校管理员暂未创建学校自创空间";
                    mRlSpaceList.indicatorEmpty(getResources().getDrawable(R.mipmap.icon_gray_house), emptyTips);
                    return;
                }
                List<SpaceInfo> infoEntityList = new ArrayList<>();
                // Each server record is wrapped in a SpaceInfo, and the whole batch is added in
                // one call.
                for (ServerSpaceInfo info : result.getWrapper()) {
                    infoEntityList.add(new SpaceInfo(info));
                }
                mSpaceInfoAdapter.addAll(infoEntityList);
                mRlSpaceList.indicatorSuccess();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                // On failure the existing rows are kept; only the indicator changes.
                mRlSpaceList.indicatorError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        obtainSpace();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the apply button is handled; other child views are ignored.
        switch (view.getId()) {
            case R.id.tv_do_apply:
                SpaceInfo item = mSpaceInfoAdapter.getItem(position);
                // A position with no item returns without any request.
                if (item == null) {
                    return;
                }
                // Only items neither joined ("1", "2") nor pending ("4") that allow applying send
                // a request; a successful apply changes the status to "1" or "4", so further taps
                // do nothing.
                if (!CommonUtil.equals(item.getAttentionStatus(), "1") && !CommonUtil.equals(item.getAttentionStatus(), "2")
                        && !CommonUtil.equals(item.getAttentionStatus(), "4") && item.isCanApply()) {
                    doApply(item);
                }
                break;
        }
    }

    /**
     * Sends a join request for one space and writes the outcome into that same SpaceInfo, which
     * the adapter shows once notifyDataSetChanged runs.
     */
    private void doApply(@NonNull final SpaceInfo spaceInfo) {
        Api.ready.applyJoin(spaceInfo.getId()).requestV2(this, new ReqCallBackV2<RE_SpaceJoinApply>() {
            @Override
            public void onReqSuccess(RE_SpaceJoinApply result) {
                // A reply without a wrapper is treated as a failed request, giving the generic
                // failure toast.
                if (result.getWrapper() == null) {
                    onReqFailed("", "");
                    return;
                }

                // Status one sets "1" and reloads. Status zero leaves the status unchanged, so the
                // button can be tapped again. Any other value, such as 2, sets "4", which
                // onItemChildClick then treats as pending.
                if (CommonUtil.isOne(result.getWrapper().getStatus())) {
                    ToastUtil.xToastGreen("已成功加入空间");
                    spaceInfo.setAttentionStatus("1");
                    // the list comes anew, its member counts with the user in
                    obtainSpace();
                } else if (CommonUtil.isZero(result.getWrapper().getStatus())) {
                    ToastUtil.xToast("申请失败，请刷新重试");
                } else {
                    ToastUtil.xToastGreen("申请成功,等待管理员审核");
                    spaceInfo.setAttentionStatus("4");
                }
                // Runs after all three branches, so the row reflects the new status, or is redrawn
                // unchanged on status zero.
                mSpaceInfoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                ToastUtil.xToast("申请失败，请重试!");
            }
        });
    }

    /**
     * Delivered through the annotated EventBus subscriber rather than the RxBus stream used for
     * item events.
     */
    @Subscribe
    public void onSpaceDissolutionEvent(SpaceDissolutionEvent event) {
        // The adapter is null until initViews has run, so an event arriving earlier is ignored.
        if (mSpaceInfoAdapter != null) {
            obtainSpace();
            // The reload is started first, and the dissolved space is then removed from the
            // current rows at once; the loop stops at the first id match.
            for (SpaceInfo spaceInfo : mSpaceInfoAdapter.getData()) {
                if (CommonUtil.equals(spaceInfo.getId(), event.spaceId)) {
                    mSpaceInfoAdapter.removeItem(spaceInfo);
                    break;
                }
            }
        }
    }

    /**
     * Of the possible source values, only 4 selects the organisation variant.
     */
    private boolean isEduSelfCreateType() {
        return mSource == 4;
    }
}
