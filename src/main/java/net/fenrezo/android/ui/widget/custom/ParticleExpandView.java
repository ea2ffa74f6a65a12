/*
 * Draws the supplied bitmaps as particles that fly in straight lines from the view's centre to
 * random points on its edges, each restarting once it passes the end. The endlessly repeating
 * ValueAnimator only invalidates; every onDraw advances each ParticleItem by its own speed and
 * draws it, so motion follows redraws. Particles are built in setParticleResList, so density must
 * be set before it, while start percent and speed are read at each restart. Nothing is drawn
 * before the first onLayout, and startAnimation keeps frames coming.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：粒子泡泡，默认3级泡泡
 */

public class ParticleExpandView extends View implements ValueAnimator.AnimatorUpdateListener {

    private int /**泡泡粒子密度(三级泡泡 某级泡泡数量)*/mParticleDensity = 3;
    private float /**泡泡粒子开始显示时百分比(0~1)*/mParticleStartPercent = 0;
    private float /**泡泡粒子速度(越大速度越快)*/mParticleSpeed = 2;

    private List<Bitmap> mParticleResList = new ArrayList<>();//外部传过来的粒子图片资源
    private boolean mIsReady;//宽高初始化完毕
    private int mWidth;
    private int mHeight;
    private int mCenterX;
    private int mCenterY;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Progress scale: a particle sits at the centre at 0 and at its end point at 1000.
     */
    private static final int MAX_PERCENT = 1000;
    private ValueAnimator mExpandAnimation;//气泡基础动画

    //具体的气泡碎片
    private List<ParticleItem> mParticleItems = new ArrayList<>();

    public ParticleExpandView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ParticleExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ParticleExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // The animator's values are never read; it only serves as an endless frame source through
        // onAnimationUpdate.
        mExpandAnimation = ValueAnimator.ofInt(0, MAX_PERCENT);
        mExpandAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mExpandAnimation.addUpdateListener(this);
    }

    /**
     * 泡泡粒子密度(三级泡泡 某级泡泡数量)
     */
    public void setParticleDensity(int particleDensity) {
        mParticleDensity = particleDensity;
    }

    /**
     * 泡泡粒子开始显示时百分比(0~1)
     */
    public void setParticleStartPercent(float particleStartPercent) {
        mParticleStartPercent = particleStartPercent;
    }

    /**
     * 泡泡粒子速度(越大速度越快)
     */
    public void setParticleSpeed(float particleSpeed) {
        mParticleSpeed = particleSpeed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsReady) {
            return;
        }
        for (ParticleItem particleItem : mParticleItems) {
            particleItem.tick(canvas);
        }
    }

    public void startAnimation() {
        mExpandAnimation.start();
    }

    public void stopAnimation() {
        mExpandAnimation.cancel();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size and centre are refreshed on every layout, but particles keep the end points they
        // already chose until their next restart.
        mWidth = right - left;
        mHeight = bottom - top;
        mCenterX = mWidth / 2;
        mCenterY = mHeight / 2;
        if (!mIsReady) {
            mIsReady = true;
        }
    }

    private void initParticle() {
        //初始化气泡碎片信息
        mParticleItems.clear();
        int deltaDensity;
        // For example two bitmaps with density 3 give six particles, three per bitmap index.
        for (int i = 0; i < mParticleResList.size(); i++) {
            for (deltaDensity = 0; deltaDensity < mParticleDensity; deltaDensity++) {
                //数量会是: mParticleResList * mParticleDensity
                mParticleItems.add(new ParticleItem(i));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the endless animator so it stops invalidating once the view is detached.
        stopAnimation();
    }

    public void setParticleResList(int... paticleRess) {
        // Bitmaps are appended rather than replaced, and the particle list is rebuilt for all of
        // them; each id must resolve to a BitmapDrawable or the cast throws.
        for (int i = 0; i < paticleRess.length; i++) {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(paticleRess[i]);
            mParticleResList.add(drawable.getBitmap());
        }
        initParticle();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidate();
    }


    /**
     * 类描述：粒子碎片的单个信息
     */
    public class ParticleItem {
        int endX;//最终的X位置
        int endY;///最终的Y位置
        float currentPercent;//百分比(0~1000)
        float speed;
        int bitmapListPos;//在mParticleResList里的索引位置

        public ParticleItem(int bitmapListPos) {
            this.bitmapListPos = bitmapListPos;
        }

        private void random() {
            // For example a start percent of 0.2 restarts the particle at 200, a fifth of the way
            // out.
            currentPercent = MAX_PERCENT * mParticleStartPercent;
            double particleSpeed = 3;
            // Speed is mParticleSpeed plus up to 3 per frame; with the default 2 it lies in [2,
            // 5), so a full trip from 0 takes about 200 to 500 frames.
            speed = (float) (Math.random() * particleSpeed + mParticleSpeed);
            endX = mWidth;
            endY = mHeight;
            // One draw picks the edge: 0.75 and above gives the top edge, 0.5 up to 0.75 the
            // bottom edge, above 0.25 up to 0.5 the right edge and 0.25 or below the left edge,
            // with the free coordinate scaled by a second random value.
            double randomDouble = Math.random();
            if (randomDouble >= 0.5) {
                endX *= Math.random();
                if (randomDouble >= 0.75) {
                    endY = 0;
                }
            } else {
                endY *= Math.random();
                if (randomDouble <= 0.25) {
                    endX = 0;
                }
            }
        }

        /**
         * 动画添加一次，累计一次,让粒子动起来
         */
        public void tick(Canvas canvas) {
            // Both end coordinates start at 0, which marks a particle that has not yet been given
            // a path.
            if (endX <= 0 && endY <= 0) {
                random();
            }
            currentPercent += speed;
            // Passing 1000 restarts the particle with a fresh end point and speed.
            if (currentPercent > MAX_PERCENT) {
                random();
            }
            drawItem(canvas);
        }


        /**
         * 绘制自身
         */
        private void drawItem(Canvas canvas) {
            // Interpolates linearly from the centre toward the end point: in a 200 by 100 view,
            // centre (100, 50), with end (200, 30) at percent 0.5, x is 100 + 50 = 150 and y is 50
            // - 10 = 40. That point becomes the bitmap's top-left corner.
            float percent = currentPercent / MAX_PERCENT;
            float percentX = Math.abs(endX - mCenterX) * percent;
            float percentY = Math.abs(endY - mCenterY) * percent;
            float currentX = endX > mCenterX ? (mCenterX + percentX) : (mCenterX - percentX);
            float currentY = endY > mCenterY ? (mCenterY + percentY) : (mCenterY - percentY);
            canvas.drawBitmap(mParticleResList.get(bitmapListPos), currentX, currentY, mPaint);
        }
    }
}
