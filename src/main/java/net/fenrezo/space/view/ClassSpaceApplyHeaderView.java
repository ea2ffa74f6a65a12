/*
 * Header for handling student requests to join a class. It shows the class code, the number of
 * requests and text that describes the apply mode. Three controls open confirmation popups: a menu
 * to agree to or refuse all requests, the apply checkbox, and a link that renews the class code.
 * Every confirmed action calls ClassSpaceDataHelper, so setClassSpaceDataHelper must be called
 * before the user can confirm anything. The apply texts follow the checkbox state through
 * updateUI.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.ClassSpaceDataHelper;

public class ClassSpaceApplyHeaderView extends LinearLayout implements View.OnClickListener, XLMenuPopup.IMenuOptionListener {
    TextView mTvClassSpaceCode;
    TextView mTvClassSpaceCodeUpdate;
    TextView mTvClassSpaceApplyTip;
    TextView mTvClassSpaceApplyExplain;
    CheckBox mCbIsApply;
    TextView mTvClassSpaceApplyCount;
    ImageView mIvAllOperation;
    TextView mTvNoneApply;

    //全部操作menu
    public static final String ALL_AGREE = "ALL_AGREE";
    /**
     * These keys go into the menu options, and onMenuClick compares the clicked key against the
     * same literal strings.
     */
    public static final String ALL_REFUSE = "ALL_REFUSE";
    /**
     * Built once in init: the agree option comes first, then refuse.
     */
    private List<KeyValuePair> mKeyValuePairs;

    private ClassSpaceDataHelper mClassSpaceDataHelper;

    public ClassSpaceApplyHeaderView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceApplyHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_header_class_space_student_apply, this);
        mTvClassSpaceCode = (TextView) findViewById(R.id.tv_class_space_code);
        mTvClassSpaceCodeUpdate = (TextView) findViewById(R.id.tv_class_space_code_update);
        mTvClassSpaceApplyTip = (TextView) findViewById(R.id.tv_class_space_apply_tip);
        mTvClassSpaceApplyExplain = (TextView) findViewById(R.id.tv_class_space_apply_explain);
        mCbIsApply = (CheckBox) findViewById(R.id.cb_is_apply);
        //隐藏班空间开关
        mCbIsApply.setVisibility(GONE);
        mTvClassSpaceApplyCount = (TextView) findViewById(R.id.tv_class_space_apply_count);
        mIvAllOperation = (ImageView) findViewById(R.id.iv_all_operation);
        mTvNoneApply = (TextView) findViewById(R.id.tv_none_apply);

        mIvAllOperation.setOnClickListener(this);
        mCbIsApply.setOnClickListener(this);
        mTvClassSpaceCodeUpdate.setOnClickListener(this);

        // Education users and education staff also lose the link that renews the class code.
        if (LoginManager.getInstance().isEducational() || LoginManager.getInstance().isEducationStaff()) {
            mTvClassSpaceCodeUpdate.setVisibility(GONE);
            //隐藏班空间开关
            mCbIsApply.setVisibility(GONE);
        }

        UIUtils.trySetRippleBg(mIvAllOperation, R.drawable.transparent_gray_selector);


        //全部操作menu
        mKeyValuePairs = new ArrayList<>();
        mKeyValuePairs.add(new KeyValuePair(ALL_AGREE, "全部同意"));
        mKeyValuePairs.add(new KeyValuePair(ALL_REFUSE, "全部拒绝"));
    }

    /**
     * bindData must run after init, which it always does because every constructor calls init; it
     * sets the checkbox before calling updateUI so the texts match the new state.
     */
    public void bindData(String classCode, int applyCount, boolean isApply) {
        mTvClassSpaceCode.setText(classCode);
        // For example, 5 requests gives "学生申请(5)".
        mTvClassSpaceApplyCount.setText(String.format("学生申请(%d)", applyCount));
        mCbIsApply.setChecked(isApply);

        // With no requests, the bulk menu is hidden and the empty-state text is shown in its
        // place.
        if (applyCount == 0) {
            mTvNoneApply.setVisibility(VISIBLE);
            mIvAllOperation.setVisibility(GONE);
        } else {
            mTvNoneApply.setVisibility(GONE);
            mIvAllOperation.setVisibility(VISIBLE);
        }

        updateUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_all_operation) {
            new XLMenuPopup.Builder(getContext(),
                    v)
                    .setOptionList(mKeyValuePairs)
                    .setMenuOptionListener(this)
                    .build()
                    .show();

        } else if (id == R.id.cb_is_apply) {
            // A CheckBox changes its checked state before its click listener runs, so this
            // negation gives the state it had before the tap.
            showChangeApplyDialog(!mCbIsApply.isChecked());
        } else if (id == R.id.tv_class_space_code_update) {
            showUpdateClassCodeDialog();
        }
    }

    /**
     * isOpen is the state from before the tap: true means the popup offers to close requests.
     */
    private void showChangeApplyDialog(final boolean isOpen) {
        String title = isOpen ? "关闭申请" : "打开申请";
        String content = isOpen ? "所有学生都可以直接加入班级，无需审核" : "学生申请加入班级，学校管理员或班主任审核后即可加入班级";

        new XLAlertPopup.Builder(getContext(),
                mCbIsApply)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (!isConfirm) {
                            // On cancel, the checkbox goes back to its state from before the tap.
                            mCbIsApply.setChecked(isOpen);
                        } else {
                            // On confirm, the helper gets the new checked state.
                            mClassSpaceDataHelper.modifyClassCheck(mCbIsApply.isChecked());
                        }
                        // This runs for both cancel and confirm, so the texts always match the
                        // checkbox after the popup closes.
                        updateUI();
                    }
                })
                .build()
                .show();
    }

    private void updateUI() {
        if (!mCbIsApply.isChecked()) {
            mTvClassSpaceApplyTip.setText("无需申请");
            mTvClassSpaceApplyExplain.setText("学生申请后就可以加入班级");
        } else {
            mTvClassSpaceApplyTip.setText("申请加入");
            mTvClassSpaceApplyExplain.setText("学生输入班级码，学校管理员或班主任审核后即可加入班级");
        }
    }

    private void showOperationDialog(final boolean isAgree) {

        String title = isAgree ? "全部同意" : "全部拒绝";
        String content = isAgree ? "你确定要全部同意学会申请吗？" : "你确定要全部拒绝学会申请吗？";
        // All three popups in this class use the hidden checkbox as their anchor view.
        new XLAlertPopup.Builder(getContext(),
                mCbIsApply)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            // Nothing happens on cancel; on confirm the helper gets true for agree
                            // all and false for refuse all.
                            mClassSpaceDataHelper.checkAllJoinClass(isAgree);
                        }
                    }
                })
                .build()
                .show();
    }

    private void showUpdateClassCodeDialog() {
        new XLAlertPopup.Builder(getContext(), mCbIsApply)
                .setTitle("更新班级码")
                .setContent("所有学生只能通过班级码加入班级，是否确认？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isConfirm) {
                        if (isConfirm) {
                            // The request to renew the code is sent only after the user confirms.
                            mClassSpaceDataHelper.modifyClassCode();
                        }
                    }
                })
                .build()
                .show();
    }

    public void setClassSpaceDataHelper(ClassSpaceDataHelper classSpaceDataHelper) {
        mClassSpaceDataHelper = classSpaceDataHelper;
    }

    @Override
    public void onMenuClick(String key, String value) {
        // 65535 marks that no key matched. Each hash case also checks equals against the literal
        // key, so only an exact match can set 0 or 1.
        char c = 65535;
        switch (key.hashCode()) {
            case -698026418:
                if (key.equals("ALL_AGREE")) {
                    c = 0;
                }
                break;
            case 320524434:
                if (key.equals("ALL_REFUSE")) {
                    c = 1;
                }
                break;
        }
        // If the key is unknown, c stays 65535 and no popup opens.
        switch (c) {
            case 0:
                showOperationDialog(true);
                break;
            case 1:
                showOperationDialog(false);
                break;
        }
    }
}
