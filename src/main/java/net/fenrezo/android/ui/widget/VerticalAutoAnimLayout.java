/*
 * Rotates through a list of items in a fixed-height strip by sliding two inflated child views
 * upward. mShowView sits at the top and mHideView one item height below it. On each slide both
 * views move up one item height; at the end they are put back and re-rendered with the next two
 * positions through the callback. A handler message loop starts each slide and re-posts itself.
 * bindData must run first: it builds the views and animator, sets the item count and callback, and
 * starts the loop.
 */
package net.fenrezo.android.ui.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.ui.R;

public class VerticalAutoAnimLayout extends FrameLayout {
    private Context mContext;

    private Handler mLoopHandler;
    private ValueAnimator mEnterOuterAnimator;

    private View mShowView;
    private View mHideView;
    private IVerticalAutoAnimCallBack mAnimCallBack;

    private int mViewLayoutRes;
    private int mPosition;//当前位置
    private int mTotalSize;//总数量
    private int mItemHeight;//itemview 高度
    private int mExistDuration;//一屏存在时间
    private int mAnimateDuration;

    /**
     * Message id used only by mLoopHandler to trigger the next slide.
     */
    private int WHAT_START_ANIM = 3301;

    public VerticalAutoAnimLayout(@NonNull Context context) {
        super(context);

        initViews(context, null);
    }

    public VerticalAutoAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    public VerticalAutoAnimLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    public void initViews(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalAutoAnimLayout);
        mItemHeight = typedArray.getDimensionPixelSize(R.styleable.VerticalAutoAnimLayout_val_itemHeight,
                getResources().getDimensionPixelSize(R.dimen.verticalAutoAnimHeight));
        mExistDuration = typedArray.getInt(R.styleable.VerticalAutoAnimLayout_val_existDuration, 3000);
        mViewLayoutRes = typedArray.getResourceId(R.styleable.VerticalAutoAnimLayout_val_viewLayoutRes, 0);
        mAnimateDuration = typedArray.getInt(R.styleable.VerticalAutoAnimLayout_val_animateDuration, 600);

        typedArray.recycle();

        // The delay between slide starts includes the slide itself, so each item stays still for
        // the full exist time; with the defaults, slides start 3600 ms apart.
        mExistDuration += mAnimateDuration;
        // Each message starts one slide and posts the next, so the loop runs until stopAnim or
        // bindData removes the pending message, or the item count drops to one or fewer.
        mLoopHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != WHAT_START_ANIM) {
                    return;
                }
                if (mEnterOuterAnimator == null) {
                    return;
                }
                if (mTotalSize <= 1) {
                    return;
                }
                mEnterOuterAnimator.start();
                mLoopHandler.sendEmptyMessageDelayed(WHAT_START_ANIM, mExistDuration);
            }
        };

        // The missing-layout check runs only in debug builds; in release builds it is skipped.
        if (mViewLayoutRes == 0 && XLLibCoreUtils.isAppDebug()) {
            throw new RuntimeException("mViewLayoutRes 必须要赋值");
        }
    }


    /**
     * Runs only once, because a non-null mShowView means both children and the animator already
     * exist; later bindData calls reuse them.
     */
    private void prepare() {
        if (mShowView != null) {
            return;
        }

        mShowView = generateContentView();
        mHideView = generateContentView();

        mEnterOuterAnimator = ValueAnimator.ofFloat(0, mItemHeight);
        mEnterOuterAnimator.setDuration(mAnimateDuration);
        mEnterOuterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The views are never swapped. The top view is put back at 0 and drawn with the
                // new position, and the lower view goes back below it with the one after. Example:
                // with 3 items and position 2, the new position is 0, so the views render 0 and 1.
                mPosition = addPos();
                mShowView.setY(0);//重置一次动画偏移
                mAnimCallBack.render(mShowView, mPosition);

                mHideView.setY(mItemHeight);//重置一次动画偏移
                mAnimCallBack.render(mHideView, addPos());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mEnterOuterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value runs from 0 to the item height, so the top view leaves upward while
                // the lower one moves into place at 0.
                float value = (float) animation.getAnimatedValue();

                mShowView.setY(-value);//实际向上滚动距离


                mHideView.setY(mItemHeight - value);
            }
        });
    }

    /**
     * Returns the position after mPosition, wrapping to 0 at the end, without changing mPosition.
     */
    private int addPos() {
        int newPos = mPosition + 1;
        if (newPos >= mTotalSize) {
            newPos = 0;//到末尾后回到第一个
        }
        return newPos;

    }

    public void bindData(int size, IVerticalAutoAnimCallBack callBack) {
        prepare();
        mTotalSize = size;
        mAnimCallBack = callBack;

        // Clears any pending slide from an earlier binding before the position and offsets reset.
        mLoopHandler.removeMessages(WHAT_START_ANIM);

        mPosition = 0;
        mShowView.setY(0);//重置一次动画偏移
        mHideView.setY(mItemHeight);

        stopAnim();

        // An empty list renders nothing, and a single item is rendered once with no loop;
        // otherwise both views are filled and the loop starts.
        if (size <= 0) {
            return;
        }
        if (size == 1) {
            callBack.render(mShowView, mPosition);
            return;
        }

        mAnimCallBack.render(mShowView, 0);
        mAnimCallBack.render(mHideView, 1);

        startAnim();
    }

    public int getPosition() {
        return mPosition;
    }

    View generateContentView() {
        // Inflated with no parent, so the layout params are given explicitly, with a height of one
        // item.
        View view = LayoutInflater.from(mContext).inflate(mViewLayoutRes, null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));

        return view;
    }

    public void startAnim() {
        if (mAnimCallBack == null) {
            return;
        }
        if (mTotalSize <= 1) {
            return;
        }
        // Clearing first stops repeated calls from running two loops at once.
        mLoopHandler.removeMessages(WHAT_START_ANIM);
        mLoopHandler.sendEmptyMessageDelayed(WHAT_START_ANIM, mExistDuration);
    }

    /**
     * Only removes the pending message; a slide already running still finishes and re-renders.
     */
    public void stopAnim() {
        if (mAnimCallBack == null) {
            return;
        }

        mLoopHandler.removeMessages(WHAT_START_ANIM);

    }

    public interface IVerticalAutoAnimCallBack {
        void render(View view, int position);
    }
}
