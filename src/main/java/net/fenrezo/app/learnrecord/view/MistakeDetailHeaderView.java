/*
 * Inflates the header layout and fills its count text in one of two formats: a task count for
 * students, or uncorrected mistakes out of the total.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.app.learnrecord.R;

/**
 * 错题本列表头：待订正错题数（或待完成的错题辅导任务数），右侧是错题辅导入口 tv_mistake_smartquestion
 */
public class MistakeDetailHeaderView extends LinearLayout {
    private final TextView mTvCount;

    public MistakeDetailHeaderView(Context context) {
        this(context, null);
    }

    public MistakeDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.lr_view_mistake_detail_header, this);
        // Looked up once after inflating; both bindData overloads write only to this view.
        mTvCount = (TextView) findViewById(R.id.tv_mistake_count);
    }

    /** 学生：待完成的错题辅导任务数 */
    public void bindData(int taskCount) {
        // For example, 3 shows 错题辅导任务：3.
        mTvCount.setText(String.format("错题辅导任务：%d", taskCount));
    }

    /** 待订正错题数 / 错题总数 */
    public void bindData(int uncorrectedCount, int totalCount) {
        // For example, 4 and 20 show 待订正错题：4 / 共20题.
        mTvCount.setText(String.format("待订正错题：%d / 共%d题", uncorrectedCount, totalCount));
    }
}
