/*
 * Lists chapters with a completion bar, a rate line, and select and challenge buttons. chapterType
 * decides each row's framing: types 1 and 2 show the unit name, and the background is top-rounded
 * for 2, fully rounded for 1, plain white for 0 and bottom-rounded for any other value. Types 2
 * and 0 show the divider line, while the others hide it.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.UnitDTO;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class ChapterSelectAdapter extends XLBaseAdapter<UnitDTO.ChapterBean, XLBaseViewHolder> {

    public ChapterSelectAdapter() {
        super(R.layout.hw_item_chapter);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, UnitDTO.ChapterBean item) {

        HorizontalProgressBar bar = (HorizontalProgressBar) helper.getView(R.id.hpb_finish_rate);
        bar.setMax(100);
        // The rate string is parsed as a float and truncated, so "87.5" fills the bar to 87 of
        // 100.
        bar.setValue((int)ConvertUtil.toFloat(item.rate));

        helper.setText(R.id.tv_chapter_name, item.unitName);
        // Shows scoreContext, a space, then the raw rate string followed by a percent sign, for
        // example "87.5%" after the score label.
        helper.setText(R.id.tv_chapter_rate, String.format("%s %s%s", item.scoreContext, item.rate, "%"));
        // Both buttons report through the adapter's child-click callback.
        helper.addOnClickListener(R.id.tv_chapter_select);
        helper.addOnClickListener(R.id.tv_chapter_challenge);
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.tv_chapter_challenge)});

        // 第一项 隐藏 , 最后一项圆角
        if (2 == item.chapterType || 1 == item.chapterType) {
            helper.setVisibility(R.id.tv_unit_name, View.VISIBLE);
            helper.setText(R.id.tv_unit_name, item.bigUnitName);
            if (2 == item.chapterType) {
                helper.setVisibility(R.id.tv_magic_work_view_line, View.VISIBLE);
                helper.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_top_white_8);
            } else {
                helper.setVisibility(R.id.tv_magic_work_view_line, View.GONE);
                helper.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_white_8);
            }

        } else {
            helper.setVisibility(R.id.tv_unit_name, View.GONE);
            // Type 0 is a plain white row with a divider; any value other than 0, 1 or 2 gets the
            // bottom-rounded background and no divider.
            if (item.chapterType == 0) {
                helper.setBackgroundRes(R.id.ll_chapterDetail_container, R.color.white);
                helper.setVisibility(R.id.tv_magic_work_view_line, View.VISIBLE);
            } else {
                helper.setBackgroundRes(R.id.ll_chapterDetail_container, R.drawable.hw_round_square_bottom_white_8);
                helper.setVisibility(R.id.tv_magic_work_view_line, View.GONE);
            }
        }

        // indexOf scans the list with equals on every bind. The last item gets a 16dp bottom
        // margin, every other row none.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)helper.getConvertView().getLayoutParams();
        layoutParams.setMargins(0,0,0, getData().indexOf(item) == (getData().size() - 1) ? DisplayUtil.dip2px(16.0F) : 0);
    }
}
