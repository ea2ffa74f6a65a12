/*
 * Shows each pending sign-up with a circular avatar, the real name and the self description. Agree
 * and deny are both registered for clicks, so the screen tells them apart by view id. The adapter
 * keeps no approval state, so a decision shows here only once the screen edits the list.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleRegisterDetail.CheckBean;

/**
 * Sign-ups of an activity waiting for approval, each with agree and deny.
 */
public class CircleActAuditAdapter extends XLBaseAdapter<CheckBean, XLBaseViewHolder> {

    public CircleActAuditAdapter() {
        super(R.layout.item_circle_act_audit);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CheckBean item) {
        helper.bindImage(R.id.iv_circle_act_audit_icon, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_circle_act_audit_name, item.realName);
        helper.setText(R.id.tv_circle_act_audit_desc, item.userDescribe);
        helper.addOnClickListener(R.id.tv_agree_circle_act_audit);
        helper.addOnClickListener(R.id.tv_deny_circle_act_audit);
    }
}
