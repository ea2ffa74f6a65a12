/*
 * Describes a rectangular hole by two corner points held as a Rect, and builds a new clockwise
 * Path from it on each getPath call.
 */
package net.fenrezo.ensentol.model;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangular hole from its top-left to its bottom-right corner.
 */
public class XLG_Rectangle extends XLG_Shape {

    private Rect rect;

    public XLG_Rectangle(Point leftTop, Point rightBottom, Paint paint) {
        super(paint);
        // The Point coordinates are copied into the Rect, which does not reorder them, so leftTop
        // has to lie above and left of rightBottom.
        rect = new Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public Path getPath() {
        Path path = new Path();
        path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
        return path;
    }
}
