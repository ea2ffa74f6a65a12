/*
 * Clips an image view's drawing to the largest circle centered in it, and can load a url through
 * ImageManager with the circle-avatar option.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形图片：按视图的内切圆裁剪
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused across draws and reset each time, so no path is allocated per frame.
     */
    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        // Radius is half the shorter side: a 100x60 view gets a circle of radius 30 centered at
        // (50, 30).
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** Shows the image at url, round. */
    public void bindData(String url) {
        net.fenrezo.android.core.image.ImageManager.bindImage(this, url, net.fenrezo.android.core.image.ImageManager.getCommonProvider().getCircleAvatarOption());
    }
}
