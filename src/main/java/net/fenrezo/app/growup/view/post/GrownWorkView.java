/*
 * Shows a posted work in full by extending BaseWorkHeadView with a body layout that holds a text
 * line and an audio player. initChildView supplies the body, and initView calls the base first and
 * then finds the two body views. bindData lets the base bind its part first, then shows or hides
 * the text and the audio depending on whether the content has them.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

/**
 * 发布详情的作业，连贯视图
 */

public class GrownWorkView extends BaseWorkHeadView {

    private TextView mTextViewContent;
    private TapePlayView mTapePlayView;

    public GrownWorkView(Context context) {
        super(context);
    }

    public GrownWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrownWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The body is inflated with no parent and returned unattached. Whatever calls this method
     * decides where it goes.
     */
    @Override
    public View initChildView() {
        return View.inflate(getContext(), R.layout.view_grown_work_info, null);
    }

    /**
     * The body ids are looked up in this view's own tree, so they are found only once the returned
     * child layout is part of it.
     */
    @Override
    public void initView() {
        super.initView();
        mTextViewContent = (TextView) findViewById(R.id.tv_grownWork_content);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_grownWork_audio);
    }

    @Override
    public void bindData(GrowRecordDTO data) {
        // The base binding runs before the null check, so it happens even when the content is
        // missing.
        super.bindData(data);
        GrownContentDTO contentDTO = data.contentDTO;
        if (contentDTO == null) {
            return;
        }

        if (TextUtils.isEmpty(contentDTO.content)) {
            mTextViewContent.setVisibility(GONE);
        } else {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.setText(contentDTO.content);
        }

        // The audio player is shown only when an audio address is present. The duration is
        // multiplied by 1000 before it is passed on, so 12 becomes 12000.
        if (!TextUtils.isEmpty(contentDTO.workClaimAudio)) {
            mTapePlayView.setVisibility(VISIBLE);
            mTapePlayView.bindData(contentDTO.workClaimAudioDuration * 1000, contentDTO.workClaimAudio);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
    }
}
