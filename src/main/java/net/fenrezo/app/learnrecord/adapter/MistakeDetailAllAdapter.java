/*
 * Binds one row per subject of a wrong-question summary. Each row shows the subject name, its
 * total mistake count and how many of its mistakes still wait for correction.
 */
package net.fenrezo.app.learnrecord.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

public class MistakeDetailAllAdapter extends XLBaseAdapter<SubjectWrongWorkDetailDTO, BaseViewHolder> {

    public MistakeDetailAllAdapter() {
        super(R.layout.lr_item_mistake_detail_all);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubjectWrongWorkDetailDTO item) {
        helper.setText(R.id.tv_subject, item.subjectName);
        helper.setText(R.id.tv_test_count, "累计错题数：" + item.totalCount);

        // A positive uncorrected count is wrapped in a coloured HTML span, so 3 renders as a
        // highlighted "3". A count of zero or below skips the span and shows the fixed plain text
        // ending in 0.
        CharSequence weakTip = item.uncorrectedCount > 0 ? HtmlUtil.fromHtml("待订正错题：" + HtmlUtil.wrapColor(String.valueOf(item.uncorrectedCount), "#549dff")) : "待订正错题：0";
        helper.setText(R.id.tv_weak_count, weakTip);
    }
}
