/*
 * A like button made of an icon and an animated count. A click flips the liked state at once,
 * plays a scale animation, moves the count within 0 and mMax, and queues the new state. The queued
 * states go to the listener one at a time: startRequest sends the oldest, and the caller must call
 * doneRequest when that request ends, which removes it and sends the next. bindData sets state
 * from outside without animating or sending anything.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;

public class PraiseView extends LinearLayout implements View.OnClickListener {

    /**
     * Eight dp is used both as the view padding and as how far the count's touch area reaches past
     * its bounds.
     */
    private static final int DIP_8 = DisplayUtil.dip2px(8);
    private static final int PADDING = DIP_8;

    private AnimatorSet mAnimatorSet;
    private boolean mIsHttpRequesting;
    private static final int MAX_REQUEST_SIZE = 2;
    /**
     * Upper limit for the count, both when shown and when a click increases it.
     */
    private int mMax = Integer.MAX_VALUE;
    /**
     * Pending liked/unliked states waiting to be sent, oldest first, held in an array of size 2.
     */
    private FixedSizeArray<Boolean> mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);

    private LikeTextView.IListener mListener;

    /**
     * When false, taps on the view are ignored.
     */
    public boolean mCanClick = true;
    private ImageView mImageView;
    private VerticalAnimateTextView mVerticalAnimateTextView;

    private boolean mIsLiked;
    private int mLikeCount;

    private int mTextSize;
    private int mTextColor;
    private Drawable mPraiseDrawable;
    private Drawable mUnPraiseDrawable;
    private int clickColor;
    private HackedTouchDelegate mAniViewTouchDelegate;

    public PraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // The layout must be inflated before the icon and count views can be found.
        inflate(context, R.layout.layout_praise_view, this);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(PADDING, PADDING, PADDING, PADDING);
        setOnClickListener(this);

        mImageView = (ImageView) findViewById(R.id.iv_praise);
        mVerticalAnimateTextView = (VerticalAnimateTextView) findViewById(R.id.scroll_text_praise);
        //init attr
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PraiseView);
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.PraiseView_pv_textSize, DisplayUtil.sp2px(12));
        mTextColor = typedArray.getColor(R.styleable.PraiseView_pv_textColor, getResources().getColor(R.color.color757575));
        mPraiseDrawable = typedArray.getDrawable(R.styleable.PraiseView_pv_praise_imageSrc);
        mUnPraiseDrawable = typedArray.getDrawable(R.styleable.PraiseView_pv_unPraise_imageSrc);
        clickColor = typedArray.getColor(R.styleable.PraiseView_pv_clickColor, getResources().getColor(R.color.color1567f0));
        typedArray.recycle();
        initView();
    }

    /**
     * Falls back to the built-in orange and grey icons when the attributes give none, then shows
     * the icon that matches the current state.
     */
    private void initView() {
        if (mPraiseDrawable == null) {
            mPraiseDrawable = getResources().getDrawable(R.mipmap.icon_praise_orange);
        }
        if (mUnPraiseDrawable == null) {
            mUnPraiseDrawable = getResources().getDrawable(R.mipmap.icon_un_praise_gray);
        }
        mImageView.setImageDrawable(mIsLiked ? mPraiseDrawable : mUnPraiseDrawable);
        mVerticalAnimateTextView.setTextColorAndSize(mTextColor, mTextSize);
    }

    /**
     * Posted to the count view so its hit rectangle is read after layout. The touch delegate is
     * created once and reused, and its bounds are the count's hit rectangle grown by 8 dp on each
     * side.
     */
    private void updateTextViewHotspot() {
        mVerticalAnimateTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mAniViewTouchDelegate == null) {
                    mAniViewTouchDelegate = new HackedTouchDelegate(new Rect(), mVerticalAnimateTextView);
                    setTouchDelegate(mAniViewTouchDelegate);
                }

                //update touch bound
                mVerticalAnimateTextView.getHitRect(mAniViewTouchDelegate.getBounds());
                mAniViewTouchDelegate.getBounds().inset(-DIP_8, -DIP_8);
                //notify TouchDelegate bound changed
                mAniViewTouchDelegate.onBoundChanged();
                //或者，也可以new一个TouchDelegate
            }
        });
    }

    /**
     * Negative counts become 0. A null listener leaves any listener set earlier in place.
     */
    public void bindData(final LikeTextView.IListener listener, boolean isLiked, int likeCount) {
        likeCount = likeCount <= 0 ? 0 : likeCount;
        bindData(isLiked, likeCount);

        if (listener == null) {
            return;
        }
        setListener(listener);
    }

    /**
     * Gives the count view its own click listener and highlight colour, so taps on the count go to
     * onClickListener instead of toggling the like.
     */
    public void bindData(final LikeTextView.IListener listener, boolean isLiked, int likeCount, @Nullable OnClickListener onClickListener) {
        mVerticalAnimateTextView.setClickTextColor(clickColor);

        bindData(listener, isLiked, likeCount);
        //add only one click listener
        mVerticalAnimateTextView.setOnClickListener(onClickListener);
    }

    /**
     * Stores the count as given; only the displayed number is capped to mMax and floored at 0.
     */
    public void bindData(boolean isLiked, int count) {
        mLikeCount = count;
        setLiked(isLiked);
        refreshText(count);
    }

    void refreshText(int count) {
        // For example, a count of 120 with a max of 99 shows 99.
        count = count >= mMax ? mMax : count;
        mVerticalAnimateTextView.bindData(count <= 0 ? 0 : count);
        updateTextViewHotspot();
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
        mImageView.setImageDrawable(mIsLiked ? mPraiseDrawable : mUnPraiseDrawable);
    }

    public void setMax(int max) {
        this.mMax = max;
    }

    public void setListener(LikeTextView.IListener listener) {
        mListener = listener;
        setOnClickListener(this);
    }

    /**
     * The state is flipped before queuing, so the queue holds the state the user has just chosen.
     * A running animation is cancelled and restarted from the beginning.
     */
    public void clickLike() {
        setLiked(!mIsLiked);

        mRequestQueue.add(mIsLiked);

        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(mImageView);
        } else {
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();


        if (mIsLiked) {
            // The count never goes above mMax or below 0, whatever the click pattern.
            if (mLikeCount < mMax) {
                mLikeCount++;
            }
        } else {
            if (mLikeCount > 0) {
                mLikeCount--;
            }
        }

        mVerticalAnimateTextView.bindDataWithAnim(mLikeCount);
    }

    /**
     * Must be called once after each submitted request ends; it removes the sent state and sends
     * the next one if any is queued.
     */
    public void doneRequest() {
        mIsHttpRequesting = false;
        mRequestQueue.removeFirst();
        if (mRequestQueue.size() > 0) {
            startRequest();
        }
    }

    /**
     * Sends the oldest queued state with the current count, which may already include later
     * clicks. The in-flight flag is set before checking for a listener, so without one, later
     * clicks are only queued until doneRequest is called.
     */
    private void startRequest() {
        mIsHttpRequesting = true;
        if (mListener != null) {
            Boolean first = mRequestQueue.getFirst();
            if (first != null) {
                mListener.submitLike(first, mLikeCount);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!mCanClick) {
            return;
        }
        clickLike();
        // While a request is in flight the click is only queued; doneRequest sends it later.
        if (!mIsHttpRequesting) {
            startRequest();
        }
    }
}
