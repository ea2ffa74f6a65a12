/*
 * Lays out a scanned answer card as a vertical column built in code, with no layout resource: a
 * full-width image on top and a full-width text line below. It holds no data of its own.
 * MachineAnswerCardHelper gets both children through the getters, loads the card image and fills
 * or hides the text.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scanned answer card (机读卡): the card's image and, below it, what the marking found per
 * question.
 */
public class MachineAnswerCardView extends LinearLayout {
    private ImageView mIvCard;
    private TextView mTvResult;

    public MachineAnswerCardView(Context context) {
        this(context, null);
    }

    public MachineAnswerCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIvCard = new ImageView(context);
        // With adjusted bounds and a WRAP_CONTENT height, the image's height follows the picture's
        // aspect ratio at full width.
        mIvCard.setAdjustViewBounds(true);
        addView(mIvCard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTvResult = new TextView(context);
        addView(mTvResult, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getCardImageView() {
        return mIvCard;
    }

    public TextView getResultTextView() {
        return mTvResult;
    }
}
