/*
 * Tracks the last drawing size and builds a uniform scale matrix when that size changes.
 */
package net.fenrezo.android.handwrite.draw;

import android.graphics.Matrix;
import android.graphics.Rect;

//矩阵助手

public class MatrixHelper {
    private float drawWidth;
    private float drawHeight;

    public MatrixHelper(float width, float height) {
        drawHeight = height;
        drawWidth = width;
    }


    public Matrix onSizeChange(float width, float height) {
        // Scales by the smaller ratio so content fits both ways: 1000x500 to 500x400 gives
        // min(0.5, 0.8) = 0.5. The new size then becomes the base for the next call.
        float canvasRatioWidth = width / drawWidth;
        float canvasRatioHeight = height / drawHeight;
        float canvasRatio = Math.min(canvasRatioWidth, canvasRatioHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(canvasRatio, canvasRatio);
        this.drawWidth = width;
        this.drawHeight = height;
        return matrix;
    }

    /**
     * 当前笔迹矩阵数据是否需要重新规整
     */
    boolean isNeedChange(float width, float height, Rect viewRect) {
        return viewRect.width() > width || viewRect.height() > height;
    }
}
