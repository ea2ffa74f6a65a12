package net.fenrezo.ensentol.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;

/**
 * Rows of the evaluation types of one ek code, bound as YunStudayAdapter binds them: the pass mark
 * shows only at percent "100", and the arrow or the download icon after the name.
 */
public class YunStudyAdapter extends XLBaseAdapter<M_Type, XLBaseViewHolder> {

    public YunStudyAdapter() {
        super(R.layout.item_word);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Type type) {
        holder.setVisibility(R.id.iv_pass, "100".equals(type.getPercent()) ? View.VISIBLE : View.GONE);
        holder.setImageResource(R.id.down_or_go, type.isDownload() ? R.mipmap.go : R.mipmap.download);
        holder.setText(R.id.content, type.getEkName());
    }
}
