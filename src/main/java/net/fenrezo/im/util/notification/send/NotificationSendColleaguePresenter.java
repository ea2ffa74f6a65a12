/*
 * Presenter for picking colleagues as notification targets: the select row opens
 * NotificationSendTargetActivity, the delete icon clears the shared selection, and
 * onTargetSelectChanged redraws the count label. Sending needs at least one selected target, and
 * no parameters are added beyond the base ids.
 */
package net.fenrezo.im.util.notification.send;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendColleaguePresenter extends BasePresenter implements View.OnClickListener {
    private View mLayoutSelect;
    private View mViewDeleteSelect;
    private TextView mTvSelect;

    public NotificationSendColleaguePresenter(String type) {
        super(type);
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target;
    }

    @Override
    public void initTargetView(@NonNull android.view.View root) {
        mLayoutSelect = root.findViewById(R.id.layout_select);
        mTvSelect = (TextView) root.findViewById(R.id.tv_select_target);
        mViewDeleteSelect = root.findViewById(R.id.iv_delete_select);
        mLayoutSelect.setOnClickListener(this);
        mViewDeleteSelect.setOnClickListener(this);

        UIUtils.trySetRippleBg(mLayoutSelect, mViewDeleteSelect);
    }

    @Override
    public boolean canSend() {
        return getSelectedTargetCount() > 0;
    }

    @Override
    public void onClick(android.view.View v) {
        if (R.id.layout_select == v.getId()) {
            // The target type passed on is 1 when the constructor type equals "7" and 0 for any
            // other type.
            int targetType = CommonUtil.equals(mType, String.valueOf(7)) ? 1 : 0;
            NotificationSendTargetActivity.start(mView.getMyActivity(), targetType);
        } else if (v.getId() == R.id.iv_delete_select) {
            // Clearing only empties the repository; the label changes when onTargetSelectChanged
            // is next called.
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        }
    }

    @Override
    public void onTargetSelectChanged() {
        int selectedCount = getSelectedTargetCount();
        // Skipped until initTargetView has bound the views. The delete icon is hidden first and
        // shown again only for a positive count, e.g. 3 gives "3名同事".
        if (mTvSelect == null) {
            return;
        }
        mViewDeleteSelect.setVisibility(View.GONE);
        if (selectedCount <= 0) {
            mTvSelect.setText("");
            return;
        }
        mTvSelect.setText(String.format("%s名同事", selectedCount));
        mViewDeleteSelect.setVisibility(View.VISIBLE);
    }
}
