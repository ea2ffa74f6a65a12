/*
 * A horizontally scrolling strip of grade anchors kept in step with a ViewPager whose pages match
 * the product list one to one. bindData collects the distinct non-empty grades, adds one
 * ClassAnchorView per grade and highlights the grade of page 0. When a page is selected, its grade
 * is looked up, that anchor is highlighted and the strip scrolls so it and its neighbours are
 * visible. Tapping an anchor moves the pager to the first page with that grade, which leads back
 * to the same highlight and scroll. bindData must come before any page selection, and
 * setupWithViewPager before any tap on an anchor that switches pages.
 */
package net.fenrezo.xuelets.magicwork.view.anchor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;

public class AnchorViewContainer extends HorizontalScrollView implements View.OnClickListener {

    private LinearLayout mLinearLayout;
    private ViewPager mViewPager;
    /**
     * One entry per ViewPager page, in page order; several pages may share a grade.
     */
    List<RE_ProductList.ProductListBean> mProductListBeen;
    private ClassAnchorView mCurrentView;
    /**
     * Index of the highlighted anchor in mDatas, found from the grade of the selected page.
     */
    private int mCurrentPosition;
    /**
     * Index of the ViewPager page last selected, which can differ from mCurrentPosition.
     */
    private int mCurrentClassPosition;
    private String mCurrentGrade;
    /**
     * True when the latest page change moved to a higher page index; chooses which edge scroll()
     * aligns.
     */
    private boolean isRight;
    private int[] locations = new int[2];
    private float locationX;
    /**
     * Width of the anchors, taken once from the first highlighted anchor that has been measured; 0
     * until then.
     */
    private int mItemWidth;
    /**
     * Distinct grades in first-seen order; index i here is child i of mLinearLayout.
     */
    private List<String> mDatas = new ArrayList<>();

    public AnchorViewContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AnchorViewContainer(Context context) {
        this(context, null);
    }

    public AnchorViewContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLinearLayout, layoutParams);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        this.mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Compared before mCurrentClassPosition is overwritten: going from page 2 to 5
                // gives true, from 5 to 2 gives false.
                isRight = position > mCurrentClassPosition;
                mCurrentClassPosition = position;

                setSelectPosition(position);

                scroll();
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void bindData(List<RE_ProductList.ProductListBean> productListBeen) {
        this.mProductListBeen = productListBeen;
        bindGradeItems();
    }


    /**
     * mProductListBeen must be set and non-empty, since setSelectPosition(0) reads its first
     * entry.
     */
    public void bindGradeItems() {
        for (RE_ProductList.ProductListBean productList : mProductListBeen) {
            // Skips grades already collected and empty ones: grades 3, 3, "", 4 give mDatas [3,
            // 4].
            if (mDatas.contains(productList.getGrade()) || TextUtils.isEmpty(productList.getGrade())) {

            } else {
                mDatas.add(productList.getGrade());
            }
        }

        int size = mDatas.size();

        for (int i = 0; i < size; i++) {
            ClassAnchorView anchorView = new ClassAnchorView(getContext());
            // Only the last anchor is told it is last, so it alone hides its divider.
            anchorView.bindData(mDatas.get(i), i == size - 1);
            mLinearLayout.addView(anchorView);
            anchorView.setOnClickListener(this);
        }

        setSelectPosition(0);
    }


    /**
     * position is a page index; the highlight is located through that page's grade. An empty grade
     * gives index -1, so the old highlight is cleared and none is set.
     */
    public void setSelectPosition(int position) {
        mCurrentGrade = mProductListBeen.get(position).getGrade();

        mCurrentPosition = mDatas.indexOf(mCurrentGrade);

        mCurrentPosition = mDatas.indexOf(mCurrentGrade);

        if (mCurrentView != null) {
            mCurrentView.setSelected(false);
        }
        if (mCurrentPosition >= 0 && mCurrentPosition <= mDatas.size() - 1) {
            mCurrentView = (ClassAnchorView) mLinearLayout.getChildAt(mCurrentPosition);
            mCurrentView.setSelected(true);
        }
    }

    private void scroll() {
        // Measured once and reused for every later scroll and bounds check.
        if (mItemWidth == 0) {
            if (mCurrentView != null) {
                mItemWidth = mCurrentView.getMeasuredWidth();
            }
        }

        if (mCurrentView != null) {
            // Moving right scrolls to one item width before the anchor's right edge; moving left
            // aligns its left edge with the strip's left edge.
            if (isRight) {
                scrollTo(mCurrentView.getRight() - mItemWidth, 0);
            } else {
                scrollTo(mCurrentView.getLeft(), 0);
            }
        }

        // Then brings the next and the previous anchor into view; the previous one is checked
        // last, so its scroll wins if both need one.
        scrollToPosition(mCurrentPosition + 1);
        scrollToPosition(mCurrentPosition - 1);
    }

    /**
     * getChildAt gives null for indices out of range, so n of -1 or mDatas.size() is skipped.
     */
    private void scrollToPosition(int n) {
        View view = mLinearLayout.getChildAt(n);
        if (view != null) {
            view.getLocationOnScreen(locations);
            locationX = locations[0];
            // The anchor's screen x plus one item width past the right padding edge means it is
            // cut off on the right.
            boolean scrollX = locationX + mItemWidth > getRight() - getPaddingRight();

            if (scrollX) {
                // Aligns the anchor's right edge with the inner right edge: content width 300 and
                // anchor right 450 give scrollTo(150).
                scrollTo(view.getRight() - (getWidth() - getPaddingLeft() - getPaddingRight()), 0);
            }
            boolean scrollX1 = locationX < getLeft() + getPaddingLeft();
            if (scrollX1) {
                scrollTo(view.getLeft(), 0);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the grade that ClassAnchorView.bindData stored.
        String grade = v.getTag().toString();
        if (CommonUtil.isEmpty(mProductListBeen)) {
            return;
        }

        int targetPosition = getTargetPosition(grade);

        // Already on that page: no page change will fire onPageSelected, so the strip is
        // rescrolled directly.
        if (mCurrentClassPosition == targetPosition) {
            scroll();
        } else {
            // The page change fires onPageSelected, which updates the highlight and scrolls.
            mViewPager.setCurrentItem(targetPosition, true);
        }
    }

    /**
     * Returns the first page whose grade equals grade, or 0 when none does.
     */
    public int getTargetPosition(String grade) {
        int size = mProductListBeen.size();
        for (int i = 0; i < size; i++) {
            if (CommonUtil.equals(grade, mProductListBeen.get(i).getGrade())) {
                return i;
            }
        }
        return 0;
    }
}
