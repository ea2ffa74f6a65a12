/*
 * Shows the approval home screen: three entry rows open the user's application, approval and CC
 * lists, and a grid of application types opens a blank form for each. initViews wires the entry
 * rows and back button to onClick and builds a static list whose rows carry their own click
 * action. bindDatas fills that list through makeData. Each onResume asks OaApproveRedNodeHelper to
 * refresh, and the OaApproveRedNodeEvent that follows updates the two to-do count badges.
 */
package net.fenrezo.app.oa.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.redpoint.OaApproveRedNodeEvent;
import net.fenrezo.android.common.redpoint.OaApproveRedNodeHelper;
import net.fenrezo.android.common.router.XLBaseEventSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;
import net.fenrezo.app.oa.model.ApproveManageItemDTO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@XLRouteAnno("oa/approveManage")
public class ApproveManageActivity extends XLBaseEventSwipeBackActivity {


    private XLRecyclerView mRecyclerView;
    private ApproveManageAdapter mAdapter;

    private View mViewMyApply;
    private View mViewMyApprove;
    private View mViewCtMe;
    private AutoResizeTextView mApproveTodoCount;
    private AutoResizeTextView mCtTvTodoCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.oa_activity_approve_manage);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mViewMyApply = bindViewWithClick(R.id.ll_oaApprove_myApply);
        mViewMyApprove = bindViewWithClick(R.id.ll_oaApprove_myApprove);
        mViewCtMe = bindViewWithClick(R.id.ll_oaApprove_ctMe);
        // All three entry rows get the ripple background together, so a new entry row must be
        // added here as well to match.
        UIUtils.trySetRippleBg(mViewMyApply, mViewMyApprove, mViewCtMe);
        // The back button is bound only for its click, which onClick handles by finishing; no
        // field keeps it.
        bindViewWithClick(R.id.title_left_image);
        mApproveTodoCount = (AutoResizeTextView) bindView(R.id.tv_oaApprove_todoCount);
        mCtTvTodoCount = (AutoResizeTextView) bindView(R.id.tv_oaApprove_CtTodoCount);

        mRecyclerView = (XLRecyclerView) bindView(R.id.xlRv_oaApprove_list);
        // Refresh, overscroll drag, load-more and the indicator are all switched off because
        // makeData builds the whole list locally and has nothing to fetch or page.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.switchLoadMore(false);
        mRecyclerView.isUseIndicator(false);
        mRecyclerView.getRecyclerView().setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mAdapter = new ApproveManageAdapter();
        // Clicks are not handled here: each DTO carries its own onItemClick, so the adapter only
        // forwards the tapped row to it.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApproveManageItemDTO item = mAdapter.getItem(position);
                // getItem can yield null, for example for a position outside the data, and such a
                // tap is ignored.
                if (item != null) {
                    item.onItemClick();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ApproveManageItemDTO dto = mAdapter.getData().get(position);
                // type 0 spans the whole row
                return dto != null && dto.mType == 0 ? 4 : 1;
            }
        });


    }

    @Override
    public void bindDatas() {
        makeData();
    }


    private void makeData() {
        // Clearing first keeps repeated bindDatas calls from appending a second copy of every row.
        mAdapter.clear();
        // Rows show in the order they are added, so each header must come just before the items of
        // its group.
        mAdapter.add(new ApproveManageItemDTO.Header("日常"));
        mAdapter.add(new ApproveManageItemDTO.Item("采购申请", R.mipmap.oa_approveapply_purchase) {
            @Override
            public void onItemClick() {
                // Each item passes its own type code to ApplyEditActivity.startForCreate; changing
                // the number changes which form opens.
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 4);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("会议申请", R.mipmap.oa_approveapply_meeting) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 5);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("通用申请", R.mipmap.oa_approveapply_common) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 1);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Header("考勤"));
        mAdapter.add(new ApproveManageItemDTO.Item("请假申请", R.mipmap.oa_approveapply_leave) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 2);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Item("出差申请", R.mipmap.oa_approveapply_businesstrip) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 3);
            }
        });
        mAdapter.add(new ApproveManageItemDTO.Header("财务"));
        mAdapter.add(new ApproveManageItemDTO.Item("报销申请", R.mipmap.oa_approveapply_expense) {
            @Override
            public void onItemClick() {
                ApplyEditActivity.startForCreate(ApproveManageActivity.this, 6);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so counts changed on the list screens opened
        // from here are fetched again.
        OaApproveRedNodeHelper.refresh();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.ll_oaApprove_myApply) {
            ApproveListActivity.startMyApplyList(this);
        } else if (viewId == R.id.ll_oaApprove_myApprove) {
            ApproveListActivity.startMyApproveList(this);
        } else if (viewId == R.id.ll_oaApprove_ctMe) {
            ApproveListActivity.startCtMeList(this);
        }

    }

    /**
     * MAIN delivery is required because the handler writes to TextViews, which may only be touched
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApproveRedNodeEvent(OaApproveRedNodeEvent event) {
        // unApprovalNum feeds the badge on the approval entry, and unReadNum feeds the CC badge.
        OaApproveRedNodeHelper.setToCountText(mApproveTodoCount, event.mRedDto.unApprovalNum);
        OaApproveRedNodeHelper.setToCountText(mCtTvTodoCount, event.mRedDto.unReadNum);
    }
}
