/*
 * Draws falling confetti. From construction, a java.util.Timer requests a redraw every 10 ms. Each
 * onDraw adds four small rotated shapes if at least 250 ms have passed since the last batch, then
 * draws every shape and moves it along. Shapes spawn along the top edge: those from the left half
 * drift right and those from the right half drift left. They fall 4 or 5 px per frame, turn one
 * degree per frame, and are removed once past the bottom. The timer runs until stopDrawTimer
 * cancels it.
 */
package net.fenrezo.xuelets.challenge.view;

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
    private List<Flower> mFlowers;
    private Timer mDrawTimer;
    private long lastCreateTime;

    public SpillFlowerView(Context context) {
        super(context);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpillFlowerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFlowers = new ArrayList<>();
        // startDrawTimer is called only here, so after stopDrawTimer the view no longer schedules
        // its own redraws.
        startDrawTimer();

        setBackgroundColor(Color.TRANSPARENT);
    }

    private void startDrawTimer() {
        if (mDrawTimer == null) {
            mDrawTimer = new Timer();
            mDrawTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it uses postInvalidate
                    // rather than invalidate.
                    SpillFlowerView.this.postInvalidate();
                }
            }, 0, 10);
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
    }

    private void nextFrame(Canvas canvas) {
        createFlower();
        int measuredHeight = getMeasuredHeight();
        Iterator<Flower> it = mFlowers.iterator();
        while (it.hasNext()) {
            Flower next = it.next();
            next.onDraw(canvas);
            // Before measuring, the height is 0 and every shape passes y 0 after its first frame;
            // the check keeps shapes alive until the view has a real height.
            if (measuredHeight > 0 && next.getPositionY() > measuredHeight) {
                it.remove();
            }
        }
    }

    private void createFlower() {
        // The 250 ms gap caps creation at four shapes per batch, about 16 per second.
        if (System.currentTimeMillis() - lastCreateTime >= 250) {
            lastCreateTime = System.currentTimeMillis();
            int w;
            if (getMeasuredWidth() > 0) {
                w = getMeasuredWidth();
            } else {
                // 360 is used as the width until the view has been measured.
                w = 360;
            }
            // Spawns in the left half get isReverse false and a positive speedX, so they drift
            // right; spawns in the right half drift left.
            mFlowers.add(new Flower(0, w / 2, false));
            mFlowers.add(new Flower(w / 2, w, true));
            mFlowers.add(new Flower(0, w / 2, false));
            mFlowers.add(new Flower(w / 2, w, true));
        }
    }


    public class Flower {
        private Paint mPaint;
        private int positionY, centerY;
        private int positionX, centerX;
        private int rotate;
        private int speed, speedX;
        private Path flowerPath;
        private Random mRandom;

        private boolean isAddPosition = true;
        private int range;

        public Flower(int start, int end, boolean isReverse) {
            // Picks x in [start, end] inclusive: for start 0 and end 180, (181 * random) is
            // floored into 0..180.
            init((int) ((end - start + 1) * Math.random()) + start, 0, isReverse);
        }

        private void init(int positionX, int positionY, boolean isReverse) {
            this.centerX = positionX;
            this.centerY = positionY;
            mRandom = new Random();
            flowerPath = new Path();
            // The shape is built in absolute coordinates around (centerX, centerY); positionX and
            // positionY are offsets from that spot, applied by the translate in onDraw.
            flowerPath.moveTo(this.centerX - 8, this.centerY - 8);
            flowerPath.lineTo(this.centerX - 12, this.centerY + 8);
            flowerPath.lineTo(this.centerX + 8, this.centerY + 8);
            flowerPath.lineTo(this.centerX + 12, this.centerY - 8);
            Matrix matrix = new Matrix();
            // Math.random() * 90 + 1 lies in [1, 91), so the starting tilt is 1 to 90 degrees.
            matrix.postRotate((int) (Math.random() * 90 + 1), this.centerX, this.centerY);
            flowerPath.transform(matrix);

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            // The index is 0..4, one of the five colors of the outer view.
            mPaint.setColor(colors[(int) (Math.random() * 5)]);

            this.range = mRandom.nextInt(5) + 1;
            this.positionX = 0;
            // nextInt(2) yields 0 or 1, so the vertical step is 4 or 5 px and the sideways step is
            // 2 or 3 px before any sign flip.
            this.speed = mRandom.nextInt(2) + 4;
            this.speedX = mRandom.nextInt(2) + 2;
            if (isReverse) {
                this.speedX = -this.speedX;
            }
        }

        public int getPositionY() {
            return positionY;
        }

        public void onDraw(Canvas canvas) {
            canvas.save();
            canvas.translate(positionX, this.positionY);
            // Rotating around the spawn centre after the translate makes the shape spin about
            // itself while it moves.
            canvas.rotate(this.rotate, centerX, centerY);/*花朵本身的运动*/

            canvas.drawPath(flowerPath, mPaint);

            /*运动*/
            this.positionX += speedX;
            // Position and angle advance after drawing, so the first frame shows the shape at its
            // spawn point.
            this.rotate++;
            this.positionY += speed;
            canvas.restore();
        }
    }

    public static final int INT = 8;
    private int[] colors = {0xff83a0f0, 0xffeffdfd, 0xffa5f4f8, 0xff58ec77, 0xfffd87ff};

}
