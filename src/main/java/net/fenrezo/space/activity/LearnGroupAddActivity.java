/*
 * Hosts a screen for creating a new learning group, or editing an existing one, by splitting a
 * class's unassigned students into at least two and at most 25 child groups. Callers launch it
 * through add or modify, which pack the mode, class id, group id, default name and unassigned
 * members into the intent. In add mode it starts with six empty numbered children; in modify mode
 * bindDatas loads the group from the server and removes its members from the unassigned pool.
 * Adapter callbacks and a member selection popup move students between mUnassignMemberList and the
 * children. Save validates everything, drops children without members and sends a create or edit
 * request, finishing with RESULT_OK only on success.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupChildAddAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.LearnGroupUtil;
import net.fenrezo.space.view.group.SelectGroupMemberView;

/**
 * Acts as the loading view's retry listener and as the adapter's operator, so row buttons for
 * deleting a child or adding and removing members call back into this activity.
 */
public class LearnGroupAddActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, LearnGroupChildAddAdapter.IGroupOperator {

    /**
     * Intent extra keys; PARAM_MEMBER_LIST is public while the rest are only written by the static
     * launch methods below.
     */
    private static final String PARAM_MODE = "param_mode";
    private static final String PARAM_CLASSID = "param_classid";
    private static final String PARAM_GROUPID = "param_groupid";
    private static final String PARAM_GROUP_NAME = "param_group_name";
    public static final String PARAM_MEMBER_LIST = "param_member_list";

    /**
     * Child count limits: add is disabled at MAX, delete at MIN, and save needs MIN children that
     * have members; DEFAULT is the number of empty children made in add mode.
     */
    public static final int MAX_GROUP_CHILD_AMOUNT = 25;
    public static final int MIN_GROUP_CHILD_AMOUNT = 2;
    public static final int DEFAULT_GROUP_CHILD_AMOUNT = 6;

    private static final int MODE_ADD = 1;
    private static final int MODE_MODIFY = 2;

    /**
     * Set from the intent; a missing group name falls back to a default label, and mGroupId is
     * only read in modify mode.
     */
    private String mClassId;
    private String mGroupId;
    private String mGroupName = "";
    private int mActionMode = MODE_ADD;
    /**
     * Pool of students not yet in any child: members go out of it when chosen in the popup or
     * found in loaded children, and come back when removed from a child or when a child is
     * deleted. Save is refused while it is not empty.
     */
    private List<GroupChildMemberBean> mUnassignMemberList;

    // View
    private XLActionbarLayout mXlActionBarTitle;
    private LearnGroupChildAddAdapter mGroupAddAdapter;
    private RecyclerView mRecyclerView;
    private View mRvContainer;
    private TextView mTvGroupChildAmount;
    private View mAddGroupChildView;
    private EditText mEtGroupName;
    private LoadingIndicatorView mLoadingIndicatorView;

    private SelectGroupMemberView mSelectGroupMemberView;
    /**
     * Created lazily; collects server ids of children to delete in modify mode, both from
     * confirmed deletions and from getDeleteGroupChildIdList, and it is never cleared, so ids
     * gathered for a failed save are sent again on retry.
     */
    private HashSet<String> mDeletedGroupChildId;

    /**
     * Set by initParams in both modes before initViews hands it to the adapter; onAddNewGroup and
     * the count logic read and append to it directly.
     */
    @NonNull
    private List<LearnGroupChildBean> mGroupChildList;
    /**
     * Non-null while a create or edit request is in flight; both callbacks reset it to null, which
     * lets the next save go through.
     */
    private XLCall mXLCall;

    /**
     * Starts add mode from an activity; the result comes back to onActivityResult under
     * requestCode, RESULT_OK meaning the group was saved.
     */
    public static void add(Activity activity, ArrayList<GroupChildMemberBean> unassignList, String classId, String defaultGroupName, final int requestCode) {
        Intent intent = new Intent(activity, LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_ADD);
        intent.putExtra(PARAM_MEMBER_LIST, unassignList);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUP_NAME, defaultGroupName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the activity variant, but the result is delivered to the fragment.
     */
    public static void add(Fragment fragment, ArrayList<GroupChildMemberBean> unassignList, String classId, String defaultGroupName, final int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_ADD);
        intent.putExtra(PARAM_MEMBER_LIST, unassignList);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUP_NAME, defaultGroupName);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts modify mode; groupId selects the group that bindDatas loads and that modifyGroup
     * sends.
     */
    public static void modify(Activity activity, ArrayList<GroupChildMemberBean> unassignList, String classId, String groupId, String groupName, final int requestCode) {
        Intent intent = new Intent(activity, LearnGroupAddActivity.class);
        intent.putExtra(PARAM_MODE, MODE_MODIFY);
        intent.putExtra(PARAM_MEMBER_LIST, unassignList);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GROUPID, groupId);
        intent.putExtra(PARAM_GROUP_NAME, groupName);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_learn_group_add);
        setStatusBarColor(-12679169);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mActionMode = intent.getIntExtra(PARAM_MODE, MODE_ADD);
        mUnassignMemberList = (List<GroupChildMemberBean>) intent.getSerializableExtra(PARAM_MEMBER_LIST);
        mClassId = intent.getStringExtra(PARAM_CLASSID);
        mGroupName = intent.getStringExtra(PARAM_GROUP_NAME);
        if (mGroupName == null) {
            mGroupName = "分组";
        }

        if (mActionMode == MODE_ADD) {
            initEmptyGroups(DEFAULT_GROUP_CHILD_AMOUNT);
        } else {
            mGroupId = intent.getStringExtra(PARAM_GROUPID);
            mGroupChildList = new ArrayList<>();
        }
    }

    @Override
    protected void initViews() {
        mXlActionBarTitle = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
        mXlActionBarTitle.getTitleLeftImageView().setOnClickListener(this);
        mXlActionBarTitle.getTitleRightTextView().setOnClickListener(this);
        mRvContainer=bindView(R.id.fl_rv_parent);

        mEtGroupName = (EditText) bindView(R.id.et_group_name);
        mEtGroupName.setText(mGroupName);
        // Losing focus, which clickEventHandleFocus forces by moving focus elsewhere, is the point
        // where an empty or blank group name is reported.
        mEtGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    boolean empty = TextUtils.isEmpty(String.valueOf(mEtGroupName.getText()).trim());
                    if (empty) {
                        ToastUtil.xToast("分组名称不能为空");
                    }
                }
            }
        });
        mRecyclerView = (RecyclerView) bindView(R.id.rv_groups);
        mRecyclerView.setOnTouchListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mGroupAddAdapter = new LearnGroupChildAddAdapter(mGroupChildList, this);
        mRecyclerView.setAdapter(mGroupAddAdapter);

        mTvGroupChildAmount = (TextView) bindView(R.id.tv_group_amount);

        mAddGroupChildView = bindViewWithClick(R.id.tv_group_add);
        UIUtils.trySetRippleBg(mAddGroupChildView);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Hands the list, description block and save button to the loading indicator, which
        // switches between loading, error and content states.
        mLoadingIndicatorView.readyForWork(this, mRecyclerView, bindView(R.id.ll_group_des), mXlActionBarTitle.getTitleRightTextView());
    }

    @Override
    public void bindDatas() {
        if (mActionMode == MODE_MODIFY) {
            mEtGroupName.setEnabled(false);
            mLoadingIndicatorView.loading();

            Api.ready.viewGroup(mGroupId)
                    .requestV2(this, new ReqCallBackV2<RE_GroupDetail>() {
                        @Override
                        public void onReqSuccess(RE_GroupDetail re_groupDetail) {
                            if (re_groupDetail.wrapper == null) {
                                mLoadingIndicatorView.error();
                                return;
                            }
                            mLoadingIndicatorView.success();
                            mEtGroupName.setText(re_groupDetail.wrapper.groupName);
                            mEtGroupName.setEnabled(true);
                            if (!CommonUtil.isEmpty(re_groupDetail.wrapper.groupChilds)) {
                                mGroupAddAdapter.addAll(re_groupDetail.wrapper.groupChilds);
                                // Loaded children already own their members, so they are
                                // subtracted from the unassigned pool, keeping the save check that
                                // the pool is empty meaningful.
                                LearnGroupUtil.removeAssignMember(mUnassignMemberList, re_groupDetail.wrapper.groupChilds);
                            }
                            updateGroupAmountUI();
                            clickEventHandleFocus();
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        }
                    });
        } else {
            updateGroupAmountUI();
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    /**
     * Picks one of three bands from the child count: at 25 or more the add button is hidden; at 2
     * or fewer the adapter hides delete buttons; from 3 to 24 both add and delete are shown. For
     * example, deleting from 3 down to 2 leaves the add button as it was and hides delete.
     */
    private void updateGroupAmountUI() {
        int childCount = mGroupChildList.size();
        mTvGroupChildAmount.setText(String.format("共%s个小组", childCount));


        if (childCount >= MAX_GROUP_CHILD_AMOUNT) {
            mAddGroupChildView.setVisibility(View.INVISIBLE);
            mAddGroupChildView.setClickable(false);
        } else if (childCount <= MIN_GROUP_CHILD_AMOUNT) {
            // 不可删除
            mGroupAddAdapter.setDeleteChildVisible(false);
        } else {
            mAddGroupChildView.setVisibility(View.VISIBLE);
            mAddGroupChildView.setClickable(true);
            mGroupAddAdapter.setDeleteChildVisible(true);
        }
    }

    /**
     * The pre-increment inside the call numbers children from 1, so amount 6 yields names with 1
     * through 6.
     */
    private void initEmptyGroups(int amount) {
        List<LearnGroupChildBean> arrayList = new ArrayList<>(amount);
        for (int i = 0; i < amount; ) {
            arrayList.add(createEmptyGroupChild(++i));
        }
        mGroupChildList = arrayList;
    }

    /**
     * Only a name is set; the child has no id, which is how modify mode later tells it apart from
     * children loaded from the server.
     */
    private LearnGroupChildBean createEmptyGroupChild(int index) {
        LearnGroupChildBean learnGroupChildBean = new LearnGroupChildBean();
        learnGroupChildBean.groupChildName = String.format("第%s小组", index);
        return learnGroupChildBean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            clickEventHandleFocus();
            finish();
        } else if (id == R.id.title_right_text) {
            onSaveClick();
        } else if (id == R.id.tv_group_add) {
            clickEventHandleFocus();
            onAddNewGroup();
        } else {
            clickEventHandleFocus();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickEventHandleFocus();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        clickEventHandleFocus();
        return super.onTouch(v, event);
    }

    /**
     * Focusing the count TextView pulls focus off the group name field, which fires its focus
     * listener, then the keyboard is hidden.
     */
    private void clickEventHandleFocus() {
        mTvGroupChildAmount.requestFocus();
        SoftKeyboardUtil.hideSoftKeyboard(this);
    }

    /**
     * Validation runs first so a failure can place focus on the name field; children with no
     * members are then left out of the request.
     */
    private void onSaveClick() {
        if (!checkSaveData()) {
            return;
        }
        clickEventHandleFocus();

        String groupName = mEtGroupName.getText().toString().trim();

        List<LearnGroupChildBean> rqList = new ArrayList<>(mGroupChildList.size());
        for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
            if (learnGroupChildBean.isEmptyMemberChild())
                continue;
            rqList.add(learnGroupChildBean);
        }

        if (mActionMode == MODE_ADD) {
            createGroup(groupName, rqList);
        } else {
            modifyGroup(groupName, rqList);
        }
    }

    /**
     * Checks in order: every student assigned, group name not blank, each child with members has a
     * name, and at least two such children. Children without members are skipped and not counted,
     * so six children of which only one has members fails the last check.
     */
    private boolean checkSaveData() {
        if (!mUnassignMemberList.isEmpty()) {
            ToastUtil.xToast("尚有学生未分组，请完成所有学生分组。");
            return false;
        }

        if (TextUtils.isEmpty(mEtGroupName.getText().toString().trim())) {
            ToastUtil.xToast("分组名称不能为空");
            mEtGroupName.requestFocus();
            SoftKeyboardUtil.showKeyboard(this, mEtGroupName);
            return false;
        }

        int validChildCount = 0;

        for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
            if (learnGroupChildBean.isEmptyMemberChild()) {
                continue;
            }

            if (TextUtils.isEmpty(learnGroupChildBean.groupChildName)) {
                ToastUtil.xToast("小组名称不能为空");

                // Marks the unnamed child, scrolls it into view and rebinds its row so the adapter
                // can show the marked state.
                learnGroupChildBean.focusChildName();
                mEtGroupName.requestFocus();
                SoftKeyboardUtil.showKeyboard(this, mEtGroupName);

                int groupPosition = mGroupAddAdapter.indexOf(learnGroupChildBean);
                mRecyclerView.scrollToPosition(groupPosition);
                mGroupAddAdapter.notifyItemChanged(groupPosition);
                return false;
            }

            validChildCount++;
        }

        if (validChildCount < MIN_GROUP_CHILD_AMOUNT) {
            ToastUtil.xToast("至少要分配两个小组");
            return false;
        }

        return true;
    }

    /**
     * The loading dialog is shown before the in-flight check, and the check keeps a second tap
     * from sending a duplicate create request.
     */
    private void createGroup(String groupName, @NonNull List<LearnGroupChildBean> rqList) {
        displayLoadingDlg();
        if (mXLCall != null) {
            return;
        }

        mXLCall = Api.ready.createGroup(mClassId, LearnGroupUtil.convertRQData(rqList), groupName)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("创建分组成功");
                        finishOK();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "创建分组失败" : errorMsg);
                    }
                });
    }

    /**
     * Sends the ids of children to delete alongside the children to keep; the delete list is null
     * when there is nothing to delete.
     */
    private void modifyGroup(String groupName, @NonNull List<LearnGroupChildBean> rqList) {
        displayLoadingDlg();
        if (mXLCall != null) {
            return;
        }

        mXLCall = Api.ready.editGroup(mClassId, getDeleteGroupChildIdList(rqList), LearnGroupUtil.convertRQData(rqList), mGroupId, groupName)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("修改分组成功");
                        finishOK();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mXLCall = null;
                        dismissLoadingDlg();
                        ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "修改分组失败" : errorMsg);
                    }
                });
    }

    /**
     * Collects every server id currently in the list, removes those being sent, and merges in ids
     * already recorded by deleteGroupChild. For example, with children A, B and C all loaded and C
     * left without members, rqList holds A and B, so C's id is added and returned together with
     * any earlier deleted child.
     */
    private List<String> getDeleteGroupChildIdList(@NonNull List<LearnGroupChildBean> rqList) {
        if (mDeletedGroupChildId == null) {
            mDeletedGroupChildId = new HashSet<>();
        }

        for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
            if (!TextUtils.isEmpty(learnGroupChildBean.groupChildId)) {
                mDeletedGroupChildId.add(learnGroupChildBean.groupChildId);
            }
        }

        for (LearnGroupChildBean learnGroupChildBean : rqList) {
            mDeletedGroupChildId.remove(learnGroupChildBean.groupChildId);
        }

        return CommonUtil.isEmpty(mDeletedGroupChildId) ? null : new ArrayList<>(mDeletedGroupChildId);
    }

    /**
     * Appends directly to mGroupChildList and refreshes the whole adapter, then scrolls to the new
     * last row; the guard repeats the limit that updateGroupAmountUI enforces by hiding the
     * button.
     */
    private void onAddNewGroup() {
        if (mGroupChildList.size() >= MAX_GROUP_CHILD_AMOUNT) {
            return;
        }

        mGroupChildList.add(createEmptyGroupChild(findNewGroupIndex()));
        mGroupAddAdapter.notifyDataSetChanged();
        mRecyclerView.smoothScrollToPosition(mGroupAddAdapter.getItemCount() - 1);
        updateGroupAmountUI();
    }

    /**
     * Takes the first run of digits in each child name and returns one more than the larger of the
     * highest such number and the list size. Names numbered 1 to 4 plus 9 give size 5 and max 9,
     * so the new child gets 10; names with no digits leave the size, so 3 of them give 4. Any
     * parsing exception is logged and the size plus one is still returned.
     */
    private int findNewGroupIndex() {
        int size = mGroupChildList.size();
        try {
            for (LearnGroupChildBean item : mGroupChildList) {
                String groupChildName = item.groupChildName;
                if (TextUtils.isEmpty(groupChildName)) {
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                boolean numberFound = false;
                for (char c : groupChildName.toCharArray()) {
                    if (c >= '0' && c <= '9') {
                        builder.append(c);
                        numberFound = true;
                        continue;
                    }

                    if (numberFound) {
                        // 已找到数字,碰到其他字符时结束
                        break;
                    }
                }
                if (numberFound) {
                    int index = ConvertUtil.toInt(builder.toString());
                    if (index > size) {
                        size = index;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
        return size + 1;
    }

    private void finishOK() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The confirmation popup is anchored to the count view; on confirm the child's members return
     * to the unassigned pool, and only in modify mode is a child that was not newly created
     * recorded for deletion.
     */
    @Override
    public void deleteGroupChild(final LearnGroupChildBean learnGroupChildBean, int position) {
        clickEventHandleFocus();

        if (mGroupChildList.size() <= MIN_GROUP_CHILD_AMOUNT) {
            return;
        }

        new XLAlertPopup.Builder(LearnGroupAddActivity.this, mTvGroupChildAmount)
                .setTitle("删除小组")
                .setContent("小组删除后将不能找回，您确定要删除吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            mGroupAddAdapter.remove(learnGroupChildBean);
                            updateGroupAmountUI();

                            LearnGroupUtil.addAssignMember(mUnassignMemberList, learnGroupChildBean);

                            if (mActionMode == MODE_MODIFY && !learnGroupChildBean.isNewCreateChild()) {
                                if (mDeletedGroupChildId == null) {
                                    mDeletedGroupChildId = new HashSet<>();
                                }
                                mDeletedGroupChildId.add(learnGroupChildBean.groupChildId);
                            }
                        }
                    }
                })
                .build()
                .show();
    }

    @Override
    public void deleteGroupMember(GroupChildMemberBean groupChildMemberBean) {
        if (groupChildMemberBean != null) {
            mUnassignMemberList.add(groupChildMemberBean);
        }
    }

    @Override
    public void addGroupMember(LearnGroupChildBean learnGroupChildBean, View itemView) {
        clickEventHandleFocus();

        if (mUnassignMemberList.isEmpty()) {
            ToastUtil.xToast("暂无学生待分配");
            return;
        }

        if (mSelectGroupMemberView != null) {
            return;
        }

        showSelectPop(learnGroupChildBean, itemView);
    }

    /**
     * The popup is made non-focusable; choosing members adds them to the child and removes them
     * from the shared unassigned list before the adapter refreshes.
     */
    private void showSelectPop(final LearnGroupChildBean learnGroupChildBean, final View itemView) {
        final List<GroupChildMemberBean> unassignMemberList = mUnassignMemberList;

        new XLPopup.Builder(this, rootView)
                .setLayout(R.layout.pop_select_group_member)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        popupWindow.setFocusable(false);

                        final SelectGroupMemberView selectGroupMemberView = (SelectGroupMemberView) view.findViewById(R.id.rl_selectGroup_member);
                        selectGroupMemberView.setSelectCallBack(new SelectGroupMemberView.SelectCallBack() {
                            @Override
                            public void onSelect(List<GroupChildMemberBean> selectedList) {
                                learnGroupChildBean.addMember(selectedList);
                                LearnGroupUtil.removeAssignMember(unassignMemberList, learnGroupChildBean);
                                mGroupAddAdapter.notifyDataSetChanged();
                            }
                        });

                        selectGroupMemberView.setAnimationCallBack(new SelectGroupMemberViewAnimationCallBack(itemView, popupWindow));

                        selectGroupMemberView.bindData(unassignMemberList);

                        // Tapping the popup background collapses the selector instead of closing
                        // the popup directly; the animation callback dismisses the popup in onEnd.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selectGroupMemberView.isShow()) {
                                    selectGroupMemberView.showOrHidden(false);
                                }
                            }
                        });

                        // Clearing the reference on dismiss lets addGroupMember open the selector
                        // again and lets back presses fall through to the activity.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mSelectGroupMemberView = null;
                            }
                        });

                        mSelectGroupMemberView = selectGroupMemberView;
                    }
                })
                .build()
                .showFullScreen();
    }

    // 弹窗内容高度变化时滚动列表, 使被点击的小组保持在弹窗上方; 弹窗结束后恢复容器原来的滚动位置
    private class SelectGroupMemberViewAnimationCallBack implements SelectGroupMemberView.AnimationCallBack {

        /**
         * mFocusScreenBottom starts as the gap between the tapped item's bottom edge and the
         * screen bottom, and after each shift becomes the content height already made room for;
         * mStartSy is the container's scroll position to restore.
         */
        private PopupWindow mPopupWindow;
        private boolean mJackupEnable = false;
        private int lastContentHeight;
        private int mStartSy;
        private int mFocusScreenBottom;
        private boolean isContainerScrolled = false;

        /**
         * With no item view, mJackupEnable stays false and onAnimationUpdate never scrolls.
         */
        SelectGroupMemberViewAnimationCallBack(View itemView, PopupWindow popupWindow) {
            this.mPopupWindow = popupWindow;
            if (itemView != null) {
                mJackupEnable = true;
                int[] itemOfScreenPos = new int[2];
                itemView.getLocationOnScreen(itemOfScreenPos);
                itemOfScreenPos[1] += itemView.getMeasuredHeight();
                mFocusScreenBottom = DisplayUtil.getScreenHeight() - itemOfScreenPos[1];

                mStartSy = mRvContainer.getScrollY();
            }
        }

        @Override
        public void onEnd() {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
                mJackupEnable = false;

                if (isContainerScrolled) {
                    int scrollY = mRvContainer.getScrollY();
                    if (scrollY != mStartSy) {
                        mRvContainer.setScrollY(mStartSy);
                    }
                }
                isContainerScrolled = false;
            }
        }

        @Override
        public void onAnimationUpdate(int contentHeight) {
            if (mPopupWindow == null || !mJackupEnable) {
                return;
            }
            if (contentHeight >= lastContentHeight) {
                if (contentHeight > mFocusScreenBottom) {
                    int moveBy = contentHeight - mFocusScreenBottom;
                    if (mFocusScreenBottom < 0) {
                        mRecyclerView.smoothScrollBy(0, moveBy);
                    } else {
                        mRvContainer.scrollBy(0, moveBy);
                        isContainerScrolled = true;
                    }
                    mFocusScreenBottom = contentHeight;
                }
            } else {
                if (isContainerScrolled) {
                    int scrollY = mRvContainer.getScrollY();
                    if (scrollY > mStartSy) {
                        int incrementY = contentHeight - lastContentHeight;
                        if (scrollY + incrementY < mStartSy) {
                            incrementY = mStartSy - scrollY;
                        }
                        mRvContainer.scrollBy(0, incrementY);
                    }
                }
            }
            lastContentHeight = contentHeight;
        }
    }

    @Override
    public void onBackPressed() {
        if (mSelectGroupMemberView != null && mSelectGroupMemberView.isShow()) {
            mSelectGroupMemberView.showOrHidden(false);
            return;
        }

        super.onBackPressed();
    }
}
