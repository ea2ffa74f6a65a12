/*
 * Copies a pen's points into LatexPoints, truncating coordinates to int (3.9 becomes 3). The
 * points are numbered consecutively from startIndex, so a 3-point pen starting at index 5 gets 5,
 * 6 and 7.
 */
package net.fenrezo.android.handwrite.model;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.handwrite.draw.pen.IPen;

public class LatexPen {

    private List<LatexPoint> points = new ArrayList<>();

    public LatexPen(IPen pen, int startIndex) {
        int index = startIndex;
        for (PointF point : pen.getPoints()) {
            points.add(new LatexPoint((int) point.x, (int) point.y, index++));
        }
    }

    public List<LatexPoint> getPoints() {
        return points;
    }

    public void setPoints(List<LatexPoint> points) {
        this.points = points;
    }
}
