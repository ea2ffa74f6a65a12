package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

/**
 * One stroke of the handwriting board: its points, how it draws, and the area it covers.
 */
public interface IPen {

    enum PenType {
        PEN
    }

    void addPoint(PointF pointF);

    void addPoint(float x, float y);

    void onFinish();

    boolean isFinish();

    void removeAllPoints();

    List<PointF> getPoints();

    PenType getPenType();

    float getPenWidth();

    void setMatrix(Matrix matrix);

    String getPenId();

    String setPenId(String id);

    void draw(Canvas canvas, int offsetX, int offsetY);

    /**
     * The area touched since the stroke was last drawn, while it is being written.
     */
    Rect getDraftRect();

    /**
     * The whole area of the stroke once it is finished.
     */
    Rect getDrawingRect();
}
