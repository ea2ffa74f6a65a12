/*
 * Angle helpers in radians for rotating a ring by dragging, with y measured upward from the centre
 * rather than downward as on the canvas. getRotateAngle combines getQuadrant and getAngle to give
 * the signed turn between two touch points.
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;

/**
 * 旋转圆环所用的工具类
 */

public class RotateUtil {

    public static final double CIRCLE_ANGLE = 2 * Math.PI;

    /**
     * 获取两点用于旋转的角度，即需要旋转的角度
     */
    public static double getRotateAngle(PointF oldPoint, PointF newPoint, PointF center) {
        // Only moves within one quadrant are measured. Points on an axis through the centre get
        // −1, so two such points also match and are measured.
        int preQuadrant = getQuadrant(oldPoint, center);
        int postQuadrant = getQuadrant(newPoint, center);
        double preAngle = getAngle(oldPoint, center);
        double postAngle = getAngle(newPoint, center);

        if (preQuadrant == postQuadrant) {
            //在同一象限，即可计算
            return preAngle - postAngle;
        } else {
            //不在同一象限时不计算
            return 0;
        }
    }


    /**
     * 判断某个点相对于中心点所处的角度,角度范围为[0,2PI)
     *
     * @return 某个点相对于中心点所处的角度
     */
    public static double getAngle(PointF point, PointF center) {
        //由于是Canvas，因此x轴正方向，y轴负方向
        float Xpos = point.x - center.x;
        float Ypos = center.y - point.y;
        // atan of y over x gives a value in (−π/2, π/2), and normalising maps its negative results
        // into [0, 2π).
        double angle = Math.atan(Ypos / Xpos);

        angle = getNormalizedAngle(angle);
        return angle;
    }

    /**
     * 判断某个点相对于中心点所处的象限
     *
     * @return 1为第一象限、2为第二象限,3为第三象限、4为第四象限，否则返回-1
     */
    public static int getQuadrant(PointF point, PointF center) {
        //由于是Canvas，因此x轴正方向，y轴负方向
        if (point.x > center.x) {
            //在第一或第四象限
            if (point.y > center.y) {
                // Canvas y grows downward, so a point below and to the right of the centre is in
                // the fourth quadrant.
                return 4;
            } else if (point.y < center.y) {
                return 1;
            }
        } else if (point.x < center.x) {
            //在第二或第三象限
            if (point.y > center.y) {
                return 3;
            } else if (point.y < center.y) {
                return 2;
            }
        }
        return -1;
    }

    public static double getNormalizedAngle(double rotate) {
        //小于0则转为大于0，
        while (rotate < 0) {
            rotate += CIRCLE_ANGLE;
        }
        //取模到[0,2PI)
        rotate = rotate % CIRCLE_ANGLE;
        return rotate;
    }
}
