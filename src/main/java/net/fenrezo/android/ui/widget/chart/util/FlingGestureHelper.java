/*
 * Turns touch gestures on a view into a rotation angle for a ring-shaped chart. A
 * GestureDetectorCompat built in the constructor drives a private listener. A drag converts the
 * finger's movement into a change of angle about mPointCenter through RotateUtil and stores the
 * total, normalised to [0, 2π). A fling starts the Scroller along the dominant axis, and a new
 * touch-down stops any running fling. Each change invalidates the view so it redraws.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 使用该helper 作用于对应的view上
 */

public class FlingGestureHelper {
    private GestureDetectorCompat mDetector;
    private Scroller mScroller;

    private View mView;

    private PointF mPointCenter;//旋转的中心点

    private double mPerimeter;//总周长
    private double mRotateAngle;//旋转角度

    private float mFlingPoint;//滑动点

    private double mRotateOrientation;//旋转方向

    public FlingGestureHelper(View view) {
        mView = view;
        mScroller = new Scroller(mView.getContext());
        mDetector = new GestureDetectorCompat(mView.getContext(), new GestureListener());
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The fling runs along whichever axis has the greater speed and is bounded to one
            // perimeter either side of the release point. Equal speeds start no fling but still
            // invalidate the view.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {//横向滑动
                mFlingPoint = e2.getX();
                mScroller.fling(
                        (int) e2.getX(), 0, (int) velocityX, 0,
                        (int) (-mPerimeter + e2.getX()), (int) (mPerimeter + e2.getX()),
                        0, 0
                );
            } else if (Math.abs(velocityY) > Math.abs(velocityX)) {//竖向滑动
                mFlingPoint = e2.getY();
                mScroller.fling(
                        0, (int) e2.getY(), 0, (int) velocityY,
                        0, 0, (int) (-mPerimeter + e2.getY()), (int) (mPerimeter + e2.getY())
                );
            }
            mView.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            double lastDegree = mRotateAngle;
            PointF lastPoint = new PointF(e2.getX() - distanceX, e2.getY() - distanceY);
            PointF present = new PointF(e2.getX(), e2.getY());
            // Returns the old angle minus the new one, and a move across quadrants yields 0, so
            // that step adds nothing.
            double size = RotateUtil.getRotateAngle(lastPoint, present, mPointCenter);

            handleRotate(lastDegree + size);
            // Keeps the signed size of the last step as the rotation direction.
            mRotateOrientation = size;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    private void handleRotate(double rotateDegree) {
        // Normalising keeps the accumulated angle within [0, 2π) however many turns are made.
        mRotateAngle = RotateUtil.getNormalizedAngle(rotateDegree);
        mView.invalidate();
    }


}
