/*
 * Turns touch gestures on a view into rotation about a centre point. The GestureDetectorCompat
 * passes events to its GestureListener. A down stops any running fling, a fling starts the
 * Scroller along its dominant axis, and a scroll adds the swept angle about mPointCenter to
 * mRotateAngle through handleRotate, which normalises the angle and redraws the view.
 */
package net.fenrezo.commons.widget.chart.util;

import android.graphics.PointF;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

public class FlingGestureHelper {
    private GestureDetectorCompat mDetector;
    private View mView;
    //中心点坐标
    private PointF mPointCenter;
    //圆的周长
    private double mPerimeter;
    //初始化旋转角度
    private double mRotateAngle;
    //旋转方向
    private double mRotateOrientation;
    private float mFlingPoint;
    private Scroller mScroller;

    public FlingGestureHelper(View view) {
        mView = view;
        mScroller = new Scroller(mView.getContext());
        mDetector = new GestureDetectorCompat(mView.getContext(), new GestureListener());
    }

    private void handleRotate(double rotateAngle) {
        // Keeps the shared angle in [0, 2π), so repeated scrolls cannot make it grow without
        // bound.
        mRotateAngle = RotateUtil.getNormalizedAngle(rotateAngle);
        mView.invalidate();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling so a new touch takes over at once. Returning true lets the
            // detector go on to report scroll and fling.
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //左到右
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                mFlingPoint = e2.getX();
                mScroller.fling((int) e2.getX(), 0, (int) velocityX,
                        0, (int) (-mPerimeter + e2.getX()), (int) (mPerimeter + e2.getX()), 0, 0);
            }
            //上到下
            else if (Math.abs(velocityY) > Math.abs(velocityX)) {
                mFlingPoint = e2.getY();
                mScroller.fling(0, (int) e2.getY(), 0,
                        (int) velocityY, 0, 0, (int) (-mPerimeter + e2.getY()), (int) (mPerimeter + e2.getY()));
            }
            mView.invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        /**
         * @param e1        移动的时候，第一个event的位置
         * @param e2        移动的时候，当前event的位置
         * @param distanceX 移动的时候相对于上一个位置的X距离
         * @param distanceY 移动的时候相对于上一个位置的Y距离
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            double orignalAngle = mRotateAngle;
            //前一个点的坐标
            PointF firstPoint = new PointF(e2.getX() - distanceX, e2.getY() - distanceY);
            //当前点的坐标
            PointF currentPoint = new PointF(e2.getX(), e2.getY());
            // The angle swept between the two points about the centre, which is 0 when they lie in
            // different quadrants. It is added to the angle held before this event.
            double tempAngle = RotateUtil.getRotateAngle(firstPoint, currentPoint, mPointCenter);
            double rotateAngle = tempAngle + orignalAngle;

            //旋转角度
            handleRotate(rotateAngle);
            mRotateOrientation = tempAngle;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
