/*
 * A search bar that animates between an idle entry state and an active editing state, and drives a
 * bound ISearchContent. Tapping the entry overlay calls the content's show, which calls back
 * active; the cancel button calls the content's hide, which calls back inActive. Each transition
 * cancels the running AnimatorSet and starts a new one from the current values. It slides the
 * cancel button in by its right margin and cross-fades that button, the search icon and the
 * content view. Every text change, and the keyboard search action, forwards the text to the
 * content.
 */
package net.fenrezo.android.extension.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;

public class SearchInputView
        extends RelativeLayout
        implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, ISearchInput {

    /**
     * Default animation length in milliseconds.
     */
    private static final int ANIM_DURATION = 250;

    private View mIvSearch;
    private EditText mEtSearchText;
    private View mViewSearchCancel;
    private View mViewEntry;

    @Nullable
    private ISearchContent mISearchContent;
    @Nullable
    private View mSearchContentView;

    /**
     * Built on the first transition, once the cancel button has a measured width, because the
     * start margin is that width negated.
     */
    private AnimHelper mAnimHelper;
    private int mAnimDuration = ANIM_DURATION;

    public SearchInputView(Context context) {
        this(context, null);
    }

    public SearchInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.ext_search_input_view, this);
        mEtSearchText = (EditText) findViewById(R.id.et_search_text);
        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);

        mIvSearch = findViewById(R.id.iv_search);
        mViewSearchCancel = findViewById(R.id.bt_search_cancel);
        mViewSearchCancel.setOnClickListener(this);
        mViewEntry = findViewById(R.id.view_entry_assist);
        mViewEntry.setOnClickListener(this);

        UIUtils.trySetRippleBg(mViewSearchCancel);
        setOnClickListener(this);
    }

    /**
     * Takes effect on the next startAnim, which reads mAnimDuration as it builds the set; a
     * running animation keeps its old duration.
     */
    public void setAnimEnabled(boolean animEnabled) {
        if (animEnabled) {
            mAnimDuration = ANIM_DURATION;
        } else {
            mAnimDuration = 0;
        }
    }

    public EditText getEtSearchText() {
        return mEtSearchText;
    }

    public View getViewSearchCancel() {
        return mViewSearchCancel;
    }

    @Override
    public void setSearchContent(@NonNull ISearchContent searchArea) {
        mISearchContent = searchArea;
        mSearchContentView = searchArea.getContentView();
        //Touch none widget, but need hide alpha!
        if (mSearchContentView != null) {
            // Alpha 0 equals mStartBgAlpha, so the first activation fades the content from 0 to 1.
            mSearchContentView.setAlpha(0);
        }
    }

    @Override
    public void clear() {
        // setText fires afterTextChanged, so clearing also sends an empty, non-submit search to
        // the content.
        mEtSearchText.setText("");
    }

    @Override
    public void active() {
        // The entry overlay hides at once and returns only when the closing animation ends.
        mViewEntry.setVisibility(GONE);
        executeAnim(mActiveRun);
        activeEditView();
    }

    @Override
    public void inActive() {
        // The icon reappears at once so it can fade back in; only a finished activation hides it
        // again.
        mIvSearch.setVisibility(VISIBLE);
        executeAnim(mInActiveRun);
        inActiveEditView();
    }

    private void executeAnim(@NonNull final Runnable task) {
        //LayoutParams 无法获取宽度,初始时机会出现 各种宽度为0 ,margin为负值错误
        if (mAnimHelper == null && mViewSearchCancel.getMeasuredWidth() == 0) {
            // With no helper yet and a width of 0, the task is posted to the button's queue to run
            // later; once mAnimHelper exists, calls run at once.
            mViewSearchCancel.post(new Runnable() {
                @Override
                public void run() {
                    executeAnimInternal(task);
                }
            });
        } else {
            executeAnimInternal(task);
        }
    }

    /**
     * The old set's listeners are removed before it is cancelled, so its after-step does not run
     * when the new animation starts.
     */
    private void executeAnimInternal(@NonNull final Runnable task) {
        if (mAnimHelper == null) {
            // The helper reads the button's measured width only once, so later size changes do not
            // move the start margin.
            mAnimHelper = new AnimHelper(mViewSearchCancel);
        } else {
            mAnimHelper.cancel();
        }
        // Either mActiveRun or mInActiveRun, which start the animation toward the end values or
        // the start values.
        task.run();
    }

    private void activeAfterAnim() {
        mIvSearch.setVisibility(GONE);
    }

    private void inActiveAfterAnim() {
        // Runs only when the closing animation ends; the clear also sends one empty search through
        // afterTextChanged.
        clear();
        mViewEntry.setVisibility(VISIBLE);
        if (mISearchContent != null) {
            mISearchContent.hideImmediate();
        }
    }

    private final Runnable mActiveRun = new Runnable() {
        @Override
        public void run() {
            if (mAnimHelper != null) {
                mAnimHelper.startAnim(true);
            }
        }
    };

    private final Runnable mInActiveRun = new Runnable() {
        @Override
        public void run() {
            if (mAnimHelper != null) {
                mAnimHelper.startAnim(false);
            }
        }
    };

    private void activeEditView() {
        //touch to mEtSearchText Auto active! luckily
        mEtSearchText.setFocusable(true);
        mEtSearchText.setFocusableInTouchMode(true);
        // Focus must be turned back on before requestFocus, because inActiveEditView turned it
        // off.
        mEtSearchText.requestFocus();
        SoftKeyboardUtil.showKeyboard(mEtSearchText);
    }

    private void inActiveEditView() {
        // The field stays unfocusable until the next active call; then the keyboard is closed.
        mEtSearchText.setFocusable(false);
        mEtSearchText.setFocusableInTouchMode(false);
        SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText.getContext(), mEtSearchText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including the setText in clear, is forwarded as a non-submit search.
        searchKey(s, false);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button and entry overlay ids are handled; other ids, such as a tap on
        // the bar itself, do nothing.
        int id = v.getId();
        if (id == R.id.bt_search_cancel) {
            //结束搜索
            if (mISearchContent != null) {
                // SearchContentView's hide calls back inActive on this view.
                mISearchContent.hide();
            }
        } else if (id == R.id.view_entry_assist) {
            if (mISearchContent != null) {
                // SearchContentView's show builds its result view and then calls back active on
                // this view.
                mISearchContent.show();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action submits; returning false leaves the event to the
        // keyboard's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        return false;
    }

    private void search() {
        searchKey(mEtSearchText.getText(), true);
        // The keyboard closes after a submit, but the bar stays active.
        SoftKeyboardUtil.hideSoftKeyboard(mEtSearchText.getContext(), mEtSearchText);
    }

    private void searchKey(@Nullable Editable charSequence, boolean submit) {
        if (mISearchContent != null) {
            mISearchContent.searchKey(charSequence, submit);
        }
    }

    /**
     * Holds start, end and current values for four properties, so a reversal midway begins where
     * the cancelled animation stopped. The start values are idle: button margin equal to minus its
     * width, button and content transparent, icon opaque. The end values are active: margin 0,
     * button and content opaque, icon hidden.
     */
    private class AnimHelper {

        private final View mTarget;
        private final AnimUtil.ViewWrapper mWrapperTarget;

        private AnimatorSet mAnimSet;

        private int mStartMarginRight;
        private int mEndMarginRight;
        private int mCurMarginRight;

        private float mStartAlpha;
        private float mEndAlpha;
        private float mCurAlpha;

        private float mStartBgAlpha;
        private float mEndBgAlpha;
        private float mCurBgAlpha;

        private float mStartIconAlpha;
        private float mEndIconAlpha;
        private float mCurIconAlpha;

        private AnimHelper(View target) {
            mTarget = target;
            mWrapperTarget = new AnimUtil.ViewWrapper(mTarget);

            // For example, a 120-pixel button starts at margin right -120 and animates to 0 on
            // activation.
            mStartMarginRight = -mTarget.getMeasuredWidth();
            mEndMarginRight = 0;
            mCurMarginRight = mStartMarginRight;
            mWrapperTarget.setMarginRight(mCurMarginRight);

            mStartAlpha = 0f;
            mEndAlpha = 1f;
            mCurAlpha = mStartAlpha;

            mStartBgAlpha = 0f;
            mEndBgAlpha = 1f;
            mCurBgAlpha = mStartBgAlpha;

            mStartIconAlpha = 1f;
            mEndIconAlpha = 0f;
            mCurIconAlpha = mStartIconAlpha;
        }

        /**
         * The current values keep whatever the update listeners last recorded, so the next
         * startAnim begins from them.
         */
        void cancel() {
            if (mAnimSet != null) {
                mAnimSet.removeAllListeners();
                mAnimSet.cancel();
                mAnimSet = null;
            }
        }

        void startAnim(final boolean active) {
            // The defaults are the idle values, and active swaps in the end values.
            int marginRight = mStartMarginRight;
            float alpha = mStartAlpha;
            float bgAlpha = mStartBgAlpha;
            float iconAlpha = mStartIconAlpha;
            if (active) {
                marginRight = mEndMarginRight;
                alpha = mEndAlpha;
                bgAlpha = mEndBgAlpha;
                iconAlpha = mEndIconAlpha;
            }
            // Read once per set; after setAnimEnabled(false) this is 0, and the set ends almost at
            // once but still fires onAnimationEnd.
            final int duration = mAnimDuration;

            List<Animator> animators = new ArrayList<>(3);

            // Starting from mCurMarginRight keeps a reversal continuous: an activation going from
            // -120 to 0 and cut off at -60 runs from -60 back to -120.
            ObjectAnimator marginRightAnimator = ObjectAnimator.ofInt(mWrapperTarget, "marginRight", mCurMarginRight, marginRight);
            marginRightAnimator.setDuration(duration);
            marginRightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame records the reached value, which is what a later startAnim starts
                    // from.
                    mCurMarginRight = (int) animation.getAnimatedValue();
                }
            });
            animators.add(marginRightAnimator);

            ObjectAnimator alphaAnimator = AnimUtil.generateAlphaAnimator(mTarget, duration, mCurAlpha, alpha);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurAlpha = (float) animation.getAnimatedValue();
                }
            });
            animators.add(alphaAnimator);

            ObjectAnimator iconAnimator = AnimUtil.generateAlphaAnimator(mIvSearch, duration, mCurIconAlpha, iconAlpha);
            iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurIconAlpha = (float) animation.getAnimatedValue();
                }
            });
            animators.add(iconAnimator);

            // The content fade is added only when a content view is bound, so the set plays three
            // or four animators.
            if (mSearchContentView != null) {
                ObjectAnimator alphaAnimator2 = AnimUtil.generateAlphaAnimator(mSearchContentView, duration, mCurBgAlpha, bgAlpha);
                alphaAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mCurBgAlpha = (float) animation.getAnimatedValue();
                    }
                });
                animators.add(alphaAnimator2);
            }

            mAnimSet = new AnimatorSet();
            mAnimSet.playTogether(animators);
            // The after-steps run only when the set ends, never at start or on cancel().
            mAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (active) {
                        activeAfterAnim();
                    } else {
                        inActiveAfterAnim();
                    }
                }
            });
            mAnimSet.start();
        }
    }


}
