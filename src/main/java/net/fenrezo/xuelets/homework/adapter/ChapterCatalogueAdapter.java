/*
 * Shows a chapter catalogue in which a chapter carrying a bigUnitName starts a new unit with a
 * header row, and every other chapter is a plain lesson row. Both row types display the lesson
 * name.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.UnitDTO;

public class ChapterCatalogueAdapter extends XLBaseAdapter<UnitDTO.ChapterBean, BaseViewHolder> {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;

    public ChapterCatalogueAdapter() {
        registerMultiItem(TYPE_HEADER, R.layout.header_homework_select_unit);
        registerMultiItem(TYPE_NORMAL, R.layout.item_homework_lesson);
    }

    @Override
    protected int getItemType(UnitDTO.ChapterBean item) {
        if (TextUtils.isEmpty(item.bigUnitName)) {
            return TYPE_NORMAL;
        }
        return TYPE_HEADER;
    }

    @Override
    protected void convert(BaseViewHolder helper, final UnitDTO.ChapterBean item) {
        // Runs for both row types, as does the lesson-name text set below.
        UIUtils.trySetRippleBg(new View[]{helper.getView(R.id.tv_homework_lesson)});

        // Only header rows carry the unit name.
        if (TYPE_HEADER == helper.getItemViewType()) {
            helper.setText(R.id.tv_homework_unit_name, item.bigUnitName);
        }

        helper.setText(R.id.tv_homework_lesson, item.unitName);
    }
}
