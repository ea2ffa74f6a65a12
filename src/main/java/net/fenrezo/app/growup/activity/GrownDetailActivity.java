/*
 * Shows one growth record with its comments, and lets the user post comments, delete comments or
 * delete the whole record. initParams reads the record passed in the launching Intent and keeps
 * its userId and id, which every later request uses. initViews builds the comment list, its header
 * views and the comment input box, and bindDatas starts the first fetch. Each successful fetch
 * replaces the cached record, the comment count and the whole comment list. Record deletions and
 * comment changes are posted as events on the event bus.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.adapter.GrownCommentAdapter;
import net.fenrezo.app.growup.events.GrownDeleteEvent;
import net.fenrezo.app.growup.events.GrownUpdateLogEvent;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownCommentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.post.GrownHeadView;
import net.fenrezo.app.growup.view.post.GrownImageVideoView;

public class GrownDetailActivity extends XLBaseSwipeBackActivity implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Intent extra key under which show() stores the serialized record; initParams reads it back
     * with the same key.
     */
    public static final String PARAM_DATA = "PARAM_DATA";
    /**
     * Key of the only menu entry added in initViews; showDeletePop's listener ignores the key it
     * receives, so clicking the entry starts the deletion.
     */
    private final String EDIT_KEY = "edit_info";
    /**
     * Longer comments are rejected locally with a toast before any request is made; e.g. a
     * 3001-character text never reaches addComment, while 3000 characters are sent.
     */
    private final int MAX_CHAR_COUNT = 3000;//最大输入长度

    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mXRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private GrownCommentAdapter mCommentAdapter;
    private GrownHeadView mGrownHeadView;
    private GrownImageVideoView mGrownImageVideoView;
    private SingleCommentWindowView mSingleCommentWindowView;

    private GrowRecordDTO mGrowRecordDTO;
    private String mChildId;
    private String mId;
    /**
     * Set after a comment is posted; while true, every successful fetch posts a
     * GrownUpdateLogEvent. Only a successful comment deletion sets it back to false.
     */
    private boolean mIsAddComment;//是否为添加评论
    /**
     * Comment count from the latest fetch, decremented on each successful comment deletion so the
     * header count updates without a refetch; e.g. 5 goes to 4, then to 3. The next fetch
     * overwrites it.
     */
    private int mCommentNum;

    /**
     * The record must not be null, because initParams reads its fields as soon as the screen
     * starts.
     */
    public static void show(Activity activity, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent();
        intent.setClass(activity, GrownDetailActivity.class);
        intent.putExtra(PARAM_DATA, growRecordDTO);
        activity.startActivity(intent);
    }

    private List<KeyValuePair> mKeyValuePairs = new ArrayList<>(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_grown_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color00bb65));
    }

    @Override
    protected void initParams() {
        // The extra must be present; the next two lines read userId and id from it straight away.
        mGrowRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_DATA);
        mChildId = mGrowRecordDTO.userId;
        mId = mGrowRecordDTO.id;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_grownDetail);
        // The delete icon stays hidden until a fetch reports that the record may be deleted (see
        // getData).
        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
        mCommentAdapter = new GrownCommentAdapter();
        mCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A comment opens the delete menu only when CommonUtil.isOne accepts its isDelete
                // flag; clicks on other comments do nothing.
                if (CommonUtil.isOne(mCommentAdapter.getItem(position).isDelete)) {
                    showOperatePop(view, mCommentAdapter.getItem(position));
                }
            }
        });
        mXRecyclerView = bindView(R.id.xrc_grownDetail);
        mXRecyclerView.setAdapter(mCommentAdapter);
        // The inflated header holds the record's head view and media view; as an adapter header it
        // scrolls with the comments.
        View view = View.inflate(this, R.layout.header_grown_detail, null);
        mGrownHeadView = (GrownHeadView) view.findViewById(R.id.ghv_grownDetail);
        mGrownImageVideoView = (GrownImageVideoView) view.findViewById(R.id.giv_grownDetail);
        mCommentAdapter.addHeaderView(view);
        mXRecyclerView.setOnRefreshListener(this);
        mXRecyclerView.setErrorReloadListener(this);
        // getData runs its request through this helper, which ties the request result to the
        // list's loading and error states.
        mHelper = new XLRecyclerViewHelper(mXRecyclerView, mCommentAdapter, this);
        mSingleCommentWindowView = bindView(R.id.rl_grownDetail);
        mSingleCommentWindowView.setAction(new IAction() {
            @Override
            public void doCommand(String type, Object data) {
                final String content = data.toString();
                if (content.length() > MAX_CHAR_COUNT) {
                    ToastUtil.xToast("评论字数不能超过" + MAX_CHAR_COUNT);
                    return;
                }
                displayLoadingDlg("请稍侯...");
                GrownUpApi.ready.addComment(mId, content, mChildId).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        // Set before getData so that the fetch started next posts the update event
                        // with the new comment count.
                        mIsAddComment = true;
                        SoftKeyboardUtil.hideSoftKeyboard(GrownDetailActivity.this);
                        getData();
                        // The input is cleared only on success, so a failed post leaves the text
                        // in the box.
                        mSingleCommentWindowView.clearText();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "评论失败");
                    }
                });

            }
        });
        mKeyValuePairs.add(new KeyValuePair(EDIT_KEY, "删除信息"));
    }

    @Override
    public void bindDatas() {
        getData();
    }

    private void getData() {
        // Called on the first bind, on pull-to-refresh, on error reload and after a comment is
        // posted. Success rebinds the header and replaces every comment through clearAndAddAll.
        // Failure hands the error to the helper.
        mHelper.query(GrownUpApi.ready.getUserGrowingDteail(mChildId, mId), new ReqCallBackV2<GrowRecordDTO>() {
            @Override
            public void onReqSuccess(GrowRecordDTO growRecordDTO) {
                mGrowRecordDTO = growRecordDTO;
                mCommentNum = mGrowRecordDTO.contentDTO.commentNum;
                if (mIsAddComment) {//当前状态为添加评论，则通知刷新消息列表
                    EventBusManager.post(new GrownUpdateLogEvent(mGrowRecordDTO));
                }
                // The right title icon, which opens the delete menu, is shown only when
                // CommonUtil.isOne accepts the record's isDelete flag.
                mXLActionbarLayout.getTitleRightImageView().setVisibility(CommonUtil.isOne(mGrowRecordDTO.contentDTO.isDelete) ? View.VISIBLE : View.GONE);
                mGrownHeadView.bindData(growRecordDTO);
                mGrownImageVideoView.bindData(growRecordDTO, true);
                mCommentAdapter.setHeaderAndEmpty(false);
                mXRecyclerView.indicatorSuccess();
                mXRecyclerView.refreshComplete();
                mCommentAdapter.clearAndAddAll(growRecordDTO.contentDTO.comments);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mCommentAdapter.setHeaderAndEmpty(false);
                mHelper.handleDataFail(errorCode, errorMessage);
                ToastUtil.xToast(errorCode);
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying after an error repeats the same fetch as the first load.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // The right image is the delete icon whose visibility getData sets.
            showDeletePop(v);
        }
    }

    private void showDeletePop(View view) {
        new XLMenuPopup.Builder(this, view).setOptionList(mKeyValuePairs).setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                displayLoadingDlg("删除中...");
                // Deletion uses the logged-in child's student id from LoginManager, not mChildId.
                // On success a GrownDeleteEvent carrying the record id is posted before the screen
                // closes.
                GrownUpApi.ready.delLog(LoginManager.getInstance().getChildrenStudentId(), mId).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除成功");
                        EventBusManager.post(new GrownDeleteEvent(mId));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorCode, "删除失败");
                    }
                });
            }
        }).build().show();
    }

    /**
     * 展示菜单弹框(删除,取消菜单)
     */
    private void showOperatePop(View view, final GrownCommentDTO commentDTO) {
        // No dialog is shown once the screen is closing.
        if (isFinishing()) {
            return;
        }

        BottomMenuDialog.from(this)
                .addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        displayLoadingDlg("请稍侯...");
                        GrownUpApi.ready.delComment(mId, commentDTO.id).requestV2(GrownDetailActivity.this, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("删除成功");
                                // Pre-decrement, so the value shown already counts the deletion: a
                                // count of 5 is displayed as 4.
                                mGrownImageVideoView.setCommentNum(--mCommentNum);
                                // The comment is removed from the adapter and from the cached
                                // record, so the record posted in the event matches the list.
                                mCommentAdapter.removeItem(commentDTO);
                                mCommentAdapter.notifyDataSetChanged();
                                mGrowRecordDTO.contentDTO.comments.remove(commentDTO);

                                // Reset so that later fetches stop posting the update event; this
                                // handler posts the event itself below.
                                mIsAddComment = false;

                                EventBusManager.post(new GrownUpdateLogEvent(mGrowRecordDTO));
                            }

                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.xToast(errorCode, "删除失败");
                            }
                        });
                    }
                })
                .build().show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh repeats the full detail fetch.
        getData();
    }
}
