package net.fenrezo.ensentol.adapter;

import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Word;

/**
 * Rows of the sentences of one type: English, Chinese, the last score, and the listen button that
 * reports through the item-child click listener.
 */
public class WordAdapter extends XLBaseAdapter<M_Word, XLBaseViewHolder> {

    public WordAdapter() {
        super(R.layout.en_item_word);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Word item) {
        holder.setText(R.id.tv_word_en, item.getEnWord());
        holder.setText(R.id.tv_word_ch, item.getChWord());
        holder.setText(R.id.tv_word_score, TextUtils.isEmpty(item.getScore()) ? "" : item.getScore() + "分");
        holder.addOnClickListener(R.id.listen);
    }
}
