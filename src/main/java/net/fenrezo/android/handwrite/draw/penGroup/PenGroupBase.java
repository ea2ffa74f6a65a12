/*
 * Holds an ordered list of pens and routes group-level actions to the newest pen. The list is
 * guarded by listLocker, which subclasses also use. Adding a pen finishes the previous unfinished
 * one and marks the group unfinished, while onFinish and clear mark it finished. Points always go
 * to the last pen in the list.
 */
package net.fenrezo.android.handwrite.draw.penGroup;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.handwrite.draw.pen.IPen;

/**
 * 绘画笔记组
 */

public abstract class PenGroupBase implements IPenGroup {

    ArrayList<IPen> mPenList = new ArrayList<>();
    /**
     * Guards mPenList; DrawPenGroup synchronizes on the same object.
     */
    public final Object listLocker = new Object();

    /**
     * 笔迹是否完结
     */
    private boolean mPathFinished;

    /**
     * 添加笔迹到笔记中
     */
    @Override
    public void addPenPath(IPen pen) {
        synchronized (listLocker) {
            // 上一个笔迹未完结时,先将其结束
            if (!isLastPenFinished()) {
                IPen lastPen = getLastPen();
                if (lastPen != null) {
                    lastPen.onFinish();
                }
            }
            mPenList.add(pen);
            // The group stays unfinished until onFinish or clear.
            mPathFinished = false;
        }
    }

    @Override
    public void addPoint(float x, float y) {
        // No-op when the group has no pens.
        IPen lastPen = getLastPen();
        if (lastPen != null) {
            lastPen.addPoint(x, y);
        }
    }

    @Override
    public void addPoint(PointF point) {
        IPen lastPen = getLastPen();
        if (lastPen != null) {
            lastPen.addPoint(point);
        }
    }

    IPen getLastPen() {
        synchronized (listLocker) {
            // Returns null when the list is empty.
            IPen tag = null;
            if (mPenList.size() > 0) {
                tag = mPenList.get(mPenList.size() - 1);
            }
            return tag;
        }
    }

    @Override
    public boolean isLastPenFinished() {
        // An empty group counts as finished.
        return getLastPen() != null ? getLastPen().isFinish() : true;
    }

    @Override
    public void onFinish() {
        IPen lastPen = getLastPen();
        if (lastPen != null) {
            lastPen.onFinish();
            // The flag changes only when a pen exists; on an empty group it keeps its previous
            // value.
            mPathFinished = true;
        }
    }

    /**
     * 笔记是否完结
     */
    @Override
    public boolean isFinish() {
        return mPathFinished;
    }

    /**
     * 绘制笔记
     */
    @Override
    public void draw(Canvas canvas, int vX, int vY) {
        synchronized (listLocker) {
            for (IPen pen : mPenList) {
                pen.draw(canvas, vX, vY);
            }
        }
    }

    /**
     * 返回最后一个笔迹的草稿范围
     */
    @Override
    public Rect getDraftRect() {
        // An empty group yields an empty rectangle at (1,1) instead of null.
        return mPenList.size() >= 1 ?
                getLastPen().getDraftRect() : new Rect(1, 1, 1, 1);
    }

    @Override
    public List<IPen> getPens() {
        // Returns the live list, so changes made through it affect the group.
        return mPenList;
    }

    @Override
    public void clear() {
        synchronized (listLocker) {
            mPenList.clear();
            // A cleared group counts as finished.
            mPathFinished = true;
        }
    }
}
