/*
 * A composite view that draws a score image over a rotating light background. Construction
 * inflates the layout once; callers then set the score drawable and call startAnim to spin the
 * background.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.ui.widget.custom.RotateImageView;
import net.fenrezo.xuelets.magicwork.R;

public class MagicResultMedalView extends FrameLayout {
    private RotateImageView mIvBackground;
    private ImageView mScoreImageView;

    public MagicResultMedalView(Context context) {
        // Constructors chain down to the three-argument form, so every path runs initView exactly
        // once.
        this(context, null);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicResultMedalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_magic_result_medal, this);
        mIvBackground = (RotateImageView) findViewById(R.id.iv_magicWork_back_light);
        mScoreImageView = (ImageView) findViewById(R.id.iv_magicWork_result_score);
    }

    public void startAnim() {
        // Starts the background rotation; nothing in this class stops it again.
        mIvBackground.startRotate();
    }

    public void setScoreDrawable(Drawable drawable) {
        mScoreImageView.setImageDrawable(drawable);
    }
}
