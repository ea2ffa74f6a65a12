/*
 * Shows a list of hour choices and marks one as selected. Each row is a TextView with the value
 * followed by the hours word and a round marker on the right, blue for the selected index and grey
 * for the others. The selection is an index that starts at 0. Callers move it with setPosition and
 * read the chosen string with getBanHourString.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.fenrezo.app.space.R;

public class BanAdapter extends BaseAdapter {

    private String[] mStrings;
    /**
     * Index into mStrings of the chosen entry. It is never range-checked, so an index outside the
     * array makes getBanHourString throw ArrayIndexOutOfBoundsException.
     */
    private int mPosition = 0;
    private Context mContext;

    public BanAdapter(Context context, String[] strings) {
        this.mContext = context;
        this.mStrings = strings;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string; callers wanting the value use
        // getBanHourString.
        return position;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * This only stores the index. Row markers change only when getView runs again for those rows.
     */
    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * For example, with strings {"1", "24"} and position 1 this returns "24".
     */
    public String getBanHourString() {
        return mStrings[mPosition];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is cast back to TextView, which holds because this method only ever
        // creates TextViews.
        if (convertView == null) {
            textView = new TextView(mContext);
        } else {
            textView = (TextView) convertView;
        }
        textView
                .setText(String.format("%s 小时", mStrings[position]));
        // The marker sits in the right drawable slot; only the row whose position equals mPosition
        // gets the blue one.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, position != mPosition ? mContext.getResources().getDrawable(R.mipmap.circle_gray_normal) :
                        mContext.getResources().getDrawable(R.mipmap.circle_blue_selector),
                null);
        // The padding is 30 raw pixels, not dp, so it scales differently across screen densities.
        textView.setCompoundDrawablePadding(30);
        return textView;
    }
}
