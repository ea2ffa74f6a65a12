/*
 * Inflates circle_act_media once, then bindData shows a file's thumbnail and sets the play mark by
 * file type. The view keeps no file of its own, so rebinding it to another file replaces both the
 * picture and the mark.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.CircleActFileBean;

/**
 * One square cell of an activity's photo and video grid: the file's thumbnail, with a play mark on
 * videos.
 */
public class CircleActMediaView extends FrameLayout {
    /**
     * Only this type value hides the play mark; any other type value, whatever it stands for,
     * shows it.
     */
    private static final int FILE_TYPE_IMAGE = 1;
    private ImageView mIvImage;
    private ImageView mIvPlay;

    public CircleActMediaView(Context context) {
        this(context, null);
    }

    public CircleActMediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleActMediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.circle_act_media, this);
        mIvImage = (ImageView) findViewById(R.id.iv_act_media_image);
        mIvPlay = (ImageView) findViewById(R.id.iv_act_media_play);
    }

    /**
     * item must not be null; it is dereferenced at once.
     */
    public void bindData(CircleActFileBean item) {
        // Prefers the small URL and falls back to the full URL only when the small one is null; an
        // empty small URL still counts as present and is used.
        ImageManager.bindImage(mIvImage, item.getSmallUrl() != null ? item.getSmallUrl() : item.getUrl());
        mIvPlay.setVisibility(item.getType() == FILE_TYPE_IMAGE ? GONE : VISIBLE);
    }
}
