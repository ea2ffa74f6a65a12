/*
 * Extends the base pen group with undo and recovery, listener callbacks and a dirty ("draft")
 * rectangle used for partial redraws. Pens move between mPenList and mRecoveryList under
 * listLocker. Undo moves the last finished pen to the recovery list, recovery moves it back, and
 * starting a new pen empties the recovery list. Each added point grows mDraftRect and records the
 * latest two points. After each draw the rectangle shrinks to the box around those two points, and
 * getDraftRect pads it by the last pen's width.
 */
package net.fenrezo.android.handwrite.draw.penGroup;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.handwrite.draw.OnPenFinishListener;
import net.fenrezo.android.handwrite.draw.pen.IPen;

/**
 * 绘画笔记组
 */

public class DrawPenGroup extends PenGroupBase {

    /**
     * Receives onPenStart, onPenFinish, onUndo and onRecovery; each call site checks it for null,
     * so leaving it unset is allowed.
     */
    private OnPenFinishListener mPenFinishListener;

    /**
     * Redo stack of undone pens; the last element is the one recovery restores next.
     */
    private List<IPen> mRecoveryList = new ArrayList<>();

    public void setPenFinishListener(OnPenFinishListener listener) {
        mPenFinishListener = listener;
    }

    /**
     * Region touched since the last draw, before padding; null means no point has been recorded
     * yet.
     */
    private Rect mDraftRect;

    /**
     * The most recent point and the one before it, kept across pens; nothing in this class resets
     * them to null.
     */
    private Point lastPoint;
    private Point secPoint;

    @Override
    public void undo() {
        synchronized (listLocker) {
            if (mPenList.size() > 0) {
                IPen lastPen = getLastPen();
                // An unfinished last pen is left alone, so undo does nothing while a stroke is in
                // progress.
                if (lastPen != null && lastPen.isFinish()) {
                    mPenList.remove(lastPen);
                    mRecoveryList.add(lastPen);

                    // The removed pen's drawing area becomes the region to repaint.
                    mDraftRect = lastPen.getDrawingRect();
                    if (mPenFinishListener != null) {
                        mPenFinishListener.onUndo();
                    }
                }
            }
        }
    }

    @Override
    public void recovery() {
        synchronized (listLocker) {
            IPen lastPen = getLastPen();
            // Restores only when no stroke is in progress, taking the most recently undone pen.
            if ((lastPen == null || lastPen.isFinish()) && mRecoveryList.size() > 0) {
                IPen recoverPen = mRecoveryList.get(mRecoveryList.size() - 1);

                mRecoveryList.remove(recoverPen);
                mPenList.add(recoverPen);
                mDraftRect = recoverPen.getDrawingRect();

                if (mPenFinishListener != null) {
                    mPenFinishListener.onRecovery();
                }
            }
        }
    }

    @Override
    public void draw(Canvas canvas, int offsetX, int offsetY) {
        super.draw(canvas, offsetX, offsetY);
        // Once all pens are painted, the dirty region shrinks to the last segment, so the next
        // region starts small.
        resetDraftRect();
    }

    @Override
    public void addPenPath(IPen pen) {
        super.addPenPath(pen);
        // A new stroke drops all undone pens, so they can no longer be recovered.
        mRecoveryList.clear();
        if (mPenFinishListener != null) {
            mPenFinishListener.onPenStart();
        }
    }

    @Override
    public void addPoint(float x, float y) {
        IPen lastPen = getLastPen();
        if (lastPen != null) {
            lastPen.addPoint(x, y);
        }

        // 将每个小笔记的草稿区域相并起来,得到整个Group的草稿区域
        if (mDraftRect != null) {
            mDraftRect.union((int) x, (int) y);
        } else {
            // The first point yields a zero-size rectangle at that point, which later union calls
            // extend.
            mDraftRect = new Rect((int) x, (int) y, (int) x, (int) y);
        }
        updateReservedPoint((int) x, (int) y);
    }

    @Override
    public void addPoint(PointF point) {
        this.addPoint(point.x, point.y);
    }

    /**
     * Moves the previous newest point into secPoint and stores the new one in lastPoint; the first
     * call fills only lastPoint.
     */
    private void updateReservedPoint(int x, int y) {
        if (lastPoint == null) {
            lastPoint = new Point(x, y);
            return;
        }

        if (secPoint == null) {
            secPoint = new Point(lastPoint.x, lastPoint.y);
            lastPoint.set(x, y);
            return;
        }

        secPoint.set(lastPoint.x, lastPoint.y);
        lastPoint.set(x, y);
    }

    /**
     * Applies the same matrix object to every pen currently in the list, under the list lock.
     */
    public void setMatrix(Matrix matrix) {
        synchronized (listLocker) {
            for (IPen pen : mPenList) {
                pen.setMatrix(matrix);
            }
        }
    }

    private void resetDraftRect() {
        if (lastPoint == null) {
            mDraftRect = null;
        } else if (secPoint == null) {
            mDraftRect = new Rect(lastPoint.x, lastPoint.y, lastPoint.x, lastPoint.y);
        } else {
            // Bounding box of the last two points: last (10,40) and previous (30,20) give left 10,
            // top 20, right 30, bottom 40.
            int left = lastPoint.x > secPoint.x ? secPoint.x : lastPoint.x;
            int right = lastPoint.x > secPoint.x ? lastPoint.x : secPoint.x;
            int top = lastPoint.y > secPoint.y ? secPoint.y : lastPoint.y;
            int bottom = lastPoint.y > secPoint.y ? lastPoint.y : secPoint.y;
            mDraftRect = new Rect(left,
                    top,
                    right,
                    bottom);
        }
    }

    @Override
    public void onFinish() {
        // Finishes the last pen first, so the listener sees the finished state.
        super.onFinish();
        if (mPenFinishListener != null) {
            mPenFinishListener.onPenFinish();
        }
    }

    @Override
    public Rect getDraftRect() {
        Rect rect;
        if (mDraftRect != null) {
            // 由于笔记有笔迹宽度,此处将每个草稿边框扩大笔迹宽度
            int extraLen = 50;
            IPen pen = getLastPen();
            if (pen != null) {
                // Pads by pen width plus 5, so rect (100,100,200,150) with width 8 pads by 13 to
                // (87,87,213,163); with no pen the padding stays 50.
                extraLen = (int) pen.getPenWidth() + 5;
            }
            rect = new Rect(mDraftRect.left - extraLen,
                    mDraftRect.top - extraLen,
                    mDraftRect.right + extraLen,
                    mDraftRect.bottom + extraLen);
        } else {
            // An empty rectangle at (1,1) is returned when no point has been recorded.
            rect = new Rect(1, 1, 1, 1);
        }
        return rect;
    }

    public Rect getDrawRect() {
        // Starts empty; Rect.union replaces an empty rectangle with the first non-empty one, so an
        // empty list returns (0,0,0,0).
        Rect rect = new Rect();
        for (IPen pen : mPenList) {
            rect.union(pen.getDrawingRect());
        }
        return rect;
    }

    public boolean canRecovery() {
        return mRecoveryList.size() > 0;
    }

    public boolean canUndo() {
        // True whenever any pen exists, including one still being drawn.
        return mPenList.size() > 0;
    }
}
