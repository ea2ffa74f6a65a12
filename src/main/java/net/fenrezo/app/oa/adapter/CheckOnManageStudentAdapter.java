/*
 * Binds one attendance category per row, with its name and a count rendered through Html.fromHtml
 * and enlarged by two big tags.
 */
package net.fenrezo.app.oa.adapter;

import android.text.Html;
import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IdNameModel;

public class CheckOnManageStudentAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {


    public CheckOnManageStudentAdapter() {
        super(R.layout.oa_item_check_on_manage_student);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        helper.setText(R.id.tv_item_check_on_manage_student_type, item.getName());
        // getType() serves as both the test and the number shown. A value of 0 stays visible in
        // light grey, and its arrow is hidden but keeps its space. Any other value shows in the
        // default color with the arrow visible.
        String countText;
        if (item.getType() == 0) { // 0也要显示,需要加颜色
            countText = String.format("<font color='#b3b3b3'><big><big>%s</big></big> 次</color>", item.getType());
            helper.setVisibility(R.id.iv_item_check_on_manage_student_arrow, View.INVISIBLE);
        } else {
            countText = String.format("<big><big>%s</big></big> 次", item.getType());
            helper.setVisibility(R.id.iv_item_check_on_manage_student_arrow, View.VISIBLE);
        }
        helper.setText(R.id.tv_item_check_on_manage_student_count, Html.fromHtml(countText));
    }
}
