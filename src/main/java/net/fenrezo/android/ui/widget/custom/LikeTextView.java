/*
 * Shows a like icon and a count, flips both at once on each tap with a scale animation, and
 * reports the new state to IListener.submitLike. Each tap pushes the new liked state onto
 * mRequestQueue, and only one request runs at a time. The caller must end each request with
 * doneRequest on success or onReqFailed on failure; either one drops the head and sends the next
 * queued state. onReqFailed also rolls the icon and the count back by one step.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;

/**
 * 点赞回溯文本框，根据一定规则显示一定数目的点赞增加文本，播放赞的动画，提供外部回掉用来请求网络
 */
public class LikeTextView extends LinearLayout {
    private ImageView mImageView;
    private TextView mTextView;
    private AnimatorSet mAnimatorSet;
    private boolean mIsLiked;
    private IListener mListener;
    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    /**
     * Display cap for the count; counts at or above it show as this value.
     */
    private int mMax = Integer.MAX_VALUE;
    /**
     * When false, taps are ignored entirely, with no toggle and no request.
     */
    public boolean mCanClick = true;

    //标示是否在请求网络
    private boolean mIsHttpRequesting;

    private int mLikeCount;
    private HackedTouchDelegate mTvPariseTouchDelegate;
    /**
     * Extra touch margin added on each side of the count text.
     */
    private final int mPariseTouchExpand = DisplayUtil.dip2px(8);

    //最多同时请求两次，因为用来记录（实际上有三个请求）：旧的（可丢弃），正在请求的，最新的
    private static final int MAX_REQUEST_SIZE = 2;
    /**
     * Liked states still to be submitted; the head is the one in flight or the next to send.
     */
    private FixedSizeArray<Boolean> mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);
    private int clickColor;

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTextView(Context context) {
        this(context, null);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // With attachToRoot true, inflate returns this view itself, so the lookups search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.like_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.like_imageView);
        mTextView = (TextView) view.findViewById(R.id.like_textView);

        if (attrs == null) {
            // Without attributes no drawables are set, so the icon stays empty until setLikeIcon
            // and then setLiked are called.
            clickColor = getResources().getColor(R.color.color1567f0);
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LikeTextView);
        mLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_likedImage);
        mUnLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_unLikedImage);
        int padding = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeImagePadding, 0);
        int marginLeft = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextMarginLeft, 0);
        int textSize = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextSize, 0);
        clickColor = ta.getColor(R.styleable.LikeTextView_clickColor, getResources().getColor(R.color.color1567f0));
        ta.recycle();

        mImageView.setPadding(padding, padding, padding, padding);

        if (marginLeft > 0) {
            LinearLayout.LayoutParams params = (LayoutParams) mTextView.getLayoutParams();
            params.leftMargin = marginLeft;
            mTextView.setLayoutParams(params);
        }
        if (textSize != 0) {
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void bindData(IListener iListener, boolean liked, int likeCount) {
        // Negative counts are stored as 0; a null listener keeps any earlier listener and click
        // handler.
        bindData(liked, likeCount <= 0 ? 0 : likeCount);
        if (iListener == null) {
            return;
        }
        this.setListener(iListener);
    }

    public void bindData(IListener iListener, boolean liked, int likeCount, OnClickListener onClickListener) {
        bindData(iListener, liked, likeCount);
        if (onClickListener != null) {
            mTextView.setOnClickListener(onClickListener);
            // A clickable count gets clickColor and a pressed background; without a click listener
            // it goes back to the plain gray look.
            mTextView.setTextColor(clickColor);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_selector));
        } else {
            mTextView.setOnClickListener(null);
            mTextView.setClickable(false);
            mTextView.setBackgroundDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
    }

    public void setTextPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        mTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void bindData(boolean liked, int likeCount) {
        mLikeCount = likeCount;
        setLiked(liked);
        refreshText(mLikeCount);
    }

    void refreshText(int likeCount) {
        // Caps only the shown text, not mLikeCount: with mMax 99 and 150 likes the text reads 99.
        if (likeCount >= mMax) {
            likeCount = mMax;
        }
        mTextView.setText(likeCount > 0 ? String.valueOf(likeCount) : "0");

        //用来修改赞按钮热区
        updateTextViewHotspot();
    }

    private void updateTextViewHotspot() {
        // Posted so the hit rect is read after the new text is laid out; the delegate is created
        // once and reused.
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mTvPariseTouchDelegate == null) {
                    mTvPariseTouchDelegate = new HackedTouchDelegate(new Rect(), mTextView);
                    setTouchDelegate(mTvPariseTouchDelegate);
                }
                mTextView.getHitRect(mTvPariseTouchDelegate.getBounds());
                // A negative inset grows the rect by mPariseTouchExpand on every side.
                mTvPariseTouchDelegate.getBounds().inset(-mPariseTouchExpand, -mPariseTouchExpand);
                mTvPariseTouchDelegate.onBoundChanged();
            }
        });
    }

    public void onReqFailed(boolean wasLiked, int likeCount, String message) {
        //将该次点击完结
        doneRequest();

        ToastUtil.xToast(message, "操作失败，请重试");

        //重新刷新状态
        if (wasLiked) {
            // Example: at 10 likes a tap makes it 11 and submits (true, 11); a failure reported as
            // onReqFailed(true, 11) restores the unliked state with 10.
            bindData(false, likeCount - 1);
        } else {
            bindData(true, likeCount + 1);
        }
    }

    public void clickLike() {
        setLiked(!mIsLiked);
        // The queued state is the value after toggling, which startRequest later sends as
        // submitLike's first argument.
        mRequestQueue.add(mIsLiked);
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(LikeTextView.this);
        } else {
            // Cancelling first restarts the animation on rapid taps instead of stacking runs.
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();

        if (mIsLiked) {
            // The count moves one step per tap, never above mMax and never below 0.
            if (mLikeCount < mMax) {
                ++mLikeCount;
            }
        } else if (mLikeCount > 0) {
            --mLikeCount;
        }
        refreshText(mLikeCount);
    }

    public void setCanClick(boolean canClick) {
        this.mCanClick = canClick;
    }

    public void setListener(IListener mListener) {
        this.mListener = mListener;

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCanClick) {
                    return;
                }
                clickLike();
                //只能发送一个请求
                if (!mIsHttpRequesting) {
                    // A tap during a running request only queues its state; doneRequest sends it
                    // later.
                    startRequest();
                }

            }
        });
    }

    //将该次点击完结，通过代码调用，防止在未点击的时候刷新导致的数目错乱
    public void doneRequest() {
        mIsHttpRequesting = false;
        // Drops the request that just finished; the next queued state, if any, is sent at once
        // with the current count.
        mRequestQueue.removeFirst();

        //还有需要发送的请求
        if (mRequestQueue.size() > 0) {
            startRequest();
        }

    }

    private void startRequest() {
        mIsHttpRequesting = true;
        if (mListener != null) {
            Boolean first = mRequestQueue.getFirst();
            if (first != null) {
                // Sends the queue head with the count as it is now, which already includes every
                // tap so far.
                mListener.submitLike(first, mLikeCount);
            }
        }
    }

    public void setLikeIcon(int likeResId, int unLikeResId) {
        // Takes effect on the next setLiked or bindData; the icon on screen is not refreshed here.
        mLikeDrawable = getResources().getDrawable(likeResId);
        mUnLikeDrawable = getResources().getDrawable(unLikeResId);
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
        mImageView.setImageDrawable(mIsLiked ? mLikeDrawable : mUnLikeDrawable);
    }

    public void setMax(int max) {
        // Applies from the next refresh or tap; the current text is not changed.
        mMax = max;
    }


    public interface IListener {
        void submitLike(boolean wasLiked, int likeCount);
    }

}
