/*
 * Shows a fixed array of strings as single-choice rows. Each row is a plain TextView with a circle
 * icon on its left, drawn selected only for the row at mPosition. The selection starts at index 0
 * and is read back as text through getReportString.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class ReportBaseAdapter extends BaseAdapter {

    /**
     * Selected index, 0 by default. setPosition only stores it, so the marks change when rows are
     * next drawn.
     */
    private int mPosition = 0;
    private Context mContext;
    private String[] mStrings;

    public ReportBaseAdapter(Context context, String[] strings) {
        mContext = context;
        mStrings = strings;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public String getReportString(){
        // Needs a non-empty array; with an empty one, even the default index 0 is out of bounds.
        return mStrings[mPosition];
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            textView = new TextView(mContext);
        } else {
            // Recycled views are reused as they are; text and icon are reset below for every row.
            textView = (TextView) convertView;
        }
        textView.setText(mStrings[position]);
        Drawable drawable;
        if(position != mPosition){
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_gray_normal);
        }else{
            drawable = mContext.getResources().getDrawable(R.mipmap.circle_blue_selector);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's own minimum
        // size is used.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable,null,null,null);
        textView.setCompoundDrawablePadding(16);
        return textView;
    }
}
