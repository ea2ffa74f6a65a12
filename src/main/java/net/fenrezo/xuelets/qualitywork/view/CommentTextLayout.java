/*
 * Shows one evaluation reference as text only: a white padded panel with the sender name, time and
 * result, inflated once in init and filled by bindData.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;

public class CommentTextLayout extends RelativeLayout {
    private TextView mTvUserName;
    private TextView mTvTime;
    private TextView mTvResult;

    public CommentTextLayout(Context context) {
        super(context);
        init(context);
    }


    public CommentTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);
        // Children are cleared first so the panel holds only the inflated layout; inflating with
        // attach set to true makes that layout a child of this view.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.comment_text_layout, this, true);
        mTvUserName = (TextView) findViewById(R.id.tv_commentText_sender);
        mTvResult = (TextView) findViewById(R.id.tv_commentText_result);
        mTvTime = (TextView) findViewById(R.id.tv_commentText_time);
    }

    public void bindData(RE_EvalItem.EvalRefer evalRefer) {
        // Each field goes straight to setText, with no formatting of the time and no handling of
        // empty values.
        mTvUserName.setText(evalRefer.name);
        mTvTime.setText(evalRefer.time);
        mTvResult.setText(evalRefer.result);
    }
}
