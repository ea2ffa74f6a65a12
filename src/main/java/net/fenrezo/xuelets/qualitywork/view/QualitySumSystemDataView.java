/*
 * Shows a titled block of system-generated text: either a time plus a list of lines, or a single
 * content string. Both bindData overloads write into the same three text views.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class QualitySumSystemDataView extends RelativeLayout {

    private TextView mTvTime;
    private TextView mTvTitle;
    private TextView mTvContent;

    public QualitySumSystemDataView(Context context) {
        super(context);
        init(context);
    }

    public QualitySumSystemDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumSystemDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setPadding(0, DisplayUtil.dip2px(30), 0, 0);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_system_view, this, true);
        mTvTime = (TextView) findViewById(R.id.tv_systemData_time);
        mTvTitle = (TextView) findViewById(R.id.tv_systemData_title);
        mTvContent = (TextView) findViewById(R.id.tv_systemData_content);
    }


    public void bindData(String title, String time, List<String> dataList) {
        mTvTitle.setText(title);
        mTvTime.setText(time);
        StringBuilder sb = new StringBuilder();

        // Every entry, including the last, is followed by a newline, so ["a", "b"] becomes
        // "a\nb\n"; an empty list leaves the content blank.
        for (String str : dataList) {
            sb.append(str).append("\n");
        }
        mTvContent.setText(sb.toString());
    }

    public void bindData(String title, String content) {
        mTvTitle.setText(title);
        // This overload has no time, so the time line is removed from the layout and the content
        // is drawn in the white30 color.
        mTvTime.setVisibility(GONE);
        mTvContent.setText(content);
        mTvContent.setTextColor(getResources().getColor(R.color.white30));
    }
}
