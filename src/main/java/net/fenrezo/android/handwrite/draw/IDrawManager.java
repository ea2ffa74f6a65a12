/*
 * Declares a drawing manager's operations: binding to a SurfaceView, release, its pen group, draw,
 * clear, undo and recovery.
 */
package net.fenrezo.android.handwrite.draw;

import android.view.SurfaceView;

import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;

/**
 * 绘制管理器 类似 Control
 */
public interface IDrawManager {

    void bindSurface(SurfaceView surfaceView);

    void release();

    IPenGroup getPenGroup();

    void draw();

    void clear();

    void undo();

    void recovery();
}
