/*
 * Lists paged comments for the guidance resource passed in through newInstance. fetchCommentList
 * asks for pages of 20 by the helper's page index and reports the total record count to the host
 * activity through doAction. The host in turn drives this fragment through doAction, to refresh
 * the list or insert a newly posted comment. Tapping a comment opens a bottom menu with reply and,
 * for the resource owner or the comment's author, delete, which asks for confirmation, calls the
 * API and removes the row. Inside a sticky layout, onRefresh stores that layout's helper so a
 * finished refresh can be reported back to it.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceCommentAdapter;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceComment;
import net.fenrezo.space.util.Api;

public class GuidanceCommentListFragment extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, StickyRefreshListenerHelper.OnRefreshListener {
    /**
     * Action names the host passes to doAction to insert a posted comment or reload the list.
     */
    public static final String ACTION_ADD_COMMENT = "ACTION_ADD_COMMENT";
    public static final String ACTION_REFRESH_COMMENT = "ACTION_REFRESH_COMMENT";
    private XLRecyclerView mRvList;
    private GuidanceCommentAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;


    private M_GuidanceResource mGuidanceResource;

    public static GuidanceCommentListFragment newInstance(M_GuidanceResource guidanceResource) {
        GuidanceCommentListFragment newFragment = new GuidanceCommentListFragment();
        Bundle args = new Bundle();
        // Key must match the one initParams reads back.
        args.putSerializable("PARAM_GUIDANCE_DTO", guidanceResource);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_comment_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        mGuidanceResource = (M_GuidanceResource) bundle.getSerializable("PARAM_GUIDANCE_DTO");
    }

    @Override
    protected void initViews() {
        mRvList = bindView(R.id.rv_guidanceDetail_list);

        mAdapter = new GuidanceCommentAdapter(this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvList, mAdapter, this);

        mRvList.setAdapter(mAdapter);
        // A retry after an error reloads from the first page.
        mRvList.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchCommentList(true);
            }
        });
        mRvList.setEnableOverScrollDragAct(false);
        mRvList.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchCommentList(false);
            }
        });
        // Reports to the sticky helper only once onRefresh has stored it; before that, nothing is
        // notified.
        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(GuidanceCommentListFragment.this);
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        fetchCommentList(true);
    }

    private void fetchCommentList(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // The page number comes from the helper and the page size is fixed at 20.
        mRecyclerViewHelper.query(Api.ready.guidanceCommentList(mGuidanceResource.resourceId,
                mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_GuidanceComment>() {
            @Override
            public void onReqSuccess(RE_GuidanceComment reGuidanceComment) {
                // rows stays null when the wrapper is missing; the helper still gets a call, but
                // the host is not told a count.
                ArrayList<M_GuidanceComment> rows = null;
                if (reGuidanceComment.wrapper != null) {
                    // The total record count is sent to the host as an int with
                    // ACTION_REFRESH_COMMENT_TAB so it can update its tab.
                    rows = reGuidanceComment.wrapper.rows;
                    ((XLBaseActivity) getActivity()).doAction("ACTION_REFRESH_COMMENT_TAB", net.fenrezo.android.common.tools.ConvertUtil.toInt(reGuidanceComment.wrapper.records));
                }
                mRecyclerViewHelper.handleDataSuccess(rows);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Unknown actions are ignored, and every path returns false.
        switch (action) {
            case ACTION_REFRESH_COMMENT:
                fetchCommentList(true);
                break;
            case ACTION_ADD_COMMENT:
                RE_GuidanceAddComment guidanceComment = (RE_GuidanceAddComment) obj;
                // An empty list goes through the helper so it leaves its empty state; otherwise
                // the first new comment goes on top, so 5 rows become 6 with it at index 0.
                if (mAdapter.getDataSize() == 0) {
                    mRecyclerViewHelper.handleDataSuccess(guidanceComment.wrapper);
                } else {
                    mAdapter.addData(0, guidanceComment.wrapper.get(0));
                }
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
        // A tap with no item behind it opens nothing.
        final M_GuidanceComment data = (M_GuidanceComment) adapter.getItem(position);
        if (data == null) {
            return;
        }

        BottomMenuDialog.Builder builder = BottomMenuDialog.from(getActivity());
        // Reply is always offered and hands the comment to the host with ACTION_COMMENT_REPLY.
        builder.addOption("回复", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                ((XLBaseActivity) getActivity()).doAction("ACTION_COMMENT_REPLY", data);
            }
        });

        String userId = LoginManager.getInstance().getUserId();
        // Case-insensitive match: the resource owner or the comment's author gets the delete
        // option.
        if (CommonUtil.equalsIgnoreCase(userId, mGuidanceResource.userId)
                || CommonUtil.equalsIgnoreCase(userId, data.userId)) {
            builder.addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // The position was captured when the row was tapped, and that index is removed
                    // after the delete succeeds.
                    showDeleteDialog(view, position, data.id);
                }
            });
        }
        builder.build().show();
    }

    //弹出删除对话框
    private void showDeleteDialog(View view, final int deletePos, final String commentId) {
        new XLAlertPopup.Builder(getActivity(), view)
                .setContent("确定删除该评论吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeftBtn) {
                        // Only a click reported as the left button goes on to delete; any other
                        // click closes without a request.
                        if (!isLeftBtn) {
                            return;
                        }
                        displayLoadingDlg("删除中...");
                        Api.ready.guidanceDeleteComment(mGuidanceResource.resourceId, commentId)
                                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
                                    @Override
                                    public void onReqSuccess(RE_Result RE_Result) {
                                        // On success the host is told with ACTION_TAB_LAYOUT
                                        // before the row is removed from the adapter.
                                        dismissLoadingDlg();
                                        ToastUtil.xToastGreen("删除成功");
                                        ((XLBaseActivity) getActivity()).doAction("ACTION_TAB_LAYOUT", null);
                                        mAdapter.remove(deletePos);
                                    }

                                    @Override
                                    public void onReqFailed(String errorCode, String errorMessage) {
                                        // On failure the row stays and the error is shown as a
                                        // toast.
                                        dismissLoadingDlg();
                                        ToastUtil.toastOnError(errorCode, errorMessage);
                                    }
                                });
                    }
                })
                .build()
                .show();
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // Stored so refreshComplete can tell this helper when the reload ends; returning true
        // claims the refresh.
        mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        fetchCommentList(true);
        return true;
    }
}
