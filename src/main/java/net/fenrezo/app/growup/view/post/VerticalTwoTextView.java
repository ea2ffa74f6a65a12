/*
 * A white panel that stacks a title text above a content text. Every constructor ends in the
 * three-argument one, so the layout is inflated and the two texts are cached exactly once, and
 * bindData then sets both texts.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;

/**
 * 纵向显示两个上下排列的TextView
 */

public class VerticalTwoTextView extends RelativeLayout {


    private TextView tvTitle;
    private TextView tvContent;

    public VerticalTwoTextView(Context context) {
        this(context, null, 0);
    }

    public VerticalTwoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTwoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.vertical_two_textview, this); // 将这个View添加到目标View中
        // The white background is set in code after the inflate.
        setBackgroundColor(getResources().getColor(R.color.white));
        tvTitle = (TextView) findViewById(R.id.tv_autoCoach_count);
        tvContent = (TextView) findViewById(R.id.tv_autoCoach_desc);
    }

    /**
     * Both texts are replaced on every call, with no check for empty values.
     */
    public void bindData(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }
}
