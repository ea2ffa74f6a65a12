/*
 * Shows a previous/next bar with a position title such as "2/5". A zero-based current position and
 * an item count decide which sides are enabled and which right-hand label is shown. Data comes in
 * through bindData, selectPosition, goPrevious or goNext, and each of these ends in refreshUI to
 * redraw. Taps on the left container, right container and title go to an IIndicatorCallBack. The
 * bar moves itself only when that callback agrees and hil_autoChangePage is set; otherwise the
 * host must call goPrevious, goNext or selectPosition. init inflates the layout that every view
 * field comes from, so it must run before any other method.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;

public class XLHorizontalIndicatorLayout extends LinearLayout implements View.OnClickListener {
    private ImageView mIvLeftImage, mIvRightImage;
    private TextView mTvLeftText, mTvTitleText, mTvRightText;
    private View mLeftContainer, mRightContainer;

    private String mRightText, mRightLastText;
    private String mTitleFormat = "%d/%d";

    private int mItemCount;
    private int mCurrentPos = 0;
    private boolean mAutoChangePage;
    private boolean mLastPageCanPerform; //最后一页是否可以操作 当再也没有下一页的时候还是否可以点击下一页

    private IIndicatorCallBack mIndicatorCallBack;

    public XLHorizontalIndicatorLayout(Context context) {
        super(context);
        init(context, null);
    }


    public XLHorizontalIndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }


    public XLHorizontalIndicatorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setClickable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates into this layout itself (attachToRoot true), so the findViewById calls below
        // find the child views.
        LayoutInflater.from(context).inflate(R.layout.xl_horizontal_indicator_layout, this, true);

        mTvLeftText = (TextView) findViewById(R.id.tv_horizontalProgress_left);
        mIvLeftImage = (ImageView) findViewById(R.id.iv_horizontalProgress_left);

        mTvTitleText = (TextView) findViewById(R.id.tv_horizontalProgress_title);

        mTvRightText = (TextView) findViewById(R.id.tv_horizontalProgress_right);
        mIvRightImage = (ImageView) findViewById(R.id.iv_horizontalProgress_right);

        mLeftContainer = findViewById(R.id.ll_horizontalProgress_leftContainer);
        mRightContainer = findViewById(R.id.ll_horizontalProgress_rightContainer);
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, mLeftContainer, mRightContainer);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XLHorizontalIndicatorLayout);
        Drawable leftImage = array.getDrawable(R.styleable.XLHorizontalIndicatorLayout_hil_leftImage);
        String leftText = array.getString(R.styleable.XLHorizontalIndicatorLayout_hil_leftText);
        String titleText = array.getString(R.styleable.XLHorizontalIndicatorLayout_hil_titleText);
        Drawable rightImage = array.getDrawable(R.styleable.XLHorizontalIndicatorLayout_hil_rightImage);
        mRightText = array.getString(R.styleable.XLHorizontalIndicatorLayout_hil_rightText);
        mRightLastText = array.getString(R.styleable.XLHorizontalIndicatorLayout_hil_rightLastText);
        mAutoChangePage = array.getBoolean(R.styleable.XLHorizontalIndicatorLayout_hil_autoChangePage, false);
        mLastPageCanPerform = array.getBoolean(R.styleable.XLHorizontalIndicatorLayout_hil_lastPageCanPerform, false);

        int drawableResId = array.getResourceId(R.styleable.XLHorizontalIndicatorLayout_hil_titleTopImage, 0);
        // Recycled only after every attribute has been read; the TypedArray must not be used after
        // this.
        array.recycle();

        mTvTitleText.setText(titleText);
        if (drawableResId != 0) {
            mTvTitleText.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        }

        // With no hil_rightLastText attribute, the last page shows the same right label as every
        // other page.
        if (mRightLastText == null) {
            mRightLastText = mRightText;
        }

        if (leftImage != null) {
            mIvLeftImage.setImageDrawable(leftImage);
        }
        if (rightImage != null) {
            mIvRightImage.setImageDrawable(rightImage);
        }

        mTvLeftText.setText(leftText);
        mTvRightText.setText(mRightText);

        // The title and both containers share this class as their listener; onClick tells them
        // apart by view id.
        mTvTitleText.setOnClickListener(this);
        mLeftContainer.setOnClickListener(this);
        mRightContainer.setOnClickListener(this);
    }

    public void setNavigateString(String leftText, String rightText) {
        mTvLeftText.setText(leftText);
        // Only the normal right label changes; on the last page refreshUI still shows
        // mRightLastText.
        mRightText = rightText;
        mTvRightText.setText(mRightText);
    }


    public void bindData(int itemCount) {
        bindData(0, itemCount);
    }

    /**
     * Takes currentPos as given, without clamping, then redraws.
     */
    public void bindData(int currentPos, int itemCount) {
        mCurrentPos = currentPos;
        mItemCount = itemCount;

        refreshUI();
    }

    public void goPrevious() {
        mCurrentPos--;
        // Clamps at 0, so repeated calls stay on the first item.
        mCurrentPos = Math.max(mCurrentPos, 0);

        refreshUI();
    }

    public void selectPosition(int position) {
        // Not clamped to the item range.
        mCurrentPos = position;
        refreshUI();
    }

    public void goNext() {
        mCurrentPos++;
        // Clamps to the last index: with 5 items and position 4 it stays at 4. With zero items the
        // clamp gives -1, which the title shows as "0/0".
        mCurrentPos = Math.min(mCurrentPos, mItemCount - 1);

        refreshUI();
    }

    public void setTitleVisiblity(int visiblity){
        mTvTitleText.setVisibility(visiblity);
    }

    public void refreshUI() {
        // The position is shown one-based: position 1 of 5 items renders "2/5".
        mTvTitleText.setText(String.format(mTitleFormat, mCurrentPos + 1, mItemCount));

        enablePrevious(mCurrentPos > 0);
        // Next stays enabled on the last page when mLastPageCanPerform is set, so onClickNext can
        // then receive an index equal to mItemCount.
        enableNext(mLastPageCanPerform || (mCurrentPos + 1) < mItemCount);

        // Last means position+1 >= count. With 3 items, position 2 is last and the right label
        // switches to mRightLastText.
        boolean isLast = !((mCurrentPos + 1) < mItemCount);
        mTvRightText.setText(isLast ? mRightLastText : mRightText);
    }

    public void enablePrevious(boolean enable) {
        // The container and both children are toggled together so each child's enabled-state look
        // matches. A disabled container gets no click.
        mLeftContainer.setEnabled(enable);
        mIvLeftImage.setEnabled(enable);
        mTvLeftText.setEnabled(enable);
    }

    public void enableNext(boolean enable) {
        mRightContainer.setEnabled(enable);
        mIvRightImage.setEnabled(enable);
        mTvRightText.setEnabled(enable);
    }

    public void setIndicatorCallBack(IIndicatorCallBack indicatorCallBack) {
        mIndicatorCallBack = indicatorCallBack;
    }

    public int getCurrentPos() {
        return mCurrentPos;
    }

    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Without a callback, clicks do nothing, even when auto change is on.
        if (mIndicatorCallBack == null) {
            return;
        }

        if (id == R.id.ll_horizontalProgress_leftContainer) {
            // The callback gets the target index before any move and returns whether the change is
            // allowed. The bar moves only if hil_autoChangePage is also true.
            boolean canChangePage = mIndicatorCallBack.onClickPrevious(mCurrentPos - 1);
            if (canChangePage && mAutoChangePage) {
                goPrevious();
            }

        } else if (id == R.id.ll_horizontalProgress_rightContainer) {
            boolean canChangePage = mIndicatorCallBack.onClickNext(mCurrentPos + 1);
            if (canChangePage && mAutoChangePage) {
                // goNext clamps, so on a last page kept clickable by mLastPageCanPerform the
                // position stays where it is.
                goNext();
            }

        } else if (id == R.id.tv_horizontalProgress_title) {
            mIndicatorCallBack.onTitleClick();
        }
    }


    /**
     * The host implements these hooks for the three tap targets; the boolean results gate the
     * automatic page change in onClick.
     */
    public interface IIndicatorCallBack {
        boolean onClickPrevious(int previousIndex);

        boolean onClickNext(int nextIndex);

        void onTitleClick();
    }
}
