/*
 * Draws an animated glow around a view's border. Two stroked paths each cover half of the
 * rectangle, and the mirrored linear gradient on each paint is shifted sideways so the bright band
 * appears to flow. The host view calls onDraw from its own drawing, which lazily builds both paths
 * from the measured size. start runs a 50 ms timer that shifts the two gradients in opposite
 * directions and requests a redraw, and stop cancels that timer.
 */
package net.fenrezo.app.learnrecord.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import java.util.TimerTask;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.helper.TimerHelper;

public class BorderEffectsHelper {

    //底虚线的颜色值
    private static int[] COLORS = new int[]{
            0x20ffffff, 0x20ffffff,
            0xffffffff, 0x20ffffff, 0x20ffffff};

    //底虚线每个颜色持续长度
    private static float[] POSITION = new float[]{0.0f, 0.2f, 0.5f, 0.7f, 1};
    //画笔的宽度
    private static final int PAINT_WIDTH = DisplayUtil.dip2px(5);
    //流动速度
    private static final int SPEED = DisplayUtil.dip2px(8);

    private int mViewWidth, mViewHeight;

    private View mView;
    private TimerHelper mTimerHelper;

    private DrawHolder leftHolder;
    private DrawHolder rightHolder;

    public BorderEffectsHelper(View view) {
        mView = view;
    }

    public void onDraw(Canvas canvas) {
        // Zero width means init has not run yet; while the view is still unmeasured, init repeats
        // on later draws until a non-zero width appears.
        if (mViewWidth == 0) {
            init();
        }
        leftHolder.draw(canvas);
        rightHolder.draw(canvas);
    }

    private void init() {
        mViewWidth = mView.getMeasuredWidth();
        mViewHeight = mView.getMeasuredHeight();
        Path leftPath = new Path();
        // Starts half a stroke in from the corner, e.g. x = 7 for a 15 px stroke, so it begins
        // where the other path's stroke along the left edge ends instead of painting over it.
        leftPath.moveTo(PAINT_WIDTH / 2, 0);
        leftPath.lineTo(mViewWidth, 0);
        leftPath.lineTo(mViewWidth, mViewHeight);
        leftHolder = new DrawHolder(COLORS, POSITION, leftPath);

        Path rightPath = new Path();
        rightPath.moveTo(mViewWidth - PAINT_WIDTH / 2, mViewHeight);
        rightPath.lineTo(0, mViewHeight);
        rightPath.lineTo(0, 0);
        rightHolder = new DrawHolder(COLORS, POSITION, rightPath);
    }

    public void change() {
        if (rightHolder != null) {
            // Opposite signs make both halves flow the same way round the rectangle, because the
            // left path runs along the top edge and the right path runs back along the bottom.
            rightHolder.move(-SPEED);
        }
        if (leftHolder != null) {
            leftHolder.move(SPEED);
        }
    }

    public void start() {
        if (mTimerHelper == null) {
            mTimerHelper = new TimerHelper();
        }
        mTimerHelper.startTimer(new TimerTask() {
            @Override
            public void run() {
                change();
                if (mView != null) {
                    // postInvalidate is used because this runs on the timer thread, not the UI
                    // thread.
                    mView.postInvalidate();
                }
            }
        }, 0, 50);
    }

    public void stop() {
        mTimerHelper.stopTimer();
    }

    private class DrawHolder {

        private int[] mColors;
        private float[] mPositions;
        private Path mPath;
        private Paint mPaint;
        private LinearGradient shader;
        private Matrix matrix;

        public DrawHolder(int[] colors, float[] positions, Path path) {
            mColors = colors;
            mPositions = positions;
            mPath = path;
            mPaint = new Paint();
            mPaint.setStrokeWidth(PAINT_WIDTH);
            mPaint.setStyle(Paint.Style.STROKE);
            shader = new LinearGradient(0, 0, mViewWidth, mViewHeight,
                    mColors, mPositions, Shader.TileMode.MIRROR);
            matrix = new Matrix();
            mPaint.setShader(shader);
        }

        public synchronized void draw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Translations accumulate in the matrix, so after n ticks the gradient is offset by n ×
         * dis pixels; MIRROR tiling keeps the colours continuous at any offset.
         */
        public synchronized void move(int dis) {
            matrix.postTranslate(dis, 0);
            shader.setLocalMatrix(matrix);
        }
    }
}
