/*
 * Navigation bar for stepping through numbered questions: a previous button, a page counter and a
 * next button that turns into a completion label on the last page. The three-argument constructor
 * inflates the children through initView, then applies optional XML labels. bindData stores the
 * total and calls setCurrentPage, which redraws the counter, hides the previous button on page 1,
 * swaps the next label and reapplies the page icon according to mDirection and isPageClick. Clicks
 * go to a single IProgressListener, and after setShowText(false) the text-changing paths leave the
 * button labels alone.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

/**
 * 描述:上一题中间下一题
 */

public class NumberProgressLayout extends RelativeLayout {

    private TextView mTvPrev;
    private TextView mTvPage;
    private TextView mTvNext;
    /**
     * 1-based: isFirstPage compares it with 1.
     */
    private int mCurrentPage;
    private int mTotalPage;
    private String mCompleteText = "完成";
    private String mNextText = "下一题";
    /**
     * Gates both the page icon and the page click callback, which checks it at click time.
     */
    private boolean isPageClick = true;
    /**
     * A drawable resource id placed on the page counter; it is drawn above or below the counter
     * according to mDirection.
     */
    private int mPageImage = R.mipmap.ic_arrow_top_black;
    private Direction mDirection = Direction.TOP;

    public void setPageImage(int pageImage) {
        mPageImage = pageImage;
    }

    public void setPageImageDirection(int pageImage) {
        mPageImage = pageImage;
    }

    public enum Direction {
        TOP,
        BOTTOM
    }

    /**
     * Only stored; the icon moves on the next setPageClickable or setCurrentPage call.
     */
    public void setDirection(Direction direction) {
        mDirection = direction;

    }

    /**
     * The flag is stored before the null check, so setCurrentPage still applies it even when
     * mTvPage is not available yet.
     */
    public void setPageClickable(boolean clickable) {
        isPageClick = clickable;
        if (mTvPage == null) {
            return;
        }
        mTvPage.setEnabled(clickable);
        if (isPageClick) {
            switch (mDirection) {
                case BOTTOM:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mPageImage);
                    break;
                default:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, mPageImage, 0, 0);
                    break;
            }
        } else {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * When false, setCurrentPage, setPreEnable and setNextEnable skip text, color and icon changes
     * and only touch visibility.
     */
    private boolean mIsShowText = true;

    public void setProgressListener(IProgressListener progressListener) {
        mProgressListener = progressListener;
    }

    private IProgressListener mProgressListener = null;

    /**
     * Always makes the button visible, even on page 1 where setCurrentPage hid it; with text
     * hidden it stops there and leaves color and icon unchanged.
     */
    public void setPreEnable(boolean isEnable) {
        mTvPrev.setVisibility(VISIBLE);
        if (!mIsShowText) {
            return;
        }
        mTvPrev.setTextColor(Color.parseColor(isEnable ? "#5a626b" : "#cccccc"));
        mTvPrev.setCompoundDrawablesWithIntrinsicBounds(isEnable ? R.mipmap.ic_arrow_left : R.mipmap.ic_arrow_left_gray, 0, 0, 0);
    }

    public void setNextEnable(boolean isEnable) {
        mTvNext.setVisibility(VISIBLE);
        if (!mIsShowText) {
            return;
        }
        // Writes the fixed default label rather than mNextText or mCompleteText, so only a later
        // setCurrentPage puts the completion label back on the last page.
        mTvNext.setText("下一题");
        mTvNext.setTextColor(Color.parseColor(isEnable ? "#5a626b" : "#cccccc"));
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, isEnable ? R.mipmap.ic_arrow_right : R.mipmap.ui_ic_arrow_right_gray, 0);
    }

    /**
     * Passing true only sets the flag: the next button's label comes back on the next
     * setCurrentPage, while the previous button's label is set only in the constructor.
     */
    public void setShowText(boolean isShowText) {
        mIsShowText = isShowText;
        if (!mIsShowText) {
            mTvNext.setText("");
            mTvPrev.setText("");
            mTvPrev.setVisibility(VISIBLE);
            mTvNext.setVisibility(VISIBLE);
        }
    }

    public interface IProgressListener {
        void onPrevClicked();

        void onNextClicked();

        void onPageClicked();
    }

    public NumberProgressLayout(Context context) {
        // Both shorter constructors chain here, so initView and the attribute reads run exactly
        // once for any construction path.
        this(context, null);
    }

    public NumberProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs before the attribute reads because those write into mTvPrev and mTvNext.
        initView();

        final TypedArray typedAttr = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressLayout, 0, 0);
        String prevText = typedAttr.getString(R.styleable.NumberProgressLayout_prevBtnText);
        String nextText = typedAttr.getString(R.styleable.NumberProgressLayout_nextBtnText);
        String completeText = typedAttr.getString(R.styleable.NumberProgressLayout_nextBtnCompleteText);
        // An empty or missing attribute keeps the layout's own text; the previous label is set on
        // the view but not stored in a field.
        if (!TextUtils.isEmpty(prevText)) {
            mTvPrev.setText(prevText);
        }
        // The next text is both stored and shown, because setCurrentPage later rewrites the label
        // from mNextText.
        if (!TextUtils.isEmpty(nextText)) {
            mNextText = nextText;
            mTvNext.setText(nextText);
        }
        if (!TextUtils.isEmpty(completeText)) {
            mCompleteText = completeText;
        }
        typedAttr.recycle();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_number_progress_layout, this, true);
        mTvPrev = (TextView) rootView.findViewById(R.id.tv_prev_number_progress);
        mTvNext = (TextView) rootView.findViewById(R.id.tv_next_number_progress);
        mTvPage = (TextView) rootView.findViewById(R.id.tv_page_number_progress);
        mTvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onPrevClicked();
                }
            }
        });
        mTvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    mProgressListener.onNextClicked();
                }
            }
        });
        mTvPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the setEnabled call in setPageClickable, the flag is checked here at
                // click time; with no listener set, clicks are ignored.
                if (mProgressListener != null && isPageClick) {
                    mProgressListener.onPageClicked();
                }
            }
        });
        UIUtils.trySetRippleBg(mTvPrev);
        UIUtils.trySetRippleBg(mTvPage);
        UIUtils.trySetRippleBg(mTvNext);
    }

    public void bindData(int currentPage, int totalPage) {
        // The total is stored first because setCurrentPage reads it through isLastPage and the
        // counter text.
        mTotalPage = totalPage;
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
        // For example, bindData(3, 5) shows "3/5", keeps the previous button visible and labels
        // the next button with mNextText; bindData(5, 5) switches it to mCompleteText.
        mTvPage.setText(String.format("%d/%d", mCurrentPage, mTotalPage));
        if (isFirstPage()) {
            mTvPrev.setVisibility(GONE);
        } else {
            mTvPrev.setVisibility(VISIBLE);
        }
        if (mIsShowText) {
            if (isLastPage()) {
                mTvNext.setText(mCompleteText);
            } else {
                mTvNext.setText(mNextText);
            }
        }
        if (isPageClick) {
            switch (mDirection) {
                case BOTTOM:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mPageImage);
                    break;
                default:
                    mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, mPageImage, 0, 0);
                    break;
            }
        } else {
            mTvPage.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public boolean isFirstPage() {
        return mCurrentPage == 1;
    }

    public boolean isLastPage() {
        // Uses plain equality, so a page past the total is not last, and a current page and total
        // that are both 0 count as last.
        return mCurrentPage == mTotalPage;
    }

    public TextView getTvPage() {
        return mTvPage;
    }

    /**
     * Only stored; the next button shows it after the next setCurrentPage call on the last page.
     */
    public void setCompleteText(String completeText) {
        mCompleteText = completeText;
    }

}
