/*
 * Static helpers for the school live screens: page-type and stream-definition constants, a method
 * that shows or hides the action bar's right title text (adding a down-arrow icon when shown), and
 * a mapping from a record type number to a replay label.
 */
package net.fenrezo.app.live.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.oa.R;

public class SchoolLiveHelper {

    public static final int PAGE_TYPE_CLASS = 1;
    public static final int PAGE_TYPE_ACTIVITY = 2;

    public static final int STREAM_HIGH_DEFINITION = 1;//高清
    public static final int STREAM_STANDARD_DEFINITION = 2;//普通


    public static void setTitleRightText(XLActionbarLayout actionbarLayout, String text) {
        TextView tvActionbar = actionbarLayout.getTitleRightTextView();
        if (TextUtils.isEmpty(text)) {
            tvActionbar.setVisibility(View.GONE);
        } else {
            tvActionbar.setVisibility(View.VISIBLE);
            tvActionbar.setText(text);
            tvActionbar.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_white_arrow_down, 0);
            tvActionbar.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        }
    }

    public static String getRecordTypeStr(int recordType) {
        // Only 1 maps to the first label; every other value, including 0 or negatives, gets the
        // second.
        return recordType == 1 ? "课堂回放" : "活动回放";
    }

}
