package net.fenrezo.space.view.circle;

import android.content.Context;

import net.fenrezo.space.model.M_VoteInfo;

/**
 * Vote option with its picture (TwoImage layout): a tap on the text votes, on the picture shows it.
 */
public class CircleVoteTwoImageItemView extends CircleVoteItemView {

    public CircleVoteTwoImageItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isShowResult, boolean disabledVote) {
        super.bindData(voteInfo, isShowResult, disabledVote);
        bindVoteOptionListener(voteInfo, mTvContent);
        bindVoteImageListener(voteInfo, mIvImage);
    }
}
