/*
 * Renders the school send-type options as selectable cards. A selected option gets a blue card
 * with white text and, when present, its chosen subject and grade info underneath. An unselected
 * option gets a white card with dark text. Taps on the row container are reported as item child
 * clicks.
 */
package net.fenrezo.im.adapter;

import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTypeActivity;

public class NotificationSchoolSendTypeAdapter extends XLBaseAdapter<NotificationSendTypeActivity.SendType, XLBaseViewHolder> {

    public NotificationSchoolSendTypeAdapter() {
        super(R.layout.im_item_notification_school_send_type);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, NotificationSendTypeActivity.SendType item) {
        // Registers the container as a child-click view, so taps go to the adapter's item child
        // click listener.
        helper.addOnClickListener(R.id.layout_container);
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.layout_container)});
        CardView cardView = helper.getView(R.id.cv_container);
        TextView tvContent = helper.getView(R.id.tv_content);
        if (item.isSelected()) {
            cardView.setCardBackgroundColor(Color.parseColor("#4285F4"));
            tvContent.setTextColor(Color.WHITE);
        } else {
            cardView.setCardBackgroundColor(Color.WHITE);
            tvContent.setTextColor(tvContent.getResources().getColor(R.color.color212121));

        }
        tvContent.setText(item.desc);

        // The description is hidden on every bind so a recycled row does not keep it. It reappears
        // only for a selected option with non-empty subject-grade info.
        helper.setVisibility(R.id.tv_desc, View.GONE);
        if (item.isSelected()) {
            String subGrade = item.getSelectedSubjectGradeInfo();
            if (!TextUtils.isEmpty(subGrade)) {
                helper.setVisibility(R.id.tv_desc, View.VISIBLE);
                helper.setText(R.id.tv_desc, subGrade);
            }
        }
    }
}
