/*
 * Shows text one character at a time, like a typewriter, by running a ValueAnimator over character
 * indexes and setting the text to the prefix up to the current index on each frame. bindText
 * clears the view and types the new text from its first character. appendText shows everything
 * typed so far at once, then types only the added part. startIndex and mText are shared between
 * these entry points and startType. The listener is told when typing starts and when the text
 * shown matches mText.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 逐字显示文字的控件，打字机效果
 */

public class TypeWriteTextView extends AppCompatTextView implements ValueAnimator.AnimatorUpdateListener {

    private static final int TYPE_TIME_INTERVAL = 100;  //输入速度
    private CharSequence mText; //原始完整字符串

    private int mTextLength;    //字符数
    private ValueAnimator mAnimatorTypeText;
    private OnTypeListener mTypeListener;
    private boolean mHasAppend; //是否追加

    private int startIndex; //开始值，每次做加法防止重新计算

    public TypeWriteTextView(Context context) {
        this(context, null);
    }

    public TypeWriteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeWriteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        mAnimatorTypeText = new ValueAnimator();
        // By this point the superclass constructor has applied any text from the attributes, so
        // that text is cleared and replayed with the typing effect.
        if (!TextUtils.isEmpty(getText())) {
            bindText(getText().toString());
        }
    }

    public void setTypeListener(OnTypeListener mTypeListener) {
        this.mTypeListener = mTypeListener;
    }

    public void bindText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mHasAppend = false;
        // Clearing the text makes the length check in onAnimationUpdate begin at -1, so index 0 is
        // the first character drawn.
        setText("");
        mTextLength = text.length();
        mText = text;

        if (mAnimatorTypeText != null && mAnimatorTypeText.isRunning()) {
            mAnimatorTypeText.cancel();
        }
        startIndex = 0;
        startType();
    }


    private void startType() {
        // The animator runs over character indexes, not lengths. For "abc" it runs from 0 to 2,
        // and frame value 2 shows all three characters.
        mAnimatorTypeText = ValueAnimator.ofInt(startIndex, mTextLength - 1);
        mAnimatorTypeText.setInterpolator(new LinearInterpolator());
        mAnimatorTypeText.addUpdateListener(this);
        // At 100 ms per character, "abc" from index 0 takes 300 ms. An append of "cd" to "ab" runs
        // from index 2 to 3 and takes 200 ms.
        mAnimatorTypeText.setDuration((mTextLength - startIndex) * TYPE_TIME_INTERVAL);
        mAnimatorTypeText.start();
    }


    public void appendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mHasAppend = true;
        //追加时要停止加载
        if (mAnimatorTypeText != null && mAnimatorTypeText.isRunning()) {
            mAnimatorTypeText.cancel();
            //直接完整显示
            setText(mText);
        }
        if (mText == null) {
            mText = "";
        }
        // startIndex is the old length, so typing picks up at the first new character. With mText
        // "ab" and "cd" appended, it starts at 2.
        startIndex = mText.length();
        mText = mText + text;
        mTextLength = mText.length();
        startType();
    }

    private void cancelType() {
        if (mAnimatorTypeText != null && mAnimatorTypeText.isRunning()) {
            mAnimatorTypeText.cancel();
            // The field is set to null only when the animator was running. After that, bindText
            // and appendText still work because startType creates a new animator.
            mAnimatorTypeText = null;
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the animator here keeps it from updating the text of a view that is no longer
        // attached.
        cancelType();
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int animatedIndex = (int) animator.getAnimatedValue();
        // This is the index of the last character on screen, or -1 when nothing is shown.
        int curLength = getText().length() - 1;
        // The linear animator can report the same integer over several frames, so the text is only
        // replaced when the index moves past what is already shown.
        if (curLength < animatedIndex) {
            // Only a run that starts at index 0 reports a start. An append onto existing text does
            // not report one.
            if (animatedIndex == 0 && mTypeListener != null) {
                mTypeListener.onTypeStart(this);
            }
            setText(mText.subSequence(0, animatedIndex + 1));
        }

        // Equality is checked on each frame, so once the last character is on screen this branch
        // runs on every later frame of the same run.
        if (TextUtils.equals(getText(), mText) && mTypeListener != null) {
            if (mHasAppend) {
                mTypeListener.onTypeStop(this, true);
            } else {
                mTypeListener.onTypeStop(this, false);
            }
        }

    }


    public interface OnTypeListener {

        void onTypeStart(TypeWriteTextView view);

        void onTypeStop(TypeWriteTextView view, boolean append);
    }
}
