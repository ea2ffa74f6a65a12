/*
 * Angle helpers for rotation about a centre on a screen whose y axis points down; normalised
 * angles are radians in [0, 2π).
 */
package net.fenrezo.commons.widget.chart.util;

import android.graphics.PointF;

public class RotateUtil {
    public static final double CIRCLE_ANGLE = 2 * Math.PI;


    public static double getRotateAngle(PointF firstPoint, PointF currentPoint, PointF mPointCenter) {
        //滑动的方向是哪个象限的
        int firstQuadrant = getQuadrant(firstPoint, mPointCenter);
        int currentQuadrant = getQuadrant(currentPoint, mPointCenter);
        double firstAngle = getAngle(firstPoint, mPointCenter);
        double currentAngle = getAngle(currentPoint, mPointCenter);
        // Points in different quadrants, or one point on an axis line and the other off it, give
        // 0.
        if (firstQuadrant == currentQuadrant) {
            return firstAngle - currentAngle;
        }
        return 0;
    }


    /**
     * 根据点相对中心点的位置算出角度
     */
    public static double getAngle(PointF point, PointF mPointCenter) {
        float tempX = point.x - mPointCenter.x;
        // Flips y so that up is positive; a point 10 right of and 10 above the centre gives
        // atan(1) = π/4.
        float tempY = mPointCenter.y - point.y;
        return getNormalizedAngle(Math.atan(tempY / tempX));
    }

    /**
     * 获得数学坐标的象限
     */
    public static int getQuadrant(PointF point, PointF mPointCenter) {
        float x = point.x;
        float y = point.y;
        // A point on either axis line through the centre returns -1.
        if (x > mPointCenter.x) {
            if (y > mPointCenter.y) {
                return 4;
            } else if (y < mPointCenter.y) {
                return 1;
            }
        } else if (x < mPointCenter.x) {
            if (y > mPointCenter.y) {
                return 3;
            } else if (y < mPointCenter.y) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * 获取一个实际的角度
     */
    public static double getNormalizedAngle(double angle) {
        // Adds full turns until the angle is non-negative, then wraps it: -π/2 gives 3π/2 and 5π
        // gives π.
        while (angle < 0) {
            angle = angle + CIRCLE_ANGLE;
        }
        return angle % CIRCLE_ANGLE;
    }


}
