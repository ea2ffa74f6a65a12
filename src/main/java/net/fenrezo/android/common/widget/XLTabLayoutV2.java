/*
 * Builds a horizontally scrolling tab strip: one clickable tab per title in an inner horizontal
 * LinearLayout, a highlighted selected tab, and a rounded indicator bar that onDraw paints under
 * the current tab. Titles come from bindData or from a bound ViewPager's adapter. Page-change,
 * adapter-change and data-set listeners keep the tabs, the highlight and the indicator in step
 * with the pager. The indicator position lives in mIndicatorTravelOffset. calIndicatorTravelOffset
 * derives it from the measured widths of earlier tabs, and onMeasure recomputes it. Badge options
 * must be set before tabs are built, because only then is each tab wrapped in a RelativeLayout
 * that can hold a badge.
 */
package net.fenrezo.android.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.redpoint.RedPointViewHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.LogManager;

/**
 * new TabLayout,
 */
public class XLTabLayoutV2 extends HorizontalScrollView implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Width modes. 0 splits the available width evenly over at most mDefaultTabVisibleCount tabs.
     * 1 sizes each tab to its text plus horizontal padding. 2 lets autoTabMode pick 0 or 1 from
     * the number of titles.
     */
    public static final int TAB_ITEM_MODE_AUTO = 2;
    public static final int TAB_ITEM_MODE_SAME_WEIGHT = 0;
    public static final int TAB_ITEM_MODE_WRAP_CONTENT = 1;

    /**
     * Stretch factor for the indicator during a swipe. At offset 0.25 the width becomes
     * mIndicatorWidth * (3 * 0.25 + 1) = 1.75x, and it peaks at 2.5x at offset 0.5.
     */
    private static final int INDICATOR_WIDTH_MULTIPLE = 3;

    /**
     * When true, calIndicatorTravelOffset widens the indicator while a page is part-way through a
     * swipe.
     */
    private boolean mEnableIndicatorTransit = true;
    /**
     * Each of these listeners is a single long-lived instance, so the same object can later be
     * unregistered from the adapter or pager.
     */
    private PagerAdapterDataSetObserver mAdapterDataSetObserver = new PagerAdapterDataSetObserver();
    private ViewPagerAdapterChangeListener mAdapterChangeListener = new ViewPagerAdapterChangeListener();

    /**
     * Titles of the built tabs. bindData stores a copy, and onDataChanged clears and refills it
     * from the adapter.
     */
    protected List<CharSequence> mTabTitleList;
    /**
     * 是否在tab上显示小红点,点模式
     */
    private boolean mPointMode = false;
    /**
     * Read only when a tab is created. When true, the TextView is wrapped in a RelativeLayout so a
     * badge can sit beside it, so tabs built earlier keep their plain TextView.
     */
    private boolean mEnableBadge;

    protected int mNormalColor, mSelectedColor;
    private int mIndicatorColor;
    private int mTextSize;
    /**
     * Optional tab backgrounds; when null, tab backgrounds are left untouched.
     */
    protected Drawable mBgNormalColor;
    protected Drawable mBgSelectedColor;
    /**
     * Index of the selected tab. It can exceed the child count, so readers clamp it through
     * getLimitPosition.
     */
    protected int mCurrentPosition;
    protected ViewPager mViewPager;
    private int mIndicatorHeight;
    private int mIndicatorWidth;
    /**
     * Indicator width actually drawn after the swipe stretch. It is reset from mIndicatorWidth on
     * every calIndicatorTravelOffset.
     */
    private int mIndicatorWidthDraw;
    private int mIndicatorCornerRadius;
    /**
     * Cached indicator shape, built lazily by getIndicatorDrawable. setIndicatorColor nulls it so
     * it is rebuilt.
     */
    private Drawable mIndicatorDrawable;
    /**
     * Number of tabs the two-argument refreshTabTextView builds; callers set it before that loop
     * runs.
     */
    private int mDataSize;
    /**
     * More tabs than this makes the strip scrollable and makes auto mode choose wrap content. It
     * also caps the divisor for the same-weight width.
     */
    private int mDefaultTabVisibleCount;
    /**
     * X position of the indicator inside the content, measured from the left edge of the first
     * tab.
     */
    protected int mIndicatorTravelOffset;
    /**
     * Width used while getWidth() is still 0 before layout: the total-width attribute if given,
     * otherwise screen width minus the horizontal margin.
     */
    private int mDefaultLayoutWidth;
    private boolean mIsItemHasClickEffect;

    /**
     * Left and right padding of each tab text. In wrap-content mode it is forced to 20dp if it is
     * zero.
     */
    private int mItemHorizontalPadding;
    private int mTabMode;
    /**
     * 每个tab项的宽度均等的宽度值
     */
    protected int mSameWeightTabWidth;
    /**
     * Width last used to build tabs, either a pixel value or WRAP_CONTENT.
     */
    public int mTabWidth;
    /**
     * Only when true do scrollToDest and scrollToDestTab scroll the strip.
     */
    private boolean mIsTabExceedScreen;
    /**
     * Badge counts by tab position. They are kept so tabs rebuilt later recreate their badges.
     */
    private SparseIntArray mBadgeData;
    private int mBadgeSize;
    private int mBadgeMinTextSize;
    private Drawable mBadgeBg;
    /**
     * Set when adapter data changes. It defers updateUI to the next onLayout, so scrolling and
     * highlighting use the freshly laid-out tabs.
     */
    private boolean mUpdateDelay;

    /**
     * Last page position and offset, kept so onMeasure can recompute the indicator with the same
     * swipe state.
     */
    private float mOnPageScrollOffset;
    private int mOnPageScrollPosition;
    /**
     * 当前高亮的tab View
     */
    private View mHighLightView;

    /**
     * Sole child of the scroll view; every tab is added here, and child indexes are the tab
     * positions.
     */
    protected LinearLayout mActualContent;
    private ITabClickListener mTabClickListener;
    /**
     * Coordinates of the last ACTION_UP, passed to ITabClickListener.
     */
    private float mLastClickX;
    private float mLastClickY;

    public XLTabLayoutV2(Context context) {
        this(context, null);
    }

    /**
     * Reads the styled attributes, applying the defaults given here. The indicator color falls
     * back to the selected text color.
     */
    public XLTabLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.XLTabLayoutV2);
        mNormalColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_normal_color, getResources().getColor(R.color.gray_darkest));
        mSelectedColor = typedArray.getColor(R.styleable.XLTabLayoutV2_text_selected_color, getResources().getColor(R.color.orange));

        mIndicatorColor = typedArray.getColor(R.styleable.XLTabLayoutV2_tab_indicator_color, mSelectedColor);
        mTextSize = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_text_size, DisplayUtil.sp2px(14));

        mBgNormalColor = typedArray.getDrawable(R.styleable.XLTabLayoutV2_text_bg_normal_color);
        mBgSelectedColor = typedArray.getDrawable(R.styleable.XLTabLayoutV2_text_bg_selected_color);

        mIndicatorHeight = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_height, DisplayUtil.dip2px(3));
        mIndicatorWidth = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_width, DisplayUtil.dip2px(25));
        mIndicatorWidthDraw = mIndicatorWidth;
        mIndicatorCornerRadius = (int) typedArray.getDimension(R.styleable.XLTabLayoutV2_tab_indicator_corner_radius, DisplayUtil.dip2px(2));
        mEnableIndicatorTransit = typedArray.getBoolean(R.styleable.XLTabLayoutV2_tab_indicator_transit, true);
        mDefaultTabVisibleCount = typedArray.getInt(R.styleable.XLTabLayoutV2_tab_indicator_visible_count, 4);
        int defaultLayoutWidth = DisplayUtil.getScreenWidth() - typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_tab_horizontal_margin, 0);
        mDefaultLayoutWidth = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_default_total_width, defaultLayoutWidth);
        mIsItemHasClickEffect = typedArray.getBoolean(R.styleable.XLTabLayoutV2_tab_item_click_effect, true);

        mItemHorizontalPadding = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_tab_item_horizontal_padding, 0);
        mTabMode = typedArray.getInteger(R.styleable.XLTabLayoutV2_tab_item_mode, TAB_ITEM_MODE_SAME_WEIGHT);

        mBadgeSize = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_badge_size, BadgeView.BADGE_SIZE);
        mBadgeMinTextSize = typedArray.getDimensionPixelSize(R.styleable.XLTabLayoutV2_xlTab_badge_min_textsize, 20);
        if (typedArray.hasValue(R.styleable.XLTabLayoutV2_xlTab_badge_bg)) {
            mBadgeBg = typedArray.getDrawable(R.styleable.XLTabLayoutV2_xlTab_badge_bg);
        } else {
            mBadgeBg = BadgeView.getDefBg(getContext());
        }

        // Must come after all attribute reads; the TypedArray cannot be used once recycled.
        typedArray.recycle();

        // Applies the wrap-content default padding when the XML already chose that mode.
        refreshTabHorizontalPadding();

        // 启用onDraw，用于绘制指示器
        setWillNotDraw(false);
        // 将所有的子view,放到内部容器里面
        mActualContent = new LinearLayout(context);
        mActualContent.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so the container fills the strip.
        addView(mActualContent, layoutParams);
    }

    /**
     * 在bindData前调用此方法
     */
    public void enableBadge() {
        setEnableBadge(true);
    }

    /**
     * With a visible count of 4, five titles choose wrap content and four or fewer choose same
     * weight.
     */
    public void autoTabMode(int dataSize) {
        if (dataSize > mDefaultTabVisibleCount) {
            setTabMode(TAB_ITEM_MODE_WRAP_CONTENT);
        } else {
            setTabMode(TAB_ITEM_MODE_SAME_WEIGHT);
        }
    }

    /**
     * Affects only tabs built afterwards. Padding forced to 20dp for wrap content stays set if the
     * mode later changes.
     */
    public void setTabMode(int tabMode) {
        mTabMode = tabMode;
        refreshTabHorizontalPadding();
    }

    /**
     * Runs from the constructor and setTabMode, so the 20dp default applies only when padding is
     * still zero at that moment.
     */
    private void refreshTabHorizontalPadding() {
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT && mItemHorizontalPadding == 0) {
            mItemHorizontalPadding = DisplayUtil.dip2px(20);
        }
    }

    private void setEnableBadge(boolean enableBadge) {
        mEnableBadge = enableBadge;
    }

    public void openPointMode() {
        mPointMode = true;
    }

    /**
     * Stores the count even if the tab does not exist yet, so createTabItem shows it on the next
     * build. It turns badges on for later builds. For an existing tab it needs the tab to be a
     * ViewGroup, which means it was built with badges enabled; otherwise it only logs.
     */
    public void setBadgeValue(int position, int count) {
        if (position < 0) {
            return;
        }
        if (!mEnableBadge) {
            setEnableBadge(true);
        }
        if (mBadgeData == null) {
            mBadgeData = new SparseIntArray();
        }
        mBadgeData.put(position, count);
        if (position >= mActualContent.getChildCount()) {
            return;
        }
        View view = mActualContent.getChildAt(position);
        if (view instanceof ViewGroup) {
            View badgeView = view.findViewById(R.id.xl_tab_layout_badge);
            if (!(badgeView instanceof BadgeView)) {
                // The badge is created lazily the first time this tab gets a value.
                badgeView = createBadgeView(view);
                ((ViewGroup) view).addView(badgeView);
            }
            ((BadgeView) badgeView).setBadgeCount(count);
        } else {
            LogManager.e("setBadgeValue() called after bindData or viewPager");
        }
    }

    /**
     * A null list removes all tabs. The current position is then highlighted, passing true so the
     * strip scrolls toward that tab.
     */
    public void bindData(List<String> data) {
        mTabTitleList = data != null ? new ArrayList<CharSequence>(data) : null;
        refreshTabTextView(data);
        highLightTextView(mCurrentPosition, true);
    }


    /**
     * Binding the same pager again does nothing. The old pager is always detached first, and null
     * or an adapter-less pager leaves the strip empty.
     */
    public void bindViewPager(ViewPager viewPager) {
        if (mViewPager == viewPager) {
            return;
        }
        resetOldViewPager();
        if (viewPager == null) {
            resetUI();
            return;
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        if (pagerAdapter != null) {
            // Unregistering first avoids registering twice, because the adapter's observable
            // throws IllegalStateException for a duplicate registration. The exception for a
            // not-yet-registered observer is swallowed.
            try {
                pagerAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
            } catch (Exception e) {
            }
            try {
                pagerAdapter.registerDataSetObserver(mAdapterDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            onDataChanged(pagerAdapter);
        } else {
            resetUI();
        }
    }

    /**
     * Rebuilds titles from the adapter, turning null page titles into empty strings. A count of
     * zero or less empties the strip.
     */
    private void onDataChanged(@Nullable PagerAdapter pagerAdapter) {
        int dataNum = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        if (mTabTitleList == null) {
            mTabTitleList = new ArrayList<>(dataNum);
        } else {
            mTabTitleList.clear();
        }
        mDataSize = dataNum;
        if (dataNum <= 0) {
            mActualContent.removeAllViews();
            return;
        }
        for (int i = 0; i < dataNum; i++) {
            CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            mTabTitleList.add(pageTitle != null ? pageTitle : "");
        }
        // autoTabMode overwrites mTabMode with 0 or 1, so auto mode is resolved only on the first
        // data change.
        if (mTabMode == TAB_ITEM_MODE_AUTO) {
            autoTabMode(mTabTitleList.size());
        }

        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            // 包裹内容，不用计算平均宽度
            updateItem(mViewPager, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // refreshTabWidth reads mDataSize, which is set above from the adapter count.
            int viewWidth = getWidth();
            viewWidth = viewWidth > 0 ? viewWidth : mDefaultLayoutWidth;
            refreshTabWidth(viewWidth);
            updateItem(mViewPager, mSameWeightTabWidth);
        }
    }

    /**
     * widthMode is either WRAP_CONTENT or a pixel width for every tab. It rebuilds the tabs and
     * reapplies the pager's current item so mCurrentPosition matches it.
     */
    private void updateItem(ViewPager viewPager, int widthMode) {
        refreshTabTextView(mTabTitleList, widthMode);
        int currentItem = viewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        mCurrentPosition = currentItem;
        // While a data-change update is pending, onLayout runs updateUI instead.
        if (!mUpdateDelay) {
            updateUI(currentItem);
        }
    }

    /**
     * Scrolls first, while mHighLightView still points at the old tab, then highlights and moves
     * the indicator to the tab with no swipe offset.
     */
    private void updateUI(int currentItem) {
        scrollToDestTab(currentItem);
        highLightTextView(currentItem, false);
        scroll(currentItem, 0);
    }

    /**
     * 滚动到xx位置
     */
    private void scrollToDestTab(int position) {
        // Scrolls by the gap between the target tab and the previously highlighted one. For
        // example, old tab at x=0 and target at x=300 gives smoothScrollBy(300, 0).
        if (!mIsTabExceedScreen) {
            return;
        }
        position = getLimitPosition(position);
        View childAt = mActualContent.getChildAt(position);
        if (childAt == null) {
            return;
        }

        float preX = mHighLightView == null ? 0 : mHighLightView.getX();
        int offsetX = (int) (childAt.getX() - preX);
        if (offsetX == 0) {
            return;
        }
        smoothScrollBy(offsetX, 0);
    }

    /**
     * Detaches the page listener, the data-set observer and the adapter-change listener from the
     * current pager, then forgets it.
     */
    private void resetOldViewPager() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                try {
                    adapter.unregisterDataSetObserver(mAdapterDataSetObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
            mViewPager = null;
        }
    }

    /**
     * Empties titles and tabs without touching the pager bindings.
     */
    private void resetUI() {
        if (mTabTitleList != null) {
            mTabTitleList.clear();
        }
        mDataSize = 0;
        mActualContent.removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Flushes an update deferred by mUpdateDelay now that children have positions.
        if (mUpdateDelay) {
            mUpdateDelay = false;
            updateUI(mCurrentPosition);
        }
    }

    /**
     * 初始化textView
     */
    protected void refreshTabTextView(List<? extends CharSequence> titleList) {
        // For same-weight mode the width is divided evenly. At 1080px with a visible count of 4,
        // three titles get 360px each and six titles get 270px each, and the strip scrolls.
        mDataSize = CommonUtil.isEmpty(titleList) ? 0 : titleList.size();
        if (mDataSize == 0) {
            mActualContent.removeAllViews();
            return;
        }

        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            // 包裹内容，不用计算平均宽度
            refreshTabTextView(titleList, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        int viewWidth = getWidth();
        viewWidth = viewWidth > 0 ? viewWidth : mDefaultLayoutWidth;
        refreshTabWidth(viewWidth);
        refreshTabTextView(titleList, mSameWeightTabWidth);
    }

    /**
     * Always clears existing tabs before building, so tabs never accumulate across calls.
     */
    protected void refreshTabTextView(List<? extends CharSequence> titleList, int tabWidth) {
        mActualContent.removeAllViews();
        mIsTabExceedScreen = mDataSize > mDefaultTabVisibleCount;
        mTabWidth = tabWidth;
        if (mDataSize == 0) {
            return;
        }
        // Every tab gets the given width and the full strip height.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        View[] viewArray = new View[mDataSize];
        for (int i = 0; i < mDataSize; i++) {
            View view = createTabItem(titleList.get(i), i);
            mActualContent.addView(view, layoutParams);
            viewArray[i] = view;
        }
        if (mIsItemHasClickEffect) {
            // Applies the ripple or selector to all new tabs at once.
            UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, viewArray);
        }
    }


    @NonNull
    private View createTabItem(CharSequence title, int index) {
        final TextView textView = new TextView(getContext());
        textView.setId(R.id.xl_tab_layout_text);
        textView.setText(title);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(mNormalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(mItemHorizontalPadding, 0, mItemHorizontalPadding, 0);
        View result = textView;
        if (mEnableBadge) {
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            textView.setLayoutParams(textLayoutParams);
            RelativeLayout container = new RelativeLayout(getContext());
            container.addView(textView);
            // A badge is added here only for a stored count above zero. setBadgeValue and
            // bindBadgeKey create one later on demand.
            if (mBadgeData != null && mBadgeData.get(index, 0) > 0) {
                BadgeView badgeView = createBadgeView(container);
                badgeView.setBadgeCount(mBadgeData.get(index));
                container.addView(badgeView);
            }
            result = container;
        }
        result.setClickable(true);
        // All tabs share this view as listener; onClick maps the tab back to its index.
        result.setOnClickListener(this);
        return result;
    }

    /**
     * Places the badge at the top right of the text, lifted by 2/5 of its size; a 50px badge gets
     * a top margin of -20. With padding 40, the margins (-20, 20) pull the badge 20px into the
     * padding.
     */
    private BadgeView createBadgeView(View container) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.xl_tab_layout_text);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.xl_tab_layout_text);
        int topMargin = -2 * mBadgeSize / 5;
        int leftOrRightMargin;
        if (mItemHorizontalPadding > 0) {
            leftOrRightMargin = mItemHorizontalPadding / 2;
            params.setMargins(-leftOrRightMargin, topMargin, leftOrRightMargin, 0);
        } else {
            // Without padding, the badge uses the empty gap beside the centered text. Tab 200 and
            // text 160 give a gap of 20; with a 50px badge the margin is -30, shifting the badge
            // left. A gap of at least the badge size gives 0.
            TextView textView = (TextView) container.findViewById(R.id.xl_tab_layout_text);
            CharSequence charSequence = textView != null ? textView.getText() : null;
            int textWidth = TextUtils.isEmpty(charSequence) ? 0 : (int) textView.getPaint().measureText(charSequence.toString());
            leftOrRightMargin = (mSameWeightTabWidth - textWidth) / 2;
            leftOrRightMargin = leftOrRightMargin - mBadgeSize < 0 ? leftOrRightMargin - mBadgeSize : 0;
            params.setMargins(leftOrRightMargin, topMargin, -leftOrRightMargin, 0);
        }
        final BadgeView badgeView = new BadgeView(getContext(), mBadgeSize, mBadgeBg);
        badgeView.setId(R.id.xl_tab_layout_badge);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setLayoutParams(params);
        // Text size starts at the badge size; the minimum size is also passed to the auto-resizing
        // text view.
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBadgeSize);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setMinTextSize(mBadgeMinTextSize);
        if (mPointMode) {
            badgeView.openPointMode();
        }
        return badgeView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicatorVerticalPos(canvas);
    }

    /**
     * 计算每个tab的宽度
     */
    private void refreshTabWidth(int viewWidth) {
        // Divides by min(tab count, visible count), never less than 1. For example, 0 tabs divide
        // by 1 and 6 tabs with a visible count of 4 divide by 4.
        mSameWeightTabWidth = viewWidth / Math.max(Math.min(mDataSize, mDefaultTabVisibleCount), 1);
    }

    /**
     * 在底部绘制指示器
     */
    protected void drawIndicatorVerticalPos(Canvas canvas) {
        // The padding terms cancel, so the left edge is paddingLeft plus the travel offset. The
        // bar is then centered in the tab: item 270 and bar 75 shift it right by 97. Its bottom is
        // height + 1.
        if (mActualContent.getChildCount() == 0) {
            return;
        }
        int position = getLimitPosition(mCurrentPosition);
        int layoutLeft = getPaddingLeft() - mItemHorizontalPadding;
        int itemWidth;
        if (mTabMode == TAB_ITEM_MODE_SAME_WEIGHT) {
            itemWidth = mSameWeightTabWidth;
        } else {
            itemWidth = mActualContent.getChildAt(position).getMeasuredWidth();
        }
        int indicatorLeft = layoutLeft + mIndicatorTravelOffset + mItemHorizontalPadding;
        int bottom = getHeight() + 1;
        int top = bottom - mIndicatorHeight;
        int drawIndicatorWidth = Math.min(itemWidth, mIndicatorWidthDraw);
        indicatorLeft += (itemWidth - drawIndicatorWidth) / 2;
        int indicatorRight = indicatorLeft + drawIndicatorWidth;
        Drawable indicatorDrawable = getIndicatorDrawable();
        indicatorDrawable.setBounds(indicatorLeft, top, indicatorRight, bottom);
        indicatorDrawable.draw(canvas);
    }

    @NonNull
    private Drawable getIndicatorDrawable() {
        // Built once with the current color and radius, then reused on every draw.
        if (mIndicatorDrawable == null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(mIndicatorColor);
            drawable.setCornerRadius(mIndicatorCornerRadius);
            mIndicatorDrawable = drawable;
        }
        return mIndicatorDrawable;
    }


    /**
     * @deprecated
     */
    @Deprecated
    public void setupWithViewPager(ViewPager viewPager) {
        switchViewPager(viewPager);
        mViewPager.removeOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    /**
     * 改变viewpager,对象
     *
     * @deprecated
     */
    @Deprecated
    public void switchViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        PagerAdapter pagerAdapter = mViewPager.getAdapter();
        int dataNum = pagerAdapter != null ? pagerAdapter.getCount() : 0;
        mTabTitleList = new ArrayList<>(dataNum);
        for (int i = 0; i < dataNum; i++) {
            CharSequence pageTitle = pagerAdapter.getPageTitle(i);
            mTabTitleList.add(pageTitle != null ? pageTitle : "");
        }
        mDataSize = mTabTitleList.size();
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            // 包裹内容，不用计算平均宽度
            doAfterSwitch(viewPager, ViewGroup.LayoutParams.WRAP_CONTENT);
            return;
        }
        int viewWidth = getWidth();
        viewWidth = viewWidth > 0 ? viewWidth : mDefaultLayoutWidth;
        refreshTabWidth(viewWidth);
        doAfterSwitch(viewPager, mSameWeightTabWidth);
    }

    /**
     * @deprecated
     */
    @Deprecated
    private void doAfterSwitch(ViewPager viewPager, int tabWidth) {
        refreshTabTextView(mTabTitleList, tabWidth);
        int currentItem = viewPager.getCurrentItem();
        mViewPager.setCurrentItem(currentItem);
        mCurrentPosition = currentItem;
        // 设置选中效果
        highLightTextView(currentItem, true);
        // 滚到到指定位置
        scroll(currentItem, 0);
    }


    /**
     * 重置所有的textView
     */
    public void resetTextViewColor() {
        // With badges on, each tab is a container, so its TextView is found by id.
        View view;
        for (int i = 0; i < mActualContent.getChildCount(); i++) {
            view = mActualContent.getChildAt(i);
            if (mEnableBadge) {
                View textView = view.findViewById(R.id.xl_tab_layout_text);
                if (textView instanceof TextView) {
                    ((TextView) textView).setTextColor(mNormalColor);
                }
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(mNormalColor);
            }
            if (mBgNormalColor != null) {
                view.setBackgroundDrawable(mBgNormalColor);
            }
        }
    }

    /**
     * Subclasses can return a per-position background; it is used only when a selected background
     * was configured.
     */
    protected Drawable getSelectBGColor(int position) {
        return mBgSelectedColor;
    }

    /**
     * 高亮某个textView
     */
    public void highLightTextView(int position, boolean noAnim) {
        // Clamps to the last tab, resets every tab to normal, then colors just the one at
        // position.
        position = getLimitPosition(position);
        resetTextViewColor();
        View textView = mActualContent.getChildAt(position);
        if (textView == null) {
            return;
        }
        if (noAnim) {
            // Must run before mHighLightView is replaced, because the scroll distance is measured
            // from the old tab.
            scrollToDest(textView);
        }
        mHighLightView = textView;

        if (mEnableBadge) {
            View text = textView.findViewById(R.id.xl_tab_layout_text);
            if (text instanceof TextView) {
                ((TextView) text).setTextColor(mSelectedColor);
            }
        } else if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(mSelectedColor);
        }
        if (mBgSelectedColor != null) {
            textView.setBackgroundDrawable(getSelectBGColor(position));
        }
        // 没有viewPager时，手动偏移到指定位置
        if (mViewPager == null) {
            mIndicatorTravelOffset = (int) textView.getX();
            mOnPageScrollPosition = position;
            mOnPageScrollOffset = 0;
            invalidate();
        }
    }

    /**
     * Does nothing on the first highlight, when there is no previous tab to measure from.
     */
    private void scrollToDest(View textView) {
        if (!mIsTabExceedScreen) {
            return;
        }
        if (mHighLightView == null) {
            return;
        }
        int offsetX = (int) (textView.getX() - mHighLightView.getX());
        if (offsetX == 0) {
            return;
        }
        smoothScrollBy(offsetX, 0);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * mCurrentPosition is set before the listener runs, so getCurrentPosition already returns the
     * clicked tab inside the callback.
     */
    public void onClickTab(int position) {
        mCurrentPosition = position;
        if (mTabClickListener != null) {
            mTabClickListener.onTabClicked(position, mLastClickX, mLastClickY);
        }
        // 设置选中效果
        if (mViewPager != null) {
            //触发onPageSelected()会调用到我们的viewPagerListener中的onPageSelected的方法。
            mViewPager.setCurrentItem(position);
        } else {
            highLightTextView(position, true);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records the release point before children handle it, so the click that follows can
        // report these coordinates, relative to this view.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mLastClickX = ev.getX();
            mLastClickY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 将位置限制在子view范围内
     */
    private int getLimitPosition(int position) {
        if (mActualContent.getChildCount() <= 0) {
            return 0;
        }
        return Math.min(position, mActualContent.getChildCount() - 1);
    }

    /**
     * 移动
     */
    public void scroll(int position, float positionOffset) {
        // Recomputes the indicator position, then requests a redraw, which paints it.
        calIndicatorTravelOffset(position, positionOffset);
        // 触发绘制
        invalidate();
    }

    /**
     * The offset is the fraction of the current tab's width plus the widths of the tabs before it.
     * With 270px tabs, position 1 and offset 0.4 give 108 + 270 = 378. The unclamped values are
     * stored first for onMeasure to replay.
     */
    private void calIndicatorTravelOffset(int position, float positionOffset) {
        mOnPageScrollPosition = position;
        mOnPageScrollOffset = positionOffset;
        if (mActualContent.getChildCount() == 0) {
            return;
        }
        position = getLimitPosition(position);
        // 页面右滑到头时，不滑动滑动条
        if (position == (mActualContent.getChildCount() - 1)) {
            positionOffset = 0;
        }
        View nextSelectChild = mActualContent.getChildAt(position);
        if (nextSelectChild != null) {
            mIndicatorTravelOffset = (int) (nextSelectChild.getMeasuredWidth() * positionOffset);
        }
        // 加上之前元素的距离
        mIndicatorTravelOffset += calcPreviousWidth(position);
        // Stretch from the base width: at offset 0.4 a 75px bar becomes 75 * 2.2 = 165.
        mIndicatorWidthDraw = mIndicatorWidth;
        if (mEnableIndicatorTransit) {
            if (positionOffset < 0.5) {
                mIndicatorWidthDraw *= (INDICATOR_WIDTH_MULTIPLE * positionOffset) + 1;
            } else if (positionOffset != 0) {
                mIndicatorWidthDraw *= ((1 - positionOffset) * INDICATOR_WIDTH_MULTIPLE) + 1;
            }
        }
    }

    /**
     * Sums measured widths, so before the first measure every width is 0.
     */
    private int calcPreviousWidth(int position) {
        int travelledWidth = 0;
        for (int i = 0; i < position; i++) {
            travelledWidth += mActualContent.getChildAt(i).getMeasuredWidth();
        }
        return travelledWidth;
    }

    public void setTabClickListener(ITabClickListener tabClickListener) {
        mTabClickListener = tabClickListener;
    }

    /**
     * In wrap-content mode only that view is removed. Otherwise all tabs are rebuilt, because the
     * even width depends on the count.
     */
    public void removeViewAtPosition(int position) {
        if (position >= mActualContent.getChildCount()) {
            return;
        }
        mTabTitleList.remove(position);
        if (mTabMode == TAB_ITEM_MODE_WRAP_CONTENT) {
            mActualContent.removeViewAt(position);
        } else {
            refreshTabTextView(mTabTitleList);
        }
        // Removing a tab after the selected one changes nothing more. Removing at or before it
        // moves the selection back by one, not below 0: current 3 with tab 1 removed becomes 2.
        if (position > mCurrentPosition) {
            return;
        }
        if (mCurrentPosition > 0) {
            mCurrentPosition--;
        }
        mIndicatorTravelOffset = calcPreviousWidth(mCurrentPosition);
        invalidate();
        highLightTextView(mCurrentPosition, false);
    }

    /**
     * Applied on the next highlight, not to the current one.
     */
    public void setSelectedColor(int selectedColor) {
        this.mSelectedColor = selectedColor;
    }

    /**
     * Dropping the cached drawable makes the next draw rebuild it in the new color.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.mIndicatorColor = indicatorColor;
        mIndicatorDrawable = null;
        invalidate();
    }

    /**
     * Applied on the next resetTextViewColor.
     */
    public void setNormalColor(int normalColor) {
        this.mNormalColor = normalColor;
    }

    /**
     * Only tabs created afterwards use the new size.
     */
    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    @Override
    public void onClick(View v) {
        ViewParent parent = v.getParent();
        if (parent == mActualContent) {
            onClickTab(mActualContent.indexOfChild(v));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scroll(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        if (isEnabled()) {
            highLightTextView(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calIndicatorTravelOffset(mOnPageScrollPosition, mOnPageScrollOffset);
    }

    /**
     * Unlike setBadgeValue, nothing is stored, so it affects only a tab that already exists as a
     * container. Enabling badges here helps only later builds.
     */
    public void bindBadgeKey(int position, String... keys) {
        if (position < 0) {
            return;
        }
        if (!mEnableBadge) {
            setEnableBadge(true);
        }
        if (position >= mActualContent.getChildCount()) {
            return;
        }
        View view = mActualContent.getChildAt(position);
        if (view instanceof ViewGroup) {
            View badgeView = view.findViewById(R.id.xl_tab_layout_badge);
            if (!(badgeView instanceof BadgeView)) {
                badgeView = createBadgeView(view);
                ((ViewGroup) view).addView(badgeView);
            }
            ((BadgeView) badgeView).bind(keys);
        } else {
            LogManager.e("setBadgeValue() called after bindData or viewPager");
        }
    }

    /**
     * The x and y passed are the last ACTION_UP coordinates seen by the strip.
     */
    public interface ITabClickListener {
        /**
         * 当某个tabItem被点击后的回调
         */
        void onTabClicked(int position, float x, float y);
    }

    @SuppressLint("AppCompatCustomView")
    private static class BadgeView extends AutoResizeTextView {
        public static final int BADGE_SIZE = DisplayUtil.dip2px(20);

        private int mBadgeSize;
        private boolean mPointMode = false;

        public BadgeView(Context context, int badgeSize, Drawable drawable) {
            super(context);
            mBadgeSize = badgeSize;
            // Same 2.5dp inset on every side.
            int dp = DisplayUtil.dip2px(2.5f);
            setPadding(dp, dp, dp, dp);
            setVisibility(GONE);
            ViewCompat.setBackground(this, drawable);
        }

        public static Drawable getDefBg(Context context) {
            return ContextCompat.getDrawable(context, R.drawable.common_bg_xltablayout_badge);
        }

        public void openPointMode() {
            mPointMode = true;
        }

        /**
         * 5 shows "5" and 120 shows "99+". Point mode shows a single space, so only the background
         * is visible. Zero or negative counts hide the badge.
         */
        public void setBadgeCount(int count) {
            if (count <= 0) {
                setVisibility(GONE);
                return;
            }
            String text;
            if (mPointMode) {
                text = " ";
            } else {
                text = count > 99 ? "99+" : String.valueOf(count);
            }
            setText(text);
            setVisibility(VISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mBadgeSize, mBadgeSize);
        }

        public void bind(String... keys) {
            // The red-point keys are handed to RedPointViewHelper for this badge.
            RedPointViewHelper.get(this).bind(keys);
        }
    }

    /**
     * Change and invalidation both rebuild from the bound pager's current adapter, deferring
     * scroll and highlight to the next layout.
     */
    private class PagerAdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            refreshUI();
        }

        @Override
        public void onInvalidated() {
            refreshUI();
        }

        private void refreshUI() {
            PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
            if (adapter != null) {
                mUpdateDelay = true;
                onDataChanged(adapter);
            } else {
                resetUI();
            }
        }
    }

    /**
     * Moves the data-set observer from the old adapter to the new one. If the event comes from a
     * pager that is no longer bound, this listener and the page listener remove themselves from
     * that pager.
     */
    private class ViewPagerAdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            if (oldAdapter != null) {
                try {
                    oldAdapter.unregisterDataSetObserver(mAdapterDataSetObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mViewPager == viewPager) {
                if (newAdapter != null) {
                    try {
                        newAdapter.registerDataSetObserver(mAdapterDataSetObserver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mUpdateDelay = true;
                    onDataChanged(newAdapter);
                } else {
                    resetUI();
                }
            } else {
                LogManager.w("XLTabLayoutV2", "[onAdapterChanged] mViewPager != viewPager");
                viewPager.removeOnAdapterChangeListener(this);
                viewPager.removeOnPageChangeListener(XLTabLayoutV2.this);
            }
        }
    }
}
