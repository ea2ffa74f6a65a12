/*
 * Base stroke that keeps its points in a list and tracks the screen box they cover. While the
 * stroke is open, getDrawingRect recomputes the box from the points; after onFinish it returns the
 * box cached at that moment. Both boxes are grown by the pen width on every side, clamped at zero
 * on the left and top. setMatrix maps every point in place and then rebuilds the cached box.
 */
package net.fenrezo.android.handwrite.draw.pen;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public abstract class PenBase implements IPen {
    protected int mPenColor;
    private IPen.PenType mPenType;
    public float mPenWidth;
    private Rect mRect;
    private boolean mPathFinished = false;
    private String penId;
    protected ArrayList<PointF> mPointFs = null;

    public PenBase(IPen.PenType penType, float penWidth, int penColor) {
        this.mPointFs = new ArrayList<>();
        mPenType = penType;
        mPenWidth = penWidth;
        mPenColor = penColor;
    }

    @Override
    public void addPoint(PointF pointF) {
        this.mPointFs.add(pointF);
    }

    @Override
    public void addPoint(float x, float y) {
        PointF drawPointF = new PointF(x, y);
        // A second point equal to the first is replaced by one shifted by (1,1), so a tap yields
        // two distinct points: (5,5) then (5,5) stores (5,5),(6,6).
        if (getPointCount() == 1) {
            if (drawPointF.equals(getPoint(0))) {
                addPoint(new PointF(x + 1, y + 1));
                return;
            }
        }
        addPoint(drawPointF);
    }

    @Override
    public void onFinish() {
        mPathFinished = true;
        // Caches the box at finish time; later point changes do not update it except through
        // setMatrix.
        mRect = getDrawingRect();
    }

    public PointF getPoint(int index) {
        return mPointFs.get(index);
    }

    public int getPointCount() {
        return mPointFs.size();
    }

    @Override
    public void removeAllPoints() {
        mPointFs.clear();
    }

    @Override
    public Rect getDrawingRect() {
        return mPathFinished ? (mRect != null ? mRect : getFinishRect()) : getRect();
    }

    private Rect getFinishRect() {
        // Bounds are built point by point, then padded by mPenWidth: points (10,20),(30,5) with
        // width 4 give (10,5,30,20), then (6,1,34,24). With no points the box stays empty.
        mRect = new Rect();
        for (int i = 0; i < mPointFs.size(); i++) {
            PointF point = mPointFs.get(i);
            if (i == 0) {
                mRect.set((int) point.x, (int) point.y, (int) point.x, (int) point.y);
            } else {
                mRect.union((int) point.x, (int) point.y);
            }
        }
        if (!mPointFs.isEmpty()) {
            mRect.union((int) (mRect.left - mPenWidth > 0 ? mRect.left - mPenWidth : 0),
                    (int) (mRect.top - mPenWidth > 0 ? mRect.top - mPenWidth : 0),
                    (int) (mRect.right + mPenWidth),
                    (int) (mRect.bottom + mPenWidth)
            );
        }
        return mRect;
    }

    //是否有变化 无刷新 只重绘新增点的范围
    private int lastDrawnIndex = 0;

    protected Rect getRect() {
        Rect updateRect;
        int curPointCount = getPointCount();
        // With no points yet, a zero-size box at (100,100) is used; with width 4 the padding below
        // turns it into (96,96,104,104).
        if (curPointCount <= 0) {
            updateRect = new Rect(100, 100, 100, 100);
        } else if (lastDrawnIndex == 0) {
            PointF point0 = mPointFs.get(0);
            // Starts one pixel wide, so even a single point gives a non-empty box.
            updateRect = new Rect((int) point0.x, (int) point0.y, (int) point0.x + 1, (int) point0.y + 1);
            for (int i = 0; i < curPointCount; i++) {
                PointF point = mPointFs.get(i);
                updateRect.union((int) point.x, (int) point.y);
            }
        } else {
            int limit = 0;
            if (lastDrawnIndex - 2 > 0) limit = lastDrawnIndex - 2;
            PointF lastPoint = mPointFs.get(limit);
            updateRect = new Rect((int) lastPoint.x, (int) lastPoint.y, (int) lastPoint.x, (int) lastPoint.y);
            for (int i = limit + 1; i < curPointCount; i++) {
                PointF point = mPointFs.get(i);
                updateRect.union((int) point.x, (int) point.y);
            }

        }
        //处理笔高宽 底部数据

        updateRect.union((int) (updateRect.left - mPenWidth > 0 ? updateRect.left - mPenWidth : 0),
                (int) (updateRect.top - mPenWidth > 0 ? updateRect.top - mPenWidth : 0),
                (int) (updateRect.right + mPenWidth),
                (int) (updateRect.bottom + mPenWidth)
        );
        return updateRect;
    }

    @Override
    public PenType getPenType() {
        return mPenType;
    }

    @Override
    public boolean isFinish() {
        return mPathFinished;
    }

    @Override
    public List<PointF> getPoints() {
        // Returns a new list, though it holds the same PointF objects.
        return new ArrayList<>(mPointFs);
    }

    @Override
    public float getPenWidth() {
        return mPenWidth;
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Packs the points as x,y pairs for Matrix.mapPoints, writes the results back into the
        // same PointF objects, then rebuilds the cached box.
        float[] srcPoints = new float[mPointFs.size() * 2];
        float[] dstPoints = new float[mPointFs.size() * 2];
        for (int i = 0; i < mPointFs.size(); i++) {
            PointF pointF = mPointFs.get(i);
            srcPoints[i * 2] = pointF.x;
            srcPoints[i * 2 + 1] = pointF.y;
        }
        // Appends a (1,1) translation to the passed Matrix itself, so each point is shifted one
        // pixel after the other transforms.
        matrix.postTranslate(1, 1);
        matrix.mapPoints(dstPoints, srcPoints);
        for (int i = 0; i < mPointFs.size(); i++) {
            PointF pointF = mPointFs.get(i);
            pointF.x = dstPoints[i * 2];
            pointF.y = dstPoints[i * 2 + 1];
        }
        //更新矩形
        getFinishRect();
    }

    @Override
    public String getPenId() {
        return penId;
    }

    @Override
    public String setPenId(String id) {
        return null;
    }
}
