/*
 * Inflates circle_vote_item and, on each bind, fills the option text, shows or hides its count,
 * sets the enabled state and shows the picture only when the vote has a file with a URL. The Text,
 * SmallImage and TwoImage subclasses call super.bindData first and then attach their own click
 * listeners.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_VoteInfo;

/**
 * One vote option: its text, its picture when it has one, and once the result shows, its count.
 * A row that may not vote is disabled.
 */
public class CircleVoteItemView extends BaseCircleVoteItemView {
    /**
     * Protected so subclasses can use mTvContent and mIvImage as tap targets for voting and for
     * showing the picture.
     */
    protected TextView mTvContent;
    protected TextView mTvCount;
    protected ImageView mIvImage;

    public CircleVoteItemView(Context context) {
        this(context, null);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.circle_vote_item, this);
        mTvContent = (TextView) findViewById(R.id.tv_vote_item_content);
        mTvCount = (TextView) findViewById(R.id.tv_vote_item_count);
        mIvImage = (ImageView) findViewById(R.id.iv_vote_item_image);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isShowResult, boolean disabledVote) {
        mTvContent.setText(voteInfo.getContent());
        mTvCount.setVisibility(isShowResult ? VISIBLE : GONE);
        // The text is set whether or not the count shows; a count of 5 formats through %s as "5票".
        mTvCount.setText(String.format("%s票", voteInfo.getVoteCount()));
        // Only this view's own enabled state changes; CircleVoteView reads isEnabled on the tapped
        // view to decide whether to vote.
        setEnabled(!disabledVote);
        // Both the file and its URL must be non-null to show the picture; hiding it in the else
        // branch clears any picture left from an earlier bind.
        if (voteInfo.getFile() != null && voteInfo.getFile().getUrl() != null) {
            mIvImage.setVisibility(VISIBLE);
            ImageManager.bindImage(mIvImage, voteInfo.getFile().getUrl());
        } else {
            mIvImage.setVisibility(GONE);
        }
    }
}
