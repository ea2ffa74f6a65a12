/*
 * Lists the students of a class with an avatar, a name and up to two entries from totalTime. A
 * divider appears under every row except the last.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_CheckOnManage;

public class CheckOnManageTeacherAdapter extends XLBaseAdapter<RE_CheckOnManage.WrapperDTO.ClassAttendanceDTO, XLBaseViewHolder> {

    public CheckOnManageTeacherAdapter() {
        super(R.layout.oa_item_check_on_manage_teacher);
    }

    /**
     * The last row is found by comparing the item by reference against the final element of the
     * data, so only that exact object hides its divider. Both branches set visibility because rows
     * are recycled.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, RE_CheckOnManage.WrapperDTO.ClassAttendanceDTO item) {
        // 最后一个item隐藏掉线
        if (getItem(getDataSize() - 1) == item) {
            helper.setVisibility(R.id.view_line, View.GONE);
        } else {
            helper.setVisibility(R.id.view_line, View.VISIBLE);
        }

        helper.bindImage(R.id.iv_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_name, item.studentName);
        // A null or empty totalTime clears both labels. One entry fills the first label and clears
        // the second. Entries beyond two are ignored. Clearing matters because a recycled row
        // would otherwise keep the previous student's text.
        if (!CommonUtil.isEmpty(item.totalTime)) {
            helper.setText(R.id.tv_status_1, item.totalTime.get(0));
            if (item.totalTime.size() > 1) {
                helper.setText(R.id.tv_status_2, item.totalTime.get(1));
            } else {
                helper.setText(R.id.tv_status_2, "");
            }
        } else {
            helper.setText(R.id.tv_status_1, "");
            helper.setText(R.id.tv_status_2, "");
        }
    }
}
