/*
 * Defines a group of pen strokes: a new pen is added, points go to it, and then it is finished.
 * The group also draws itself, reports a dirty rectangle, and supports undo and recovery.
 */
package net.fenrezo.android.handwrite.draw.penGroup;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.List;

import net.fenrezo.android.handwrite.draw.pen.IPen;

public interface IPenGroup {

    void addPenPath(IPen penPath);

    void addPoint(float x, float y);

    void addPoint(PointF point);

    void clear();

    boolean isLastPenFinished();

    void onFinish();

    boolean isFinish();

    void draw(Canvas canvas, int offsetX, int offsetY);

    Rect getDraftRect();

    List<IPen> getPens();

    void undo();

    void recovery();
}
