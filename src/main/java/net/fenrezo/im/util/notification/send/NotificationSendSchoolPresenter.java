/*
 * Presenter for sending to schools, which needs both a set of target schools and at least one
 * notification type. Schools come from NotificationSendTargetActivity through the shared
 * TargetRepository selection. Types come back from NotificationSendTypeActivity through
 * onActivityResult under request code 21 and are kept in mSelectedTypeList. When the request is
 * built, each chosen type adds its type code plus the grades and subjects picked under it.
 */
package net.fenrezo.im.util.notification.send;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.activity.NotificationSendTypeActivity;
import net.fenrezo.im.model.NotificationSendTypeDTO;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendSchoolPresenter extends BasePresenter implements View.OnClickListener {
    /**
     * Request code for the type picker; onActivityResult claims only this code.
     */
    private static final int RC_NOTIFICATION_SEND_TYPE = 21;
    private View mLayoutSelectTarget;
    private TextView mTvSelectType;
    private TextView mTvSelectTarget;
    private View mViewDeleteSelectTarget;
    @Nullable
    private ArrayList<NotificationSendTypeDTO> mSelectedTypeList;

    public NotificationSendSchoolPresenter(String type) {
        super(type);
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target_school;
    }

    @Override
    public void initTargetView(@NonNull android.view.View root) {
        mLayoutSelectTarget = root.findViewById(R.id.layout_select);
        mTvSelectTarget = (TextView) root.findViewById(R.id.tv_select_target);
        mViewDeleteSelectTarget = root.findViewById(R.id.iv_delete_select);
        mTvSelectType = (TextView) root.findViewById(R.id.tv_select_type);
        mLayoutSelectTarget.setOnClickListener(this);
        mViewDeleteSelectTarget.setOnClickListener(this);
        mTvSelectType.setOnClickListener(this);

        UIUtils.trySetRippleBg(mLayoutSelectTarget, mViewDeleteSelectTarget, mTvSelectType);
    }

    @Override
    public boolean canSend() {
        // Both conditions must hold, matching checkSendParamPrepared, which also shows a toast for
        // whichever part is missing.
        return getSelectedTargetCount() > 0 && !CommonUtil.isEmpty(mSelectedTypeList);
    }

    @Override
    protected boolean checkSendParamPrepared() {
        // The type check runs before the target check, so with neither chosen only the type prompt
        // is shown.
        if (CommonUtil.isEmpty(mSelectedTypeList)) {
            ToastUtil.xToast("请选择通知类型");
            return false;
        }
        return super.checkSendParamPrepared();
    }

    @Override
    protected void buildSendParam(@NonNull NotificationSendParam param) {
        super.buildSendParam(param);

        // mSelectedTypeList is non-empty here because buildRequestParam calls
        // checkSendParamPrepared before this hook.
        param.mSchoolReceiveTypes = new ArrayList<>(mSelectedTypeList.size());
        for (NotificationSendTypeDTO typeDTO : mSelectedTypeList) {
            param.mSchoolReceiveTypes.add(String.valueOf(typeDTO.mType));
            // Grades and subjects from all types are merged into one list each, and repeats are
            // kept. For example, types with grades [g1] and [g1, g2] give mGrades [g1, g1, g2].
            // The initial capacity comes from the first type that has any.
            if (!CommonUtil.isEmpty(typeDTO.mSelectedGrades)) {
                if (param.mGrades == null) {
                    param.mGrades = new ArrayList<>(typeDTO.mSelectedGrades.size());
                }
                for (RE_UserAuthority.GradeDTO gradeDTO : typeDTO.mSelectedGrades) {
                    param.mGrades.add(gradeDTO.gradeId);
                }
            }
            if (!CommonUtil.isEmpty(typeDTO.mSelectedSubjects)) {
                if (param.mSubjects == null) {
                    param.mSubjects = new ArrayList<>(typeDTO.mSelectedSubjects.size());
                }
                for (RE_UserAuthority.SubjectDTO subjectDTO : typeDTO.mSelectedSubjects) {
                    param.mSubjects.add(subjectDTO.subjectId);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.layout_select == v.getId()) {
            NotificationSendTargetActivity.start(mView.getMyActivity(), 2);
        } else if (v.getId() == R.id.iv_delete_select) {
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        } else if (v.getId() == R.id.tv_select_type) {
            // Passes the current list, which may still be null; the picker's result comes back
            // through onActivityResult with this request code.
            NotificationSendTypeActivity.show(mView.getMyActivity(), RC_NOTIFICATION_SEND_TYPE, mSelectedTypeList);
        }
    }

    @Override
    public void onTargetSelectChanged() {
        int selectedCount = getSelectedTargetCount();
        if (mTvSelectTarget == null) {
            return;
        }
        mViewDeleteSelectTarget.setVisibility(View.GONE);
        if (selectedCount <= 0) {
            mTvSelectTarget.setText("");
            return;
        }
        // For example, 4 selected gives "4所学校"; the delete icon reappears only for a positive
        // count.
        mTvSelectTarget.setText(String.format("%s所学校", selectedCount));
        mViewDeleteSelectTarget.setVisibility(View.VISIBLE);
    }

    private void onTargetTypeChanged() {
        if (mTvSelectType == null) {
            return;
        }
        // Non-empty descriptions are joined with single spaces and empty ones are skipped, so
        // descriptions "A", "" and "B" show "A B".
        StringBuilder typeDescBuilder = new StringBuilder();
        if (!CommonUtil.isEmpty(mSelectedTypeList)) {
            boolean first = true;
            for (NotificationSendTypeDTO typeDTO : mSelectedTypeList) {
                if (!TextUtils.isEmpty(typeDTO.mDesc)) {
                    if (!first) {
                        typeDescBuilder.append(' ');
                    }
                    typeDescBuilder.append(typeDTO.mDesc);
                    first = false;
                }
            }
        }
        mTvSelectType.setText(typeDescBuilder);
        // canSend depends on mSelectedTypeList, so the view is told that the data changed.
        if (mView != null) {
            mView.notifyDataChanged();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_NOTIFICATION_SEND_TYPE) {
            // A cancelled result keeps the previous selection but still counts as handled.
            if (resultCode == Activity.RESULT_OK) {
                mSelectedTypeList = NotificationSendTypeActivity.getSelectedTypes(data);
                onTargetTypeChanged();
            }
            return true;
        } else {
            return super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
