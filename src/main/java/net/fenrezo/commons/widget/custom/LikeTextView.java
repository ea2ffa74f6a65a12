/*
 * A horizontal icon-and-count control for toggling a like. bindData sets the shown state and count
 * without sending anything. Once setListener has run, each tap calls clickLike, which flips the
 * state, swaps the icon, plays a scale animation, moves the count within 0..mMax and queues the
 * new state in mRequestQueue. Queued states go to IListener.submitLike one at a time: startRequest
 * sends the head of the queue, and the caller must call doneRequest when that request finishes,
 * which drops the head and sends the next one if there is one. mIsHttpRequesting stops a tap from
 * starting a second request while one is outstanding.
 */
package net.fenrezo.commons.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;
import net.fenrezo.commons.dataStructure.FixedSizeArray;
import net.fenrezo.android.common.tools.AnimUtil;

public class LikeTextView extends LinearLayout {

    /**
     * Capacity given to the FixedSizeArray that holds pending like states.
     */
    private static final int MAX_REQUEST_SIZE = 2;

    private int clickColor;

    private ImageView mImageView;
    private TextView mTextView;
    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    private int mLikeCount;
    private boolean mIsLiked;
    private IListener mListener;
    private AnimatorSet mAnimatorSet;
    /**
     * The default of Integer.MAX_VALUE leaves the count uncapped until setMax is called.
     */
    private int mMax = Integer.MAX_VALUE;

    private boolean mIsHttpRequesting;
    private FixedSizeArray<Boolean> mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);

    public LikeTextView(Context context) {
        this(context, null);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.like_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.like_imageView);
        mTextView = (TextView) view.findViewById(R.id.like_textView);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeTextView);
            mLikeDrawable = typedArray.getDrawable(R.styleable.LikeTextView_likedImage);
            mUnLikeDrawable = typedArray.getDrawable(R.styleable.LikeTextView_unLikedImage);
            int imagePadding = typedArray.getDimensionPixelSize(R.styleable.LikeTextView_likeImagePadding, 0);
            int textMarginLeft = typedArray.getDimensionPixelSize(R.styleable.LikeTextView_likeTextMarginLeft, 0);
            // Text color used only when the count is made clickable in the four-argument bindData.
            clickColor = typedArray.getColor(R.styleable.LikeTextView_clickColor, getResources().getColor(R.color.color1567f0));
            typedArray.recycle();
            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            if (textMarginLeft > 0) {
                LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.leftMargin = textMarginLeft;
                mTextView.setLayoutParams(layoutParams);
            }
        } else {
            clickColor = getResources().getColor(R.color.color1567f0);
        }
    }

    public void bindData(LikeTextView.IListener listener, boolean isLiked, int likeCount) {
        // Negative counts are stored as 0.
        bindData(isLiked, likeCount > 0 ? likeCount : 0);
        if (listener != null) {
            setListener(listener);
        }
    }

    public void bindData(IListener listener, boolean isLiked, int likeCount, View.OnClickListener clickListener) {
        bindData(listener, isLiked, likeCount);
        // The count becomes clickable only when it is above zero and a handler is given. Otherwise
        // the handler, background and highlight color are removed, so rebinding with a zero count
        // drops those from an earlier binding.
        if (likeCount > 0 && clickListener != null) {
            mTextView.setOnClickListener(clickListener);
            mTextView.setTextColor(clickColor);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_selector));
        } else {
            mTextView.setOnClickListener(null);
            mTextView.setClickable(false);
            mTextView.setBackgroundDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }

    public void bindData(boolean isLiked, int likeCount) {
        mLikeCount = likeCount;
        setLiked(isLiked);
        refreshText(likeCount);
    }

    void refreshText(int likeCount) {
        // Caps only the displayed number: with mMax 99 and a count of 150 the text reads "99",
        // while mLikeCount stays 150.
        if (likeCount >= mMax) {
            likeCount = mMax;
        }
        mTextView.setText(likeCount > 0 ? String.valueOf(likeCount) : "0");
    }

    public void clickLike() {
        // The state is flipped before queueing, so the queue holds the state to send, not the old
        // one.
        setLiked(!mIsLiked);
        mRequestQueue.add(mIsLiked);
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(this);
        } else {
            // Cancelling before start lets rapid taps restart the scale animation.
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();
        // A count of 5 becomes 6 on like and returns to 5 on unlike. At mMax the increment is
        // skipped, and at 0 the decrement is skipped.
        if (mIsLiked) {
            if (mLikeCount < mMax) {
                mLikeCount++;
            }
        } else if (mLikeCount > 0) {
            mLikeCount--;
        }
        refreshText(mLikeCount);
    }

    public void setListener(IListener listener) {
        mListener = listener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLike();
                // While a request is outstanding, a tap only queues its state; doneRequest sends
                // it later.
                if (!mIsHttpRequesting) {
                    startRequest();
                }
            }
        });
    }

    public void doneRequest() {
        mIsHttpRequesting = false;
        // Must be called once per submitLike; it drops the state that was just sent before
        // checking for more.
        mRequestQueue.removeFirst();
        if (mRequestQueue.size() > 0) {
            startRequest();
        }
    }


    private void startRequest() {
        mIsHttpRequesting = true;
        if (mListener != null) {
            Boolean like = mRequestQueue.getFirst();
            if (like != null) {
                // The count sent is mLikeCount at send time, so it already includes any taps made
                // after this state was queued.
                mListener.submitLike(like, mLikeCount);
            }
        }
    }

    /**
     * The image currently shown is not changed; the new drawables appear at the next setLiked.
     */
    public void setLikeIcon(int likeRes, int unLikeRes) {
        mLikeDrawable = getResources().getDrawable(likeRes);
        mUnLikeDrawable = getResources().getDrawable(unLikeRes);
    }

    public void setLiked(boolean liked) {
        mIsLiked = liked;
        mImageView.setImageDrawable(liked ? mLikeDrawable : mUnLikeDrawable);
    }

    public void setMax(int max) {
        // The displayed text is not refreshed here; the cap applies at the next refreshText.
        mMax = max;
    }

    public interface IListener {
        void submitLike(boolean like, int likeCount);
    }
}
