/*
 * Builds the row views for vote options and routes their clicks to one listener. The static
 * factory picks a concrete row from the vote type. Subclasses fill the row in bindData and attach
 * click handlers through the two bind helpers. Those handlers forward to the OnVoteClickListener
 * given to setOnVoteClickListener. Each handler reads the listener when the click happens, not
 * when it is attached, so the listener can be set before or after bindData.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.space.model.M_VoteInfo;

public abstract class BaseCircleVoteItemView extends LinearLayout {

    /**
     * Null until setOnVoteClickListener is called; clicks made while it is null are silently
     * dropped.
     */
    protected OnVoteClickListener mOnVoteClickListener;

    public abstract void bindData(M_VoteInfo voteInfo, boolean canVote, boolean showResult);

    public BaseCircleVoteItemView(Context context) {
        this(context, null);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCircleVoteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types 1, 2 and 3 pick the image rows; any other value, including 0 or a negative, falls back
     * to the text row. voteColumn only matters for type 3: create(ctx, 3, 2) gives a horizontal
     * big-image row, while create(ctx, 3, 1) gives a non-horizontal one.
     */
    public static BaseCircleVoteItemView create(Context context, int voteType, int voteColumn) {
        BaseCircleVoteItemView itemView;
        switch (voteType) {
            case 1:
                itemView = new CircleVoteTwoImageItemView(context);
                break;
            case 2:
                itemView = new CircleVoteSmallImageItemView(context);
                break;
            case 3:
                itemView = new CircleVoteBigImageItemView(context);
                ((CircleVoteBigImageItemView)itemView).setHorizontal(voteColumn == 2);
                break;
            default:
                itemView = new CircleVoteTextItemView(context);
                break;
        }
        return itemView;
    }

    /**
     * A null target view is skipped, so subclasses can pass optional children. The click forwards
     * the whole vote info together with the clicked view.
     */
    protected void bindVoteOptionListener(final M_VoteInfo voteInfo, View targetView){
        if(targetView != null){
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnVoteClickListener != null){
                        mOnVoteClickListener.onVoteOptionClicked(voteInfo, v);
                    }
                }
            });
        }
    }

    /**
     * Unlike the option handler, this one forwards only the file resource, which it reads from the
     * vote info at click time.
     */
    protected void bindVoteImageListener(final M_VoteInfo voteInfo, View targetView){
        if(targetView != null){
            targetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnVoteClickListener != null){
                        mOnVoteClickListener.onVoteImageClicked(voteInfo.getFile(), v);
                    }
                }
            });
        }
    }

    public void setOnVoteClickListener(OnVoteClickListener onVoteClickListener) {
        mOnVoteClickListener = onVoteClickListener;
    }

    /**
     * Package-private, so only types in this package can implement or name it.
     */
    interface OnVoteClickListener {

        void onVoteOptionClicked(M_VoteInfo voteInfo, View targetView);

        void onVoteImageClicked(M_Resource resource, View targetView);
    }
}
