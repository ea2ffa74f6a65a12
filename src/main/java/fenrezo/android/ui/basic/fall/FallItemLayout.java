/*
 * Animates a shower of bitmaps over a View. setDrawableIds fills a pool of FallBitmapItem objects,
 * and start runs a ValueAnimator whose updates launch two items at intervals and invalidate the
 * view. Each draw then advances every active item, so movement is counted per frame rather than
 * per millisecond.
 */
package fenrezo.android.ui.basic.fall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FallItemLayout extends View implements ValueAnimator.AnimatorUpdateListener {
    public FallItemLayout(Context context) {
        super(context);
        initAnimator();
    }

    public FallItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimator();
    }

    public FallItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }

    /**
     * Pool of reusable fallers. addItems reads its last element, so setDrawableIds must supply at
     * least one id before start.
     */
    private List<FallBitmapItem> mItems; //所有执行动画的

    private SparseArray<Bitmap> mBitmaps; //要执行动画的图片
    private int mViewWidth; //在start时得到的宽度，如果不大于0，说明还没布局，不用绘制
    private int mViewHeight; //高度
    public long animDuration = 3000; //总时长
    private static final int MAX_FALL_DURATION_MILLIS = 1200;//最长一个动画时长
    private int mDefaultRate = 5;//一个图片默认执行动画几次
    private int mPickDurationMillis = 140;//间隔多久就下落一个。
    private long mStartTime;//开始时间
    private long mLastFallTime;//上次下落时间

    private ValueAnimator mAnimator = new ValueAnimator();

    /**
     * Runs from every constructor after field initializers, so animDuration is already 3000 when
     * the animator is configured.
     */
    private void initAnimator() {
        mBitmaps = new SparseArray<>();
        mItems = new ArrayList<>();

        mAnimator.setDuration(animDuration);
        mAnimator.addUpdateListener(this);
        mAnimator.setFloatValues(0, 1);
    }


    final void start() {
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        mStartTime = new Date().getTime();
        for (FallBitmapItem item : mItems) {
            item.setActive(false);
        }


        // A zero last-fall time lets the first update launch items immediately.
        mLastFallTime = 0;

        mAnimator.start();
    }

    /**
     * The first loop reactivates up to two idle items, and the second creates new ones by cycling
     * through the bitmaps after the last item's bitmap. With one idle item, that item goes right
     * (count 1 is odd), and the created item also goes right because the second loop tests count
     * before incrementing it.
     */
    private void addItems() {
        int count = 0;
        for (FallBitmapItem item : mItems) {
            if (!item.isActive()) {
                count++;
                boolean left = count % 2 == 0;
                item.setBoundsAndReset(mViewWidth, mViewHeight, left);
                //只执行两个。
                if (count >= 2) {
                    return;
                }
            }
        }
        if (count >= 2) {
            return;
        }
        //否则还需增加元素。
        Log.d("测试", "缺了" + (2 - count) + "个，总数" + mItems.size());

        int lastIndexOfBitmap = mBitmaps.indexOfKey(mItems.get(mItems.size() - 1).getBitmapId());
        while (count < 2) {
            lastIndexOfBitmap = (lastIndexOfBitmap + 1) % mBitmaps.size();
            int resId = mBitmaps.keyAt(lastIndexOfBitmap);
            FallBitmapItem item = new FallBitmapItem(resId, mBitmaps.get(resId).getWidth());
            boolean left = count % 2 == 0;
            item.setBoundsAndReset(mViewWidth, mViewHeight, left);
            mItems.add(item);
            count++;
        }
    }

    //必须在onLayout调用过后再start
    public void startWhenLaidOut() {
        if (getWidth() > 0) {
            start();
        } else {
            // With no width yet, start is deferred through the view's message queue and reads
            // whatever size the view has when it runs.
            this.post(new StartFallTask(this));
        }
    }

    public void setDrawableIds(@DrawableRes int... resId) {
        mBitmaps.clear();
        for (int i : resId) {
            // Each drawable must be a BitmapDrawable. A repeated id keeps one bitmap but still
            // counts toward totalRate.
            mBitmaps.put(i, ((BitmapDrawable) getResources().getDrawable(i)).getBitmap());
        }
        int totalRate = mDefaultRate * resId.length;
        mItems.clear();
        // Ids interleave, so ids A and B at rate 5 give ten items: A, B, A, B, and so on.
        for (int i = 0; i < totalRate; i++) {
            int id = resId[i % resId.length];
            mItems.add(new FallBitmapItem(id, mBitmaps.get(id).getWidth()));
        }
    }


    public void stop() {
        mAnimator.cancel();
        for (FallBitmapItem item : mItems) {
            item.setActive(false);
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Zero until start, which skips drawing before layout.
        if (mViewWidth <= 0) {
            return;
        }
        for (FallBitmapItem item : mItems) {
            item.draw(canvas, mBitmaps.get(item.getBitmapId()));
        }
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long currentTime = new Date().getTime();
        // Launches happen only during the first animDuration - 1200 ms, which is 1800 ms by
        // default. A duration below 1200 launches nothing.
        boolean needFall = currentTime - mStartTime <= animDuration - MAX_FALL_DURATION_MILLIS;
        if (needFall && currentTime - mLastFallTime > mPickDurationMillis) {
            addItems();
            mLastFallTime = currentTime;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    /**
     * Keeps the field and the animator in step. Assigning the public field directly changes only
     * the launch window.
     */
    public void setAnimDuration(long time) {
        this.animDuration = time;
        mAnimator.setDuration(time);
    }

    public void setDefaultRate(int times) {
        mDefaultRate = times;
    }

    public void setPickDurationMillionSeconds(int time) {
        mPickDurationMillis = time;
    }
}
