/*
 * Binds as its parent does, then makes the whole row the vote target rather than just the text.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;

import net.fenrezo.space.model.M_VoteInfo;

/**
 * Vote option row of text only; a tap votes.
 */
public class CircleVoteTextItemView extends CircleVoteItemView {

    public CircleVoteTextItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(M_VoteInfo voteInfo, boolean isShowResult, boolean disabledVote) {
        super.bindData(voteInfo, isShowResult, disabledVote);
        // Passing this makes the row itself the tap target, so the enabled state the parent set on
        // it decides whether CircleVoteView votes.
        bindVoteOptionListener(voteInfo, this);
    }
}
