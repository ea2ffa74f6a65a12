/*
 * Shows one evaluation reference as a white vertical panel with the sender name, time and result
 * text, an optional audio player and a grid of other attached resources. init inflates the layout
 * once and sizes the grid. bindData takes an audio item, either one already on the reference or
 * one found among its resources. It sends that item to the tape player and gives the remaining
 * resources to the grid.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class CommentResourceLayout extends LinearLayout {

    private TextView mTvCommentUserName;
    private TextView mTvCommentTime;
    private TextView mTvContent;
    private CircleResourceViewLayout mResourceViewLayout;
    private TapePlayView mTapePlayView;

    public CommentResourceLayout(Context context) {
        super(context);
        init(context);
    }

    public CommentResourceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentResourceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);
        int padding = DisplayUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);
        // Clears any children first, so the panel holds only the inflated layout.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.comment_resource_layout, this, true);
        mTvCommentUserName = (TextView) findViewById(R.id.tv_commentResource_sender);
        mTvCommentTime = (TextView) findViewById(R.id.tv_commentResource_time);
        mTvContent = (TextView) findViewById(R.id.tv_commentResource_content);
        mResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.fl_commentResource_attach);
        mTapePlayView = (TapePlayView) findViewById(R.id.ll_commentResource_recordTime);
        // The grid width is the screen width minus the left and right padding, not the measured
        // parent width; with 30 px padding on a 1080 px screen the grid gets 1020 px.
        mResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - padding * 2);
        mResourceViewLayout.setFixedSize(true);
        mResourceViewLayout.setITEM_SPACE(DisplayUtil.dip2px(4));
    }

    public void bindData(RE_EvalItem.EvalRefer evalRefer) {
        mTvCommentUserName.setText(evalRefer.name);
        mTvCommentTime.setText(evalRefer.time);
        mTvContent.setText(evalRefer.result);
        // The audio found is stored back on the reference, so a later bind of the same object
        // still has it even though the next step has already removed it from resources.
        if (evalRefer.audio == null) {
            evalRefer.audio = QualityWorkUtils.findAudioRes(evalRefer.resources);
        }
        if (evalRefer.audio != null) {
            // Removing the audio from the reference's own resource list keeps it out of the grid,
            // since the tape player shows it instead; the caller's list is changed by this.
            evalRefer.resources.remove(evalRefer.audio);
            mTapePlayView.setVisibility(VISIBLE);
            int time = (int) evalRefer.audio.getAudioTime();
            mTapePlayView.bindData(time, evalRefer.audio.getAvailablePathOrUrl(), false);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
        mResourceViewLayout.bindData(evalRefer.resources);
    }

}
