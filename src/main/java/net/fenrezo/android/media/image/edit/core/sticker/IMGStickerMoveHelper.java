/*
 * Turns touch events on a sticker view into dragging, rotating and scaling. One finger drags by
 * changing the translation, and a second finger switches the gesture to rotate-and-zoom until the
 * next first-finger down. Pointer-down, move and final up each post an event saying whether the
 * sticker sits over the trash strip. On release of a one-finger gesture the sticker is removed if
 * it is over the trash, or animated back to its gesture-start translation if it no longer overlaps
 * the image frame.
 */
package net.fenrezo.android.media.image.edit.core.sticker;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.edit.core.anim.IMGHomingAnimator;
import net.fenrezo.android.media.image.edit.core.homing.IMGHoming;
import net.fenrezo.android.media.image.edit.event.IMGTextOpeEvent;
import net.fenrezo.android.media.image.edit.view.IMGStickerView;

public class IMGStickerMoveHelper {

    private static final String TAG = "IMGStickerMoveHelper";
    private static final float MIN_SCALE = 0.3f;
    /**
     * Screen width less 100dp in pixels, computed once when the class loads; it caps the scaled
     * width that zoom may still grow.
     */
    private static final int MAX_SIZE = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100.0F);
    /**
     * True while a single finger drags; a second pointer clears it and only the next first-finger
     * down sets it again.
     */
    private boolean isMove = true;

    private IMGStickerView mView;

    private float mLastX, mLastY;
    private float mStartTransX, mStartTransY;
    private float oldDist;
    private float mDegrees;
    private IMGHomingAnimator mHomingAnimator;
    private boolean isOneFinger;

    public IMGStickerMoveHelper(IMGStickerView view) {
        mView = view;

    }

    public boolean onTouch(View v, MotionEvent event) {
        //记录触点坐标变化
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isOneFinger = true;
                isMove = true;
                // Raw screen coordinates are used so the offset is not skewed by the view moving
                // under the finger.
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                // Translation at gesture start is kept as the target for animating back.
                mStartTransX = mView.getTranslationX();
                mStartTransY = mView.getTranslationY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isMove = false;
                isOneFinger = false;
                // Distance and angle at the second pointer-down are the baselines that later moves
                // compare against.
                oldDist = spacing(event);
                mDegrees = getDegree(event);
                onActionChanged(event.getActionMasked());
                break;

            case MotionEvent.ACTION_UP:
                onActionChanged(event.getActionMasked());
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMove) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // Last point advances each move so only the new delta applies: a finger going
                    // from 100 to 130 moves the sticker 30 pixels.
                    float offsetX = x - mLastX;
                    float offsetY = y - mLastY;
                    v.setTranslationX(mView.getTranslationX() + offsetX);
                    v.setTranslationY(mView.getTranslationY() + offsetY);
                    mLastX = x;
                    mLastY = y;
                    onActionChanged(event.getActionMasked());
                } else {
                    // Pointer-up is not handled, so after one of two fingers lifts the gesture
                    // stays in rotate mode and lone-pointer moves are ignored.
                    if (event.getPointerCount() < 2) {
                        return true;
                    }
                    mView.setRotation(mView.getRotation() + getDegree(event) - mDegrees);
                    float newDist = spacing(event);
                    // The pointers are in the sticker's own frame, which already carries the
                    // scale applied so far (as it carries the rotation), so the ratio to the
                    // distance at pointer-down is the step still to apply. For example, fingers
                    // spread from 200 to 240 after a 1.1 growth read 240 / 1.1 and give 1.09 more,
                    // 1.2 in all.
                    zoom(newDist / oldDist);
                }
                break;
        }
        return true;
    }

    private void onActionChanged(int actionMasked) {
        // The sticker counts as in the trash when its top edge on screen lies below screen height
        // minus the trash strip, for example below 1800 on a 2000-pixel screen with a 200-pixel
        // strip.
        int bottomHeight = mView.getContext().getResources().getDimensionPixelOffset(R.dimen.image_text_trash_height);
        int rightHeight = DisplayUtil.getScreenHeight() - bottomHeight;
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        boolean inTrash = location[1] > rightHeight;
        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_MOVE:
                EventBusManager.post(new IMGTextOpeEvent(actionMasked, inTrash));
                break;
            case MotionEvent.ACTION_UP:
                EventBusManager.post(new IMGTextOpeEvent(actionMasked, inTrash));
                // A gesture that ever had a second finger only posts the event and neither removes
                // nor moves the sticker.
                if (!isOneFinger) {
                    break;
                }
                if (inTrash) {
                    mView.remove();
                } else {
                    onHoming();
                }
                break;
        }
    }

    /**
     * Builds the sticker's box from its position and measured size times scale, and returns false
     * when it starts animating back.
     */
    private boolean onHoming() {
        // Cancels any running animation first so it stops writing the translation.
        stopHoming();
        RectF imageRect = mView.getImageFrame();
        boolean result = true;
        float top = mView.getY();
        float bottom = top + mView.getMeasuredHeight() * mView.getScale();
        float left = mView.getX();
        float right = left + mView.getMeasuredWidth() * mView.getScale();
        if (imageRect != null) {
            // Strict comparisons mean edges that merely touch still count as overlap; a sticker
            // bottom at 480 above an image top at 500 is off the image.
            if (imageRect.top > bottom
                    || imageRect.bottom < top
                    || imageRect.left > right
                    || imageRect.right < left) {
                result = false;
                startHoming(new IMGHoming(mView.getTranslationX(), mView.getTranslationY(), 1, 0),
                        new IMGHoming(mStartTransX, mStartTransY, 1, 0));
            }
        }
        return result;
    }

    private void startHoming(IMGHoming startHoming, IMGHoming endHoming) {
        // The animator and its listener are created once and reused with fresh values; the
        // listener applies only x and y.
        if (mHomingAnimator == null) {
            mHomingAnimator = new IMGHomingAnimator();

            mHomingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    IMGHoming homing = (IMGHoming) animation.getAnimatedValue();
                    mView.setTranslationX(homing.x);
                    mView.setTranslationY(homing.y);
                }
            });
        }
        mHomingAnimator.setHomingValues(startHoming, endHoming);
        mHomingAnimator.start();
    }

    private void stopHoming() {
        if (mHomingAnimator != null) {
            mHomingAnimator.cancel();
        }
    }

    /**
     * Distance between the first two pointers in the view's coordinates.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 取旋转角度
     */
    private float getDegree(MotionEvent event) {
        float deltaX = event.getX(0) - event.getX(1);
        float deltaY = event.getY(0) - event.getY(1);
        // atan2 gives the angle of the vector from pointer one to pointer zero, in the range minus
        // 180 to 180 degrees once converted.
        double radians = Math.atan2(deltaY, deltaX);

        return (float) Math.toDegrees(radians);
    }

    private void zoom(float scale) {
        // Each limit is tested before the step, so one step may carry past it; a factor of exactly
        // 1 takes the shrink branch.
        if (scale > 1) {
            if (mView.getMeasuredWidth() * mView.getScale() < MAX_SIZE) {
                mView.addScale(scale);
            }
        } else {
            if (mView.getScale() > MIN_SCALE) {
                mView.addScale(scale);
            }
        }
    }
}
