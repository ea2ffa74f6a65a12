/*
 * Lists course names as centred rounded labels of 70x32 dp. newView wraps one TextView in a
 * full-width RelativeLayout. bindView depends on that structure and takes child 0 as the label.
 * Names of four or more characters are drawn at 12 sp instead of 16.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class XLAssignCourseAdapter extends BaseAdapter<String> {

    private static final int textColor = 0xff5a5a5a;

    public XLAssignCourseAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        RelativeLayout rv = new RelativeLayout(context);
        // The row sits directly in an AbsListView, so it needs that class's LayoutParams.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rv.setLayoutParams(layoutParams);


        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.round_square_course);
        textView.setTextColor(textColor);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(5);
        // setLines(1) comes after setMaxLines(5) and fixes the label at exactly one line.
        textView.setLines(1);

        // Uses the base class's dip2px: at density 3 the label is 210x96 px.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams((int) dip2px(70), (int) dip2px(32));
        layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(layoutParams1);
        rv.addView(textView);

        return rv;
    }

    @Override
    protected void bindView(View view, int position, String item) {
        RelativeLayout rv = (RelativeLayout) view;
        TextView textView = (TextView) rv.getChildAt(0);
        textView.setText(item);
        // A two-character name stays at 16 sp, and a four-character one drops to 12 sp.
        textView.setTextSize(item.length() >= 4 ? 12 : 16);
    }
}
