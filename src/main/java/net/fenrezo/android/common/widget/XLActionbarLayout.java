/*
 * A title bar built on RelativeLayout that inflates a title plus left and right image and text
 * buttons, then sets them up from styled attributes: text colors, texts, icons, click listeners,
 * button backgrounds, title gravity and optional extension under the status bar. The title's side
 * margins come from the summed widths of the views in each side set. Those sets hold the built-in
 * buttons plus any views added by registerLeftView or registerRightView. Registering does not
 * re-lay out the title; refreshTitleLayout recomputes it. If the Context implements
 * OnClickListener it receives button and title clicks, and if it implements IScrollable a double
 * tap on the bar scrolls it to top.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Set;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.IScrollable;
import net.fenrezo.android.common.component.XLDoubleClickListener;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.common.LogManager;

public class XLActionbarLayout extends RelativeLayout {


    /**
     * Read in refreshTitleLayout. Any value other than TITLE_CENTER_HORIZONTAL is laid out as
     * left-aligned.
     */
    public static final int TITLE_CENTER_HORIZONTAL = 0x01;
    public static final int TITLE_LEFT = 0x02;

    private ImageView mTitleLeftImageView;
    private TextView mTitleLeftTextView;
    private TextView mTitleTextView;
    private ImageView mTitleRightImageView;
    private TextView mTitleRightTextView;
    /**
     * Views whose widths make up the title's left and right margins. Since these are sets, adding
     * the same view twice counts its width once.
     */
    public Set<View> mLeftViewList = new ArraySet<>(3);
    public Set<View> mRightViewList = new ArraySet<>(3);

    /**
     * Set to the title bar height. Used as the side text margin when the matching icon is visible.
     */
    private int mTitleIconWidth;  //标题图标宽度 ，用于左右切换后缀调整
    /**
     * Each side's text margin is adjusted at most once per instance.
     */
    private boolean mIsLeftTextAdjusted; //左切换图标 是否已经调整
    private boolean mIsRightTextAdjusted; //右切换图标 是否已经调整
    private IScrollable mIScrollable; //滑动接口
    /**
     * Estimated widths used while a registered view is still unmeasured. A negative value excludes
     * that view from the margin.
     */
    private HashMap<View, Integer> mCustomViewSizeMap = new HashMap<>(2); //自定义视图 长宽映射集合
    private int mTitleGravity = TITLE_LEFT;


    /**
     * Single clicks are ignored. A double click scrolls the current IScrollable to top, if one is
     * set.
     */
    private XLDoubleClickListener mDoubleClickListener = new XLDoubleClickListener(XLDoubleClickListener.TIME_SHORT) {
        @Override
        protected void onSingleClick() {
        }

        @Override
        protected void onDoubleClick() {
            if (mIScrollable != null) {
                mIScrollable.scrollToTop();
            }
        }
    };


    public XLActionbarLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public XLActionbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getTitleLeftTextView() {
        return mTitleLeftTextView;
    }

    public TextView getTitleRightTextView() {
        return mTitleRightTextView;
    }

    public ImageView getTitleLeftImageView() {
        return mTitleLeftImageView;
    }

    public ImageView getTitleRightImageView() {
        return mTitleRightImageView;
    }

    public void setTitle(String pText) {
        setTitle(pText, null);
    }

    @Deprecated
    public void setLeftText(String pText) {
        setLeftText(pText, null);
    }

    public void setRightText(String pText) {
        setRightText(pText, null);
    }

    /**
     * 调整标题长度 ，超出部分展示省略号
     *
     * @param contentPrefix 内容前缀
     * @param contentSuffix 内容后缀
     * @param ellipsis      省略号
     */
    public void setTitleAdjustText(String contentPrefix, String contentSuffix, String ellipsis) {
        // The title view comes from findViewById and may be null if the inflated layout lacks it.
        if (mTitleTextView == null) {
            return;
        }

        if (contentSuffix == null) {
            contentSuffix = "";
        }

        // Without layout params there is no margin to measure against, so the full text is shown
        // untrimmed.
        if (mTitleTextView.getLayoutParams() == null) {
            mTitleTextView.setText(contentPrefix + contentSuffix);
            return;
        }

        LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
        // Available width is the screen width, not this view's width, minus the title's margins
        // and paddings. For a 1080 px screen with 150 px margins and no padding that is 780 px,
        // which is also fixed as the title width below.
        int outMarginWidth = layoutParams.leftMargin + layoutParams.rightMargin + mTitleTextView.getPaddingLeft() + mTitleTextView.getPaddingRight();
        int titleTextViewWidth = DisplayUtil.getScreenWidth() - outMarginWidth;

        String showString = ViewUtil.refreshText(mTitleTextView.getPaint(), titleTextViewWidth, contentPrefix, contentSuffix, ellipsis);

        layoutParams.width = titleTextViewWidth;
        mTitleTextView.setText(showString);
        mTitleTextView.setLayoutParams(layoutParams);
    }

    /**
     * Sums the widths of visible views in the set. An unmeasured view uses its registered
     * estimate. A view with zero width and no estimate, or an estimate of 0, counts as a square of
     * title bar height. A negative estimate adds nothing.
     */
    private int getViewWidth(Set<View> pSet) {
        int viewWidth = 0;
        for (View v : pSet) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                continue;
            }

            int curWidth = v.getMeasuredWidth();
            // Measured width is 0 before the first layout pass, which is when initView calls
            // refreshTitleLayout.
            if (curWidth == 0) {
                if (mCustomViewSizeMap.containsKey(v)) {
                    curWidth = mCustomViewSizeMap.get(v);
                }
            }

            if (curWidth > 0) {
                viewWidth += curWidth;
            } else if (curWidth == 0) {
                int actionBarHeightDimen = getResources().getDimensionPixelSize(R.dimen.md_title_bar_height); //默认正方形大小
                viewWidth += actionBarHeightDimen;
            }
            //负数宽度不计入
        }

        return viewWidth;
    }

    public void setTitle(String titleText, View.OnClickListener pListener) {
        setTextView(mTitleTextView, titleText, pListener);
    }

    @Deprecated
    public void setLeftText(String titleText, View.OnClickListener listener) {
        // Adjusts the margin before setting the text, so the text is moved clear of a visible
        // icon.
        adjustLeftText();
        setTextView(mTitleLeftTextView, titleText, listener);
    }

    public void setRightText(String titleText, View.OnClickListener listener) {
        adjustRightText();
        setTextView(mTitleRightTextView, titleText, listener);
    }

    void initView(Context context, AttributeSet attrs) {

        mTitleIconWidth = (int) getResources().getDimension(R.dimen.md_title_bar_height);
        // attachToRoot adds the buttons directly into this layout. bindControl must run after this
        // so findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.view_actionbar_left_right_btn, this, true);
        bindDoubleClick(context);
        bindControl();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XLActionbarLayout);

        // Side text colors are set before bindNavigateAction shows the texts.
        bindTextColor(mTitleLeftTextView, array);
        bindTextColor(mTitleRightTextView, array);
        View.OnClickListener listener = null;
        if (context instanceof View.OnClickListener) {
            //return this (for listening event) , if context imported interface ,
            listener = (View.OnClickListener) context;
        }
        // Right-side buttons get the Context listener wrapped in ViewUtil.AntiDoubleClickListener,
        // while left-side buttons and the title get it unwrapped. Both are null when the Context
        // is not a listener.
        View.OnClickListener antiListener = (context instanceof View.OnClickListener) ? new ViewUtil.AntiDoubleClickListener(listener) : null;
        // For each side the image is bound before the text, so adjustLeftText or adjustRightText
        // sees the icon's visibility and moves the text past it.
        bindNavigateAction(true, array, listener);
        bindNavigateAction(false, array, antiListener);

        // bind title
        String titleText = array.getString(R.styleable.XLActionbarLayout_titleText);
        if (!TextUtils.isEmpty(titleText)) {
            setTextView(mTitleTextView, titleText, listener);
        }
        bindTextColor(mTitleTextView, array);

        setIconBackground(context, array);
        // Gravity must be read before refreshTitleLayout, which applies it. Children are usually
        // unmeasured here, so margins come from estimates.
        mTitleGravity = array.getInteger(R.styleable.XLActionbarLayout_titleGravity, TITLE_LEFT);
        refreshTitleLayout();

        // Read before recycle, since the TypedArray must not be used after it is recycled.
        boolean extendToStatusBar = array.getBoolean(R.styleable.XLActionbarLayout_extendToStatusBar, false);
        array.recycle();

        if (extendToStatusBar) {
            // Deferred with post so the status bar adjustment runs later on the UI thread, not
            // during construction.
            post(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.extendToStatusBar(XLActionbarLayout.this);
                }
            });
        }
    }

    public void setBlankScrollListener(IScrollable iScrollable) {
        this.mIScrollable = iScrollable;
    }

    private void bindDoubleClick(Context context) {
        if (context instanceof IScrollable) {
            mIScrollable = ((IScrollable) context);
        }

        //双击标题栏回到顶部
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mDoubleClickListener.triggerClick();
                } catch (Exception e) {
                    LogManager.e(e);
                }
            }
        });
    }

    private void bindControl() {
        mTitleTextView = getView(R.id.title_text);

        mTitleLeftImageView = getView(R.id.title_left_image);
        mTitleLeftTextView = getView(R.id.title_left_text);
        mLeftViewList.add(mTitleLeftTextView);
        mLeftViewList.add(mTitleLeftImageView);


        mTitleRightTextView = getView(R.id.title_right_text);
        mTitleRightImageView = getView(R.id.title_right_image);
        mRightViewList.add(mTitleRightTextView);
        mRightViewList.add(mTitleRightImageView);
    }

    /**
     * 注册左侧自定义视图
     */
    public void registerLeftView(View pView) {
        int defaultWidth = getResources().getDimensionPixelOffset(R.dimen.md_title_bar_custom_view_width);
        registerLeftView(pView, defaultWidth);
    }

    /**
     * 注册左侧自定义视图
     *
     * @param view  目标视图
     * @param width 预计宽度 , 负数表示为不处理该视图的宽度
     */
    public void registerLeftView(View view, int width) {
        mLeftViewList.add(view);
        // Registering the same view again replaces its estimated width.
        mCustomViewSizeMap.put(view, width);
    }

    /**
     * 注册右侧自定义视图
     */
    public void registerRightView(View pView) {
        int defaultWidth = getResources().getDimensionPixelOffset(R.dimen.md_title_bar_custom_view_width);
        registerRightView(pView, defaultWidth);
    }

    /**
     * 注册右侧自定义视图
     *
     * @param view  目标视图
     * @param width 预计宽度 , 负数表示为不处理该视图的宽度
     */
    public void registerRightView(View view, int width) {
        mRightViewList.add(view);
        mCustomViewSizeMap.put(view, width);
    }

    public void refreshTitleLayout() {
        if (mTitleTextView == null || mTitleTextView.getLayoutParams() == null) {
            return;
        }

        LayoutParams layoutParams = (LayoutParams) mTitleTextView.getLayoutParams();
        // For centring, CENTER_HORIZONTAL is added and ALIGN_PARENT_LEFT is removed by passing 0.
        if (mTitleGravity == TITLE_CENTER_HORIZONTAL) {
            mTitleTextView.setGravity(Gravity.CENTER);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        } else {
            mTitleTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        int leftWidth = getViewWidth(mLeftViewList);
        final int leftMarginSafeWidth = DisplayUtil.dip2px(16);
        // A side with no counted width gets a 16 dp margin. For example, a visible but unmeasured
        // left icon gives a margin equal to the title bar height.
        int leftMargin = leftWidth == 0 ? leftMarginSafeWidth : leftWidth;

        int rightWidth = getViewWidth(mRightViewList);
        final int rightMarginSafeWidth = DisplayUtil.dip2px(16);
        int rightMargin = rightWidth == 0 ? rightMarginSafeWidth : rightWidth;

        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;

        mTitleTextView.setLayoutParams(layoutParams);
    }


    /**
     * Only stores the value. refreshTitleLayout applies it.
     */
    public void setTitleGravity(int titleGravity) {
        this.mTitleGravity = titleGravity;
    }

    private void setIconBackground(Context context, TypedArray array) {
        //set background for each button
        boolean bgUserSystemRipple = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && array.getBoolean(R.styleable.XLActionbarLayout_titleBackgroundUseRipple, true);
        if (bgUserSystemRipple) {
            // One ripple TypedArray serves all four buttons and is recycled once they are set.
            TypedArray ripple = UIUtils.generateRippleTypedArray(context);
            UIUtils.setRippleBg(mTitleLeftImageView, ripple);
            UIUtils.setRippleBg(mTitleLeftTextView, ripple);
            UIUtils.setRippleBg(mTitleRightImageView, ripple);
            UIUtils.setRippleBg(mTitleRightTextView, ripple);
            ripple.recycle();
        } else if (array.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground) != null) {
            bindBackground(mTitleLeftImageView, array);
            bindBackground(mTitleLeftTextView, array);
            bindBackground(mTitleRightImageView, array);
            bindBackground(mTitleRightTextView, array);
        }
    }

    /**
     * Also makes the view visible. A null listener leaves any existing click listener in place.
     */
    private void setTextView(TextView titleTextView, String titleTextString, View.OnClickListener pListener) {
        titleTextView.setText(titleTextString);
        titleTextView.setVisibility(View.VISIBLE);
        if (pListener != null) {
            titleTextView.setOnClickListener(pListener);
        }
    }

    private void bindBackground(View view, TypedArray array) {
        Drawable background = array.getDrawable(R.styleable.XLActionbarLayout_titleButtonBackground);
        if (background != null) {
            view.setBackgroundDrawable(background);
        }
    }

    private void bindNavigateAction(boolean isLeft, TypedArray array, View.OnClickListener pListener) {
        String title = array.getString(isLeft ? R.styleable.XLActionbarLayout_titleLeftText : R.styleable.XLActionbarLayout_titleRightText);

        Drawable imgId = array.getDrawable(isLeft ? R.styleable.XLActionbarLayout_titleLeftImage : R.styleable.XLActionbarLayout_titleRightImage);

        // The image is bound even without a drawable so it still gets the listener. Its visibility
        // changes only when a drawable is given.
        bindImageView(imgId, isLeft, pListener);

        if (!TextUtils.isEmpty(title)) {
            bindTextView(title, isLeft, pListener);
        }
    }

    //bind image view and click listener
    private void bindImageView(Drawable id, boolean isLeft, View.OnClickListener pListener) {
        ImageView imageView = isLeft ? mTitleLeftImageView : mTitleRightImageView;
        if (imageView == null) {
            return;
        }

        if (pListener != null) {
            imageView.setOnClickListener(pListener);
        }

        if (id != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(id);
        }
    }

    private void bindTextView(String text, boolean isLeft, View.OnClickListener pListener) {
        //text
        if (isLeft) {
            setLeftText(text, pListener);
        } else {
            setRightText(text, pListener);
        }
    }

    private void bindTextColor(TextView textView, TypedArray array) {
        if (textView == null) {
            return;
        }

        // The same attribute is read as a color state list first and as a plain color otherwise,
        // defaulting to white.
        ColorStateList colorStateList = array.getColorStateList(R.styleable.XLActionbarLayout_titleTextColorSelector);
        if (colorStateList != null) {
            textView.setTextColor(colorStateList);
        } else {
            int color = array.getColor(R.styleable.XLActionbarLayout_titleTextColorSelector, Color.WHITE);
            textView.setTextColor(color);
        }
    }

    /**
     * Unchecked cast. A wrong view type fails with ClassCastException where the result is
     * assigned.
     */
    private <T> T getView(int id) {
        return (T) findViewById(id);
    }


    /**
     * min_width, top_margin and right_margin are in dp. Width is fixed, height wraps content, and
     * left and bottom margins are set to zero.
     */
    public void adjustVerticalMargin(View view, int min_width, int top_margin, int right_margin) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(DisplayUtil.dip2px(min_width), LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = DisplayUtil.dip2px(min_width);
            layoutParams.height = LayoutParams.WRAP_CONTENT;
        }

        layoutParams.setMargins(0, DisplayUtil.dip2px(top_margin), DisplayUtil.dip2px(right_margin), 0);
        view.setLayoutParams(layoutParams);
    }


    @Deprecated
    private void adjustLeftText() {
        // Runs only when the left icon is visible, and at most once, so repeated text updates do
        // not stack margins.
        if (mTitleLeftImageView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mIsLeftTextAdjusted) {
            return;
        }
        mIsLeftTextAdjusted = true;

        LayoutParams layoutParams = (LayoutParams) mTitleLeftTextView.getLayoutParams();
        layoutParams.leftMargin = mTitleIconWidth;

        mTitleLeftTextView.setLayoutParams(layoutParams);
    }

    private void adjustRightText() {
        if (mTitleRightImageView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mIsRightTextAdjusted) {
            return;
        }
        mIsRightTextAdjusted = true;

        LayoutParams layoutParams = (LayoutParams) mTitleRightTextView.getLayoutParams();
        // The right margin equals the icon width, so the text sits beside the icon instead of
        // under it.
        layoutParams.rightMargin = mTitleIconWidth;

        mTitleRightTextView.setLayoutParams(layoutParams);
    }

}
