/*
 * Animates confetti-like pieces that fall from the top edge. A java.util.Timer calls
 * postInvalidate every 10 ms from its own thread. Each onDraw calls nextFrame, which adds four
 * pieces at most every 500 ms, then draws and advances every piece and drops those whose vertical
 * offset passes the measured height. The timer starts on construction and again on attach, and is
 * cancelled on detach. Because a cancelled TimerTask cannot be scheduled again, startDrawTimer
 * builds a new task whenever the old one was cleared.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SpillFlowerView extends View {

    /**
     * Palette picked by a random index from 0 to 4 in Flower.init, so it must keep at least five
     * entries.
     */
    private int[] colors = new int[]{
            0xFF83A0F0,
            0xFFEFFDFD,
            0xFFA5F4F8,
            0xFF58EC77,
            0xFFFD87FF
    };
    private List<Flower> mFlowers;
    private Timer mDrawTimer;
    /**
     * Half-size of each piece in pixels. With the 0.6 slant offset, a piece spans ±16 vertically
     * and ±25.6 horizontally around its start point.
     */
    public static final int mFlowerLength = 16;
    /**
     * Initial task, so the first startDrawTimer call from init has something to schedule. It uses
     * postInvalidate because run executes on the timer thread, not the UI thread.
     */
    private TimerTask mTimerTask = new TimerTask() {

        @Override
        public void run() {
            postInvalidate();
        }
    };

    private long lastCreateTime;   //最后创建纸片的时间

    public SpillFlowerView(Context context) {
        super(context);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mFlowers = new ArrayList<>();
        startDrawTimer();
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void startDrawTimer() {

        // stopDrawTimer nulls both fields. Recreating the task here is what lets a
        // detached-then-reattached view animate again.
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    postInvalidate();
                }
            };
        }

        // This guard keeps init and onAttachedToWindow from starting two timers. The task runs at
        // once and then every 10 ms.
        if (mDrawTimer == null) {
            mDrawTimer = new Timer();
            mDrawTimer.schedule(mTimerTask, 0, 10);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        nextFrame(canvas);
    }

    public void stopDrawTimer() {
        if (mDrawTimer != null) {
            mDrawTimer.cancel();
            mDrawTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startDrawTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopDrawTimer();
        super.onDetachedFromWindow();
    }

    private void nextFrame(Canvas canvas) {
        createFlower();

        int h = this.getMeasuredHeight();

        Flower flower;
        // An explicit iterator is used so pieces can be removed during the loop. A piece is still
        // drawn once on the frame it leaves.
        for (Iterator<Flower> it = mFlowers.iterator(); it.hasNext(); ) {
            flower = it.next();

            flower.onDraw(canvas);
            // The h > 0 test keeps all pieces while the view is not yet measured, because nothing
            // can be judged off-screen then.
            if (h > 0 && flower.getPositionY() > h) {
                it.remove();
            }
        }
    }

    private void createFlower() {
        //创建间隔
        if ((System.currentTimeMillis() - lastCreateTime) < 500) {
            return;
        }
        // lastCreateTime starts at 0, so the first frame always creates a batch.
        lastCreateTime = System.currentTimeMillis();

        // Falls back to 360 pixels until the view has been measured.
        int width = 360;
        if (this.getMeasuredWidth() > 0) {
            width = this.getMeasuredWidth();
        }
        int centerX = width / 2;
        // Each batch has two pieces from the left half drifting right and two from the right half
        // drifting left. For width 360, that means x in 0..180 and 180..360.
        mFlowers.add(new Flower(0, centerX, false));
        mFlowers.add(new Flower(centerX, width, true));
        mFlowers.add(new Flower(0, centerX, false));
        mFlowers.add(new Flower(centerX, width, true));
    }

    /**
     * Each piece's shape is built once around its start point. Motion and spin are applied
     * afterwards through canvas transforms, never by changing the path.
     */
    public class Flower {

        private int centerX;
        private int centerY;

        private int positionX;
        private int positionY;
        private Random mRandom = new Random();
        private Paint mPaint;
        private Path flowerPath;
        private int speed;
        private int speedX;
        private int rotate;

        public Flower(int minX, int maxX, boolean fromRight) {
            // Picks a uniform integer x in [minX, maxX]. For 0..180, Math.random() * 181 floored
            // gives 0 through 180.
            int x = (int) (Math.random() * (maxX - minX + 1)) + minX;
            init(x, 0, fromRight);
        }

        private void init(int x, int y, boolean fromRight) {
            centerX = x;
            centerY = y;
            flowerPath = new Path();
            // offsetHeight is 9.6. For x = 100 the corners are (74.4,-16), (84,16), (125.6,16) and
            // (116,-16), a slanted parallelogram that the default fill style closes.
            float offsetHeight = (float) (mFlowerLength * 0.6);
            flowerPath.moveTo(centerX - mFlowerLength - offsetHeight, centerY - mFlowerLength);
            flowerPath.lineTo(centerX - mFlowerLength, centerY + mFlowerLength);
            flowerPath.lineTo(centerX + mFlowerLength + offsetHeight, centerY + mFlowerLength);
            flowerPath.lineTo(centerX + mFlowerLength, centerY - mFlowerLength);

            Matrix m = new Matrix();
            // A random starting tilt of 1 to 90 degrees, about the start point.
            m.postRotate((int) (Math.random() * (90) + 1), centerX, centerY);
            flowerPath.transform(m);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
            int index = (int) (Math.random() * 5);
            mPaint.setColor(colors[index]);
            positionX = 0;
            // Falls 5 or 6 pixels per frame and drifts 2 or 3 pixels sideways. The sideways speed
            // is negated for right-half pieces so they drift toward the centre.
            speed = mRandom.nextInt(2) + 5;
            speedX = mRandom.nextInt(2) + 2;
            if (fromRight) {
                speedX = 0 - speedX;
            }

        }

        public int getPositionY() {
            return positionY;
        }

        /**
         * Drawing also advances the piece, so each call is one animation step. Position and
         * rotation change only as often as the view is redrawn.
         */
        public void onDraw(Canvas canvas) {

            // save and restore keep this piece's translate and rotate from carrying over to the
            // next piece.
            canvas.save();
            canvas.translate(positionX, positionY);
            // Rotates about the start point in path coordinates after translating, so each piece
            // spins about its own moved centre. Rotation grows by one degree per frame.
            canvas.rotate(rotate, centerX, centerY);
            canvas.drawPath(flowerPath, mPaint);
            positionX = positionX + speedX;

            rotate++;
            positionY += speed;
            canvas.restore();

        }

    }
}
