/*
 * List adapter that shows M_Type items, each with its name, a pass icon when the percent is
 * exactly "100", and a go or download icon chosen by download state. addDatas replaces the whole
 * list and refreshes the list view. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. A tap on the icon passes that row's item to the registered OnDownloadClickListener.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_Type;

public class YunStudayAdapter extends BaseAdapter {
    /**
     * Null until addDatas is first called; getCount reports 0 in that case.
     */
    private List<M_Type> mTypes;
    private LayoutInflater mInflater;
    private OnDownloadClickListener onDownloadClickListener;

    public YunStudayAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void addDatas(List<M_Type> datas) {
        if (mTypes == null) {
            mTypes = new ArrayList<>();
        }
        // Clearing before addAll makes each call a full replacement rather than an append.
        mTypes.clear();
        mTypes.addAll(datas);
        notifyDataSetChanged();
    }

    public void setOnDownloadClickListener(OnDownloadClickListener onDownloadClickListener) {
        this.onDownloadClickListener = onDownloadClickListener;
    }

    @Override
    public int getCount() {
        return mTypes != null ? mTypes.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row gets its holder stored in its tag; a recycled row gets the holder back from
        // the tag, so both paths end in setData.
        if (view == null) {
            holder = new ViewHolder();
            view = holder.bindView();
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.setData(i);
        return view;
    }

    private class ViewHolder {
        public ImageView imageDown;
        public TextView content;
        public ImageView imagePass;

        View bindView() {
            View view = mInflater.inflate(R.layout.item_word, null);
            imageDown = (ImageView) view.findViewById(R.id.down_or_go);
            content = (TextView) view.findViewById(R.id.content);
            imagePass = (ImageView) view.findViewById(R.id.iv_pass);
            return view;
        }

        public void setData(int position) {
            final M_Type type = mTypes.get(position);
            // This is a string comparison, so only the exact text "100" shows the pass icon.
            if ("100".equals(type.getPercent()))
                imagePass.setVisibility(View.VISIBLE);
            else
                imagePass.setVisibility(View.GONE);
            // Downloaded items show the go icon and all others show the download icon; the same
            // listener handles both.
            if (type.isDownload()) {
                //跳转到课程具体内容
                imageDown.setImageResource(R.mipmap.go);
            } else {
                //需要下载
                imageDown.setImageResource(R.mipmap.download);
            }
            content.setText(type.getEkName());
            // A new listener on every bind captures this row's current item, so a recycled row
            // reports the item it now shows.
            imageDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDownloadClickListener.onclick(view, type);
                }
            });
        }
    }

    public interface OnDownloadClickListener {
        void onclick(View view, M_Type type);
    }
}
