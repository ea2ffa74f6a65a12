/*
 * Builds a pager tab bar inside a FrameLayout: an inset background strip, a sliding highlight
 * block, and one centered text tab per pager page, each sized from the measured width divided by
 * the page count. setupWithViewPager must run first. It stores the adapter and adds a page
 * listener, then either draws at once or waits for the size callback getSize, which draws, moves
 * the pager to the stored position and highlights it. Page scrolling moves the block by
 * translation, page selection recolors the text and hides that tab's dot, and tab clicks become
 * setCurrentItem calls. Small dots, shown one at a time by showPoint, sit at the right edge of a
 * tab's text and are reused rather than recreated.
 */
package net.fenrezo.android.ui.widget.tab.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;

public class ShadowTabIndicator extends FrameLayout implements View.OnClickListener, UIUtils.IViewSizeListener {

    private Context mContext;

    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;


    /**
     * Content size with this view's padding removed, set by getSize; while either is 0,
     * setupWithViewPager defers drawing to the size callback.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private int mTextSize;

    /**
     * Width of one tab, (mViewWidth - 2 * mTabPaddingHorizontal) / count, set in addTab and used
     * as the slider's step per page. Integer division drops the remainder: width 1000, padding 4
     * and 3 tabs give 330, leaving 2 px of the strip uncovered at the right.
     */
    private int mTabWidth;
    private int mTabPaddingHorizontal;
    private int mTabPaddingVertical;

    private int mTextColorNormal;
    private int mTextColorSelected;

    /**
     * 滑块样式
     */
    private Drawable mBackgroundDrawableSelected;

    private int mBackgroundColorNormal;
    private int mBackgroundColorSelected;

    /**
     * Keyed by page index and rebuilt on every drawData, so it always matches the current child
     * tabs.
     */
    private SparseArray<TextView> mTextViewList;

    /**
     * The sliding highlight; null until the first drawData that finds pages, which is why
     * onPageScrolled checks for it.
     */
    private View mFloatGroundTabView;


    private Drawable mPointBackGroundDrawable;
    private int mPointSize;

    /**
     * Dot X per tab from addTab, and the dot views created so far by showPoint; addTab replaces
     * both, forgetting dots that removeAllViews has already detached.
     */
    private SparseArray<Integer> mPointXList;
    private SparseArray<View> mPointViewList;
    //指示红点 竖直范围最大距离
    private int mPointVerticalEndY;

    //当前跳转到的页卡
    private int mCurrentPosition = 0;

    public ShadowTabIndicator(Context context) {
        this(context, null);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowTabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowTabIndicator);

        mTextSize = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_textSize, DisplayUtil.sp2px(14));
        mPointSize = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_pointViewSize, DisplayUtil.dip2px(13));
        mTabPaddingHorizontal = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingHorizontal, DisplayUtil.dip2px(4));
        mTabPaddingVertical = typedArray.getDimensionPixelSize(R.styleable.ShadowTabIndicator_si_tabPaddingVertical, DisplayUtil.dip2px(4));

        mTextColorNormal = typedArray.getColor(R.styleable.ShadowTabIndicator_si_textColorNormal, Color.argb((int) (255 * 0.5f), 255, 255, 255));
        mTextColorSelected = typedArray.getColor(R.styleable.ShadowTabIndicator_si_textColorSelected, Color.parseColor("#212121"));
        mBackgroundDrawableSelected = typedArray.getDrawable(R.styleable.ShadowTabIndicator_si_backgroundDrawableSelected);
        mBackgroundColorNormal = typedArray.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorNormal, Color.argb((int) (255 * 0.2f), 255, 255, 255));
        mBackgroundColorSelected = typedArray.getColor(R.styleable.ShadowTabIndicator_si_backgroundColorSelected, Color.WHITE);
        mPointBackGroundDrawable = typedArray.getDrawable(R.styleable.ShadowTabIndicator_si_pointBackgroundDrawable);

        typedArray.recycle();

        // Bottom edge Y for dots: with 4 px vertical padding and a 13 px dot, 4 + 13 * 0.618 =
        // 12.03 truncates to 12, so showPoint's top margin of 12 - 13 = -1 puts the dot from -1 to
        // 12, overlapping the strip that starts at 4 by about 0.618 of its height.
        mPointVerticalEndY = (int) (mTabPaddingVertical + mPointSize * 0.618f);

    }

    /**
     * A null pager is ignored. The adapter is read once here, so the pager needs its adapter
     * before this call, and a new adapter set on the pager later is not picked up.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.mViewPager = viewPager;
        this.mPagerAdapter = viewPager.getAdapter();
        this.mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // With a size already known, draw now; otherwise pass this view as the size listener so
        // that getSize draws once a size is available.
        if (mViewWidth != 0 && mViewHeight != 0) {
            drawData();
        } else {
            UIUtils.getViewSize(this, this);
        }
    }

    private class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mFloatGroundTabView == null) {
                return;
            }
            // The slider follows the scroll: page 1 scrolled halfway with 330 px tabs gives (1 +
            // 0.5) * 330 = 495 px, midway between tab 1 at 330 and tab 2 at 660.
            int curPos = (int) ((position + positionOffset) * mTabWidth);
            mFloatGroundTabView.setTranslationX(curPos);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Runs when the selected page changes, including after a tab click calls
            // setCurrentItem, so text color and dot state follow the pager.
            changeTabTitle(position);
        }
    }

    public void drawData() {
        // Rebuilds from scratch. Views are added back to front, so the background lies under the
        // slider and the slider lies under the tab text.
        removeAllViews();
        addBackGroundView();
        // A pager with no pages yet (before its data loads) gets no slider and no tabs.
        if (mPagerAdapter.getCount() == 0) {
            return;
        }
        addFloatView();
        addTab();
    }

    /**
     * 创建导航tab
     */
    private void addTab() {
        int viewCount = mPagerAdapter.getCount();
        mTextViewList = new SparseArray<>(viewCount);

        mPointXList = new SparseArray<>(viewCount);
        mPointViewList = new SparseArray<>(viewCount);

        int leftMargin = mTabPaddingHorizontal;
        mTabWidth = (mViewWidth - mTabPaddingHorizontal * 2) / viewCount;
        for (int i = 0; i < viewCount; i++) {
            // A null title becomes an empty tab.
            String tabName = mPagerAdapter.getPageTitle(i) == null ? "" : mPagerAdapter.getPageTitle(i).toString();

            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            textView.setTextColor(mTextColorNormal);
            textView.setText(tabName);
            textView.setGravity(Gravity.CENTER);
            // Tabs fill the same inset rectangle as the background: left margin padding + i *
            // tabWidth, and the height minus both vertical paddings.
            LayoutParams textViewLayoutParams = new LayoutParams(mTabWidth, mViewHeight - mTabPaddingVertical * 2);
            textViewLayoutParams.leftMargin = leftMargin;
            textViewLayoutParams.topMargin = mTabPaddingVertical;
            // The tag carries the page index that onClick reads back.
            textView.setTag(i);
            textView.setOnClickListener(this);
            addView(textView, textViewLayoutParams);

            //存放Point左边距的数据集合
            float textWidth = textView.getPaint().measureText(tabName);
            // Dot X is the right edge of the centered text: tab 1 at left 334, with a 330 px width
            // and 60 px of text, gives 334 + 165 + 30 = 529.
            int pointXLeftMargin = (int) (leftMargin + mTabWidth/2 + textWidth / 2);

            mPointXList.put(i, pointXLeftMargin);
            mTextViewList.put(i, textView);
            leftMargin += mTabWidth;
        }

        // drawData returns early on zero pages, so tab 0 exists here; it shows as selected until
        // changeTabTitle recolors.
        mTextViewList.get(0).setTextColor(mTextColorSelected);
    }

    /**
     * 创建导航背部view
     */
    private void addBackGroundView() {
        View backgroundView = new View(mContext);
        backgroundView.setBackgroundColor(mBackgroundColorNormal);

        LayoutParams backgroundLayoutParams = new LayoutParams(mViewWidth - mTabPaddingHorizontal * 2, mViewHeight - mTabPaddingVertical * 2);
        backgroundLayoutParams.leftMargin = mTabPaddingHorizontal;
        backgroundLayoutParams.topMargin = mTabPaddingVertical;
        addView(backgroundView, backgroundLayoutParams);
    }

    /**
     * 创建滑块view
     */
    private void addFloatView() {
        mFloatGroundTabView = new View(mContext);
        // The slider is one tab width plus two paddings wide, tabWidth + 2 * padding, so it
        // overhangs the tab by the padding on each side. It spans the full height, not the inset one.
        LayoutParams floatGroundLayoutParams = new LayoutParams((mViewWidth - mTabPaddingHorizontal * 2) / mPagerAdapter.getCount() + mTabPaddingHorizontal * 2, mViewHeight);
        addView(mFloatGroundTabView, floatGroundLayoutParams);

        // A drawable from the selected-background attribute takes precedence over the plain
        // selected color.
        if (mBackgroundDrawableSelected != null) {
            mFloatGroundTabView.setBackgroundDrawable(mBackgroundDrawableSelected);
        } else {
            mFloatGroundTabView.setBackgroundColor(mBackgroundColorSelected);
        }
    }

    /**
     * Hides every dot first, so at most one is visible. The view for a position is created once
     * and reused, and its size, top and left are reapplied each time from mPointSize,
     * mPointVerticalEndY and mPointXList, the last of which addTab builds.
     */
    public void showPoint(int position) {
        hidePoint();

        View pointView = mPointViewList.get(position);

        LayoutParams pointLP = null;

        if (pointView == null) {
            //还未创建过point
            pointView = new View(mContext);
            addView(pointView);
        } else {
            //创建过直接取出使用
            pointView.setVisibility(VISIBLE);

            ViewGroup.LayoutParams lP = pointView.getLayoutParams();
            // Existing params are reused only if they are FrameLayout params, whose margins this
            // layout honors; otherwise fresh ones are made below.
            if (lP != null && lP instanceof LayoutParams) {
                pointLP = (LayoutParams) lP;
            }
        }


        mPointViewList.put(position, pointView);

        if (pointLP == null) {
            pointLP = new LayoutParams(mPointSize, mPointSize);
        } else {
            pointLP.height = pointLP.width = mPointSize;
        }

        pointLP.topMargin = mPointVerticalEndY - mPointSize;
        pointLP.leftMargin = mPointXList.get(position);

        pointView.setLayoutParams(pointLP);

        if (mPointBackGroundDrawable != null) {
            pointView.setBackgroundDrawable(mPointBackGroundDrawable);
        } else {
            pointView.setBackgroundColor(Color.BLACK);
        }
    }


    public void hidePoint() {
        // Walks the stored keys, since dots exist only for positions that were passed to
        // showPoint.
        for (int i = 0; i < mPointViewList.size(); i++) {
            int key = mPointViewList.keyAt(i);
            hidePoint(key);
        }
    }

    public void hidePoint(int curPosition) {
        if (CommonUtil.isEmpty(mPointViewList)) {
            return;
        }

        View targetView = mPointViewList.get(curPosition);

        if (targetView == null) {
            return;
        }

        //仅Gone 下次直接显示
        targetView.setVisibility(GONE);
    }

    private void highLightText(int selectedPosition) {
        if (CommonUtil.isEmpty(mTextViewList)) {
            return;
        }

        //更改所有tab颜色
        for (int i = 0; i < mTextViewList.size(); i++) {
            int key = mTextViewList.keyAt(i);
            if (key == selectedPosition) {
                mTextViewList.get(key).setTextColor(mTextColorSelected);
            } else {
                mTextViewList.get(key).setTextColor(mTextColorNormal);
            }
        }

        //滑块立即滑动到点击位置
        mFloatGroundTabView.setTranslationX(selectedPosition * mTabWidth);
    }

    /**
     * 获取view大小
     */
    @Override
    public void getSize(int width, int height) {
        //除去内边距后的宽/高
        mViewWidth = width - getPaddingLeft() - getPaddingRight();
        mViewHeight = height - getPaddingTop() - getPaddingBottom();

        // Order matters: drawData must create the tab list and slider before changeTabTitle
        // touches them. The explicit changeTabTitle covers a setCurrentItem that keeps the same
        // page and so fires no onPageSelected.
        drawData();

        mViewPager.setCurrentItem(mCurrentPosition);

        //跳转时直接渲染到正确位置
        changeTabTitle(mCurrentPosition);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();

        if (tag == null) {
            return;
        }

        // The tag is the Integer index set in addTab, read back through its string form; a child
        // view without a tag is ignored.
        int position = ConvertUtil.toInt(tag.toString());
        mViewPager.setCurrentItem(position);
    }

    private void changeTabTitle(int selectedPosition) {
        //高亮当前tab
        this.highLightText(selectedPosition);

        //隐藏当前tab的红点
        this.hidePoint(selectedPosition);
    }


    /**
     * Takes effect only at the next getSize; once the bar has been drawn, it just stores the
     * value.
     */
    public void setCurrentPosition(int currentPosition) {
        this.mCurrentPosition = currentPosition;
    }


}
