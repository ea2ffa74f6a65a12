/*
 * Solid pen stroke that draws its points as a smoothed path with a round-capped, anti-aliased
 * Paint. It also reports the small area changed by its newest segment. Colour and width are fixed
 * into the Paint at construction, so they do not follow later changes to mPenWidth.
 */
package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

public class PenSolid extends PenBase {
    private Paint penAttr;

    public PenSolid(float penWidth, int penColor) {
        super(PenType.PEN, penWidth, penColor);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(penWidth);
        penAttr = new Paint(Paint.ANTI_ALIAS_FLAG);
        penAttr.setColor(mPenColor);
        penAttr.setStyle(Paint.Style.STROKE);
        penAttr.setStrokeJoin(Paint.Join.ROUND);
        penAttr.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is one pixel wider than the pen width, and corners are rounded with a radius
        // equal to the pen width.
        penAttr.setStrokeWidth(mPenWidth + 1);
        penAttr.setPathEffect(cornerPathEffect);
    }

    @Override
    public void draw(Canvas cacheCanvas, int xOffset, int yOffset) {
        int pointCount = getPointCount();
        cacheCanvas.save();
        cacheCanvas.translate(xOffset, yOffset);
        // Fewer than two points draw nothing.
        if (pointCount > 1) {
            Path path = new Path();
            PointF lastPoint = getPoint(0);
            path.moveTo(lastPoint.x, lastPoint.y);
            boolean isPixel = true;
            for (int i = 1; i < mPointFs.size(); i++) {
                PointF nowPoint = getPoint(i);
                // Each step uses the previous point as control and the midpoint to the current
                // point as end, so the path stops at the midpoint of the last two points, not at
                // the last point.
                path.quadTo(lastPoint.x, lastPoint.y, (nowPoint.x + lastPoint.x) / 2, (nowPoint.y + lastPoint.y) / 2);
                if (isPixel) {
                    isPixel = lastPoint.equals(nowPoint);
                }
                lastPoint = nowPoint;
            }

            // isPixel stays true only when every point equals the one before, meaning all points
            // coincide; then a single dot is drawn instead of the path.
            if (isPixel) {
                // 瞬间点的绘制
                cacheCanvas.drawPoint(lastPoint.x, lastPoint.y, penAttr);
            } else {
                cacheCanvas.drawPath(path, penAttr);
            }
        }
        cacheCanvas.restore();
    }

    @Override
    public Rect getDraftRect() {
        // The box covers the last two points plus the one before them, padded by the pen width
        // without clamping: (2,3),(8,1) with width 5 give (-3,-4,13,8). It is null with fewer than
        // two points.
        int endIndex = getPointCount();
        if (endIndex > 1) {
            PointF lastPoint = this.getPoint(endIndex - 2);
            PointF nowPoint = this.getPoint(endIndex - 1);
            int minx = (int) (nowPoint.x > lastPoint.x ? lastPoint.x : nowPoint.x);
            int maxx = (int) (nowPoint.x < lastPoint.x ? lastPoint.x : nowPoint.x);
            int miny = (int) (nowPoint.y > lastPoint.y ? lastPoint.y : nowPoint.y);
            int maxy = (int) (nowPoint.y < lastPoint.y ? lastPoint.y : nowPoint.y);
            Rect resultRect = new Rect(minx, miny, maxx, maxy);
            if (endIndex > 2) {
                PointF padPoint = this.getPoint(endIndex - 3);
                resultRect.union((int) padPoint.x, (int) padPoint.y);
            }
            resultRect.set(resultRect.left - (int) mPenWidth, resultRect.top - (int) mPenWidth,
                    resultRect.right + (int) mPenWidth, resultRect.bottom + (int) mPenWidth);
            return resultRect;
        }
        return null;
    }

}
