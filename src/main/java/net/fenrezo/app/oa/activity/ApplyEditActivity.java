/*
 * A screen that creates or edits an approval application of a numbered type. The type, and for
 * editing the apply id, comes either from the intent extras set by startForCreate and startForEdit
 * or from a notification parameter. initViews uses the type to choose the title and the
 * ApplyEditFragment subclass, which it reuses by tag after recreation. The commit button stays
 * hidden until the fragment sends ACTION_SHOW_COMMIT_VIEW through doAction, and clicks on it are
 * passed to the fragment's onCommitClick.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.ApplyEditAbsenceFragment;
import net.fenrezo.app.oa.fragment.ApplyEditBusinessTripFragment;
import net.fenrezo.app.oa.fragment.ApplyEditCommonFragment;
import net.fenrezo.app.oa.fragment.ApplyEditExpenseFragment;
import net.fenrezo.app.oa.fragment.ApplyEditFragment;
import net.fenrezo.app.oa.fragment.ApplyEditMeetingFragment;
import net.fenrezo.app.oa.fragment.ApplyEditPurchaseFragment;

@XLRouteAnno("oa/applyEdit")
public class ApplyEditActivity extends XLBaseNotifyActivity {

    public static final String PARAM_APPLYID = "PARAM_APPLYID";
    public static final String PARAM_TYPE = "PARAM_TYPE";

    /**
     * Actions the edit fragment sends through doAction: one reveals the commit button, the other
     * closes the screen at once.
     */
    public static final String ACTION_SHOW_COMMIT_VIEW = "ACTION_SHOW_COMMIT_VIEW";
    public static final String ACTION_FINISH_NO_CHECK = "ACTION_FINISH_NO_CHECK";

    private ApplyEditFragment mEditFragment;
    private static final String TAG_EDIT_FRAG = "TAG_EDIT_FRAG";

    private View mTitleRightView;

    private int mType;
    private String mApplyId;

    public static void startForCreate(Context context, int applyType) {
        Intent intent = new Intent(context, ApplyEditActivity.class);
        intent.putExtra(PARAM_TYPE, applyType);
        context.startActivity(intent);
    }

    public static void startForEdit(Context context, int applyType, String applyId) {
        Intent intent = new Intent(context, ApplyEditActivity.class);
        intent.putExtra(PARAM_TYPE, applyType);
        intent.putExtra(PARAM_APPLYID, applyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_apply_edit);
        setStatusBarColorRes(R.color.color_4688f0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification supplies only the type, so mApplyId stays null and the form opens for
        // creation; without the extra, an intent defaults to type 1.
        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam(PARAM_TYPE));
        } else {
            mType = getIntent().getIntExtra(PARAM_TYPE, 1);
            mApplyId = getIntent().getStringExtra(PARAM_APPLYID);
        }
    }

    @Override
    protected void initViews() {
        // setTitleText must run first because it binds mTitleRightView, which doAction later
        // shows; both methods read mType, so initParams must already have run.
        setTitleText();
        initFrag();
    }

    private void initFrag() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment temp = fm.findFragmentByTag(TAG_EDIT_FRAG);
        // A fragment already present under the tag, such as after the activity is recreated, is
        // reused so a second copy is not added.
        if (temp instanceof ApplyEditFragment) {
            mEditFragment = (ApplyEditFragment) temp;
        } else {
            FragmentTransaction ft = fm.beginTransaction();
            // A fragment of another class under the same tag is removed in the same transaction
            // before the new one is added.
            if (temp != null) {
                ft.remove(temp);
            }
            mEditFragment = createEditFrag();
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved, at the cost that this transaction may not be restored.
            ft.add(R.id.fl_oaApproveApplyEdit_ApplyContent, mEditFragment, TAG_EDIT_FRAG).commitAllowingStateLoss();
        }
    }

    private ApplyEditFragment createEditFrag() {
        // The fragment receives the apply id (null when creating) and the type in its arguments.
        Bundle arg = new Bundle();
        arg.putString(PARAM_APPLYID, mApplyId);
        arg.putInt(PARAM_TYPE, mType);
        // Types 2 to 6 get their own fragment; 1 and any other value fall back to the common form,
        // matching the titles chosen in setTitleText.
        switch (mType) {
            case 2:
                return ApplyEditAbsenceFragment.newInstance(arg);
            case 3:
                return ApplyEditBusinessTripFragment.newInstance(arg);
            case 4:
                return ApplyEditPurchaseFragment.newInstance(arg);
            case 5:
                return ApplyEditMeetingFragment.newInstance(arg);
            case 6:
                return ApplyEditExpenseFragment.newInstance(arg);
            default:
                return ApplyEditCommonFragment.newInstance(arg);
        }
    }

    private void setTitleText() {

        mTitleRightView = bindView(R.id.title_right_text);
        mTitleRightView.setVisibility(View.GONE);
        TextView titleTv = (TextView) bindView(R.id.title_text);
        switch (mType) {
            case 2:
                titleTv.setText("请假申请");
                break;
            case 3:
                titleTv.setText("出差申请");
                break;
            case 4:
                titleTv.setText("采购申请");
                break;
            case 5:
                titleTv.setText("会议申请");
                break;
            case 6:
                titleTv.setText("报销申请");
                break;
            default:
                titleTv.setText("通用申请");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any click is handled, including the one that closes
        // the screen.
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The fragment performs the commit; this view is visible only after the fragment asked
            // for it.
            mEditFragment.onCommitClick();
        }
    }

    @Override
    public void doAction(String action, Object args) {
        if (CommonUtil.equals(action, ACTION_SHOW_COMMIT_VIEW)) {
            mTitleRightView.setVisibility(View.VISIBLE);
        } else if (CommonUtil.equals(action, ACTION_FINISH_NO_CHECK)) {
            finish();
        } else {
            // Any other action is passed on to the base activity.
            super.doAction(action, args);
        }
    }

}
