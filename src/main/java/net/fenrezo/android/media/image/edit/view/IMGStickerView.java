/*
 * The sticker is a frame holding one TextView styled from an IMGText. Its own touch listener turns
 * the frame on at each touch down and hands every event to IMGStickerMoveHelper. The scale is kept
 * in mScale as well as on the view, and show/dismiss put the outline background on and take it
 * off.
 */
package net.fenrezo.android.media.image.edit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.core.sticker.IMGSticker;
import net.fenrezo.android.media.image.edit.core.sticker.IMGStickerMoveHelper;

/**
 * A text sticker on the picture of an IMGView. Dragged with one finger, turned and scaled with
 * two (IMGStickerMoveHelper); while being edited it shows a white frame.
 */
@SuppressLint("ViewConstructor")
public class IMGStickerView extends FrameLayout implements IMGSticker, View.OnTouchListener {

    private final IMGStickerMoveHelper mMoveHelper;
    private final GradientDrawable mFrame = new GradientDrawable();
    /**
     * Tracked here and applied to both axes by setScale.
     */
    private float mScale = 1f;

    public IMGStickerView(Context context, IMGText text) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText(text.getText());
        textView.setTextColor(text.getColor());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        // An 8 dp padding keeps the frame clear of the text.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A 1 dp white outline, set as the background only while shown.
        mFrame.setStroke((int) (getResources().getDisplayMetrics().density), 0xFFFFFFFF);
        mMoveHelper = new IMGStickerMoveHelper(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Touching a stuck-down sticker shows its frame again before the move helper sees the
            // event.
            show();
        }
        return mMoveHelper.onTouch(v, event);
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public void addScale(float scale) {
        // Multiplies: adding 1.5 and then 2 to a scale of 1 gives 3.
        setScale(mScale * scale);
    }

    @Override
    public void show() {
        setBackground(mFrame);
    }

    @Override
    public void dismiss() {
        setBackground(null);
    }

    @Override
    public void remove() {
        // Does nothing when the sticker has no parent view group.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Where the picture lies in the IMGView that holds this sticker; null outside one.
     */
    @Override
    public RectF getImageFrame() {
        // The IMGView returns a copy of its frame, so changing the result does not move the
        // picture.
        return getParent() instanceof IMGView ? ((IMGView) getParent()).getImageFrame() : null;
    }
}
