/*
 * Presenter for notifying students, parents or both. Two toggles choose the audience, and a popup
 * menu chooses whether targets are picked as individual students or as classes. The menu key
 * chosen last decides both which picker the result row reopens and how the count label reads.
 * Sending needs at least one toggle on and a non-empty selection, and buildSendParam encodes the
 * toggles into param.mType.
 */
package net.fenrezo.im.util.notification.send;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendStudentParentPresenter extends BasePresenter implements View.OnClickListener {
    private static final String MENU_SELECT_STUDENT = "0"; //选择学生
    private static final String MENU_SELECT_CLASS = "1"; //选择班级
    private TextView mTvStudentType;
    private TextView mTvParentType;
    private TextView mTvSelectTarget;
    private View mLayoutSelectResult;
    private TextView mTvSelectResult;
    private boolean mStudentTypeSelect;
    private boolean mParentTypeSelect;

    /**
     * Menu entries keyed "0" (students) and "1" (classes). The chosen key reaches
     * startSelectTarget and onTargetSelectChanged through mLastTargetMenuKey.
     */
    private List<KeyValuePair> mTargetOptionMenus = new ArrayList<>(2);
    /**
     * Null until the user picks an entry from the popup menu.
     */
    private String mLastTargetMenuKey;


    public NotificationSendStudentParentPresenter(String type) {
        super(type);

        mTargetOptionMenus.add(new KeyValuePair(MENU_SELECT_STUDENT, "选择学生    "));
        mTargetOptionMenus.add(new KeyValuePair(MENU_SELECT_CLASS, "选择班级    "));
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target_parent;
    }

    @Override
    public void initTargetView(@NonNull android.view.View root) {
        mTvStudentType = (TextView) root.findViewById(R.id.tv_student_check);
        mTvParentType = (TextView) root.findViewById(R.id.tv_parent_check);
        mTvSelectTarget = (TextView) root.findViewById(R.id.tv_select_target);
        mLayoutSelectResult = root.findViewById(R.id.layout_select_result);
        // Searched only within the result layout, so this is the tv_select_target view inside it.
        mTvSelectResult = (TextView) mLayoutSelectResult.findViewById(R.id.tv_select_target);
        View layoutSelect = mLayoutSelectResult.findViewById(R.id.layout_select);
        View ivDeleteSelect = mLayoutSelectResult.findViewById(R.id.iv_delete_select);

        // The delete icon stays visible here; onTargetSelectChanged switches the whole result row
        // instead.
        ivDeleteSelect.setVisibility(View.VISIBLE);
        ivDeleteSelect.setOnClickListener(this);
        layoutSelect.setOnClickListener(this);

        mTvStudentType.setOnClickListener(this);
        mTvParentType.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvStudentType, mTvParentType, mTvSelectTarget, layoutSelect, ivDeleteSelect);

        // 默认选择学生
        onClick(mTvStudentType);

        new PopWindowTextHelper.Builder(mTvSelectTarget, mTargetOptionMenus, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String label) {
                // Stored before the picker starts, so the result row and the count label follow
                // the last menu choice.
                mLastTargetMenuKey = key;
                startSelectTarget(key);
            }
        })
                .setKeepCurrentSelect(false)
                .autoSelectText(false)
                .build()
                .go();
    }

    private void startSelectTarget(String menuKey) {
        // Concatenation turns a null key into "null", which matches no case. Clicking the result
        // row before any menu choice therefore does nothing instead of throwing.
        switch ("" + menuKey) {
            // Key "0" opens the picker with type 3, and key "1" opens it with type 4.
            case MENU_SELECT_STUDENT:
                NotificationSendTargetActivity.start(mView.getMyActivity(), 3);
                break;
            case MENU_SELECT_CLASS:
                NotificationSendTargetActivity.start(mView.getMyActivity(), 4);
                break;
        }
    }

    @Override
    public boolean canSend() {
        return (mStudentTypeSelect || mParentTypeSelect) && getSelectedTargetCount() > 0;
    }

    @Override
    public void onClick(android.view.View v) {
        int viewId = v.getId();
        if (R.id.tv_student_check == viewId) {
            mStudentTypeSelect = onSelectTypeClick(mTvStudentType, mStudentTypeSelect);
            mView.notifyDataChanged();
        } else if (viewId == R.id.tv_parent_check) {
            mParentTypeSelect = onSelectTypeClick(mTvParentType, mParentTypeSelect);
            mView.notifyDataChanged();
        } else if (viewId == R.id.layout_select) {
            startSelectTarget(mLastTargetMenuKey);
        } else if (viewId == R.id.iv_delete_select) {
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        }
    }

    private boolean onSelectTypeClick(TextView tv, boolean isSelect) {
        // Flips the flag, swaps the left drawable between the checked and unchecked icons, and
        // returns the new state for the caller to store.
        isSelect = !isSelect;
        tv.setCompoundDrawablesWithIntrinsicBounds(isSelect ? R.mipmap.check_blue_right : R.mipmap.check_white_square, 0, 0, 0);
        return isSelect;
    }

    @Override
    public void onTargetSelectChanged() {
        int selectedCount = getSelectedTargetCount();
        if (mTvSelectTarget == null) {
            return;
        }
        // With no selection, the menu prompt is shown and the result row is hidden. Otherwise, 5
        // selected shows "5名学生" after the student menu, and "5个班级" after the class menu or when no
        // key is stored.
        if (selectedCount <= 0) {
            mTvSelectTarget.setVisibility(android.view.View.VISIBLE);
            mLayoutSelectResult.setVisibility(View.GONE);
        } else {
            mTvSelectTarget.setVisibility(android.view.View.GONE);
            mLayoutSelectResult.setVisibility(View.VISIBLE);
            TextView tv = mTvSelectResult;
            if (CommonUtil.equals(mLastTargetMenuKey, MENU_SELECT_STUDENT)) {
                tv.setText(String.format("%s名学生", selectedCount));
            } else {
                tv.setText(String.format("%s个班级", selectedCount));
            }
        }
    }

    @Override
    protected boolean checkSendParamPrepared() {
        // The audience toggles are checked before the target count, so with nothing chosen only
        // the type prompt appears.
        if (!mStudentTypeSelect && !mParentTypeSelect) {
            ToastUtil.xToast("请选择通知类型");
            return false;
        }
        return super.checkSendParamPrepared();
    }

    @Override
    protected void buildSendParam(@NonNull NotificationSendParam param) {
        super.buildSendParam(param);
        // Both toggles give "3", students only give "1", and parents only give "2". The check step
        // that buildRequestParam runs first ensures that one branch applies.
        if (mStudentTypeSelect && mParentTypeSelect) {
            param.mType = String.valueOf(3);
        } else if (mStudentTypeSelect) {
            param.mType = String.valueOf(1);
        } else if (mParentTypeSelect) {
            param.mType = String.valueOf(2);
        }
    }


}
