/*
 * A FrameLayout that places one inflated icon-and-label tab per data pair side by side, giving
 * each tab a fixed width and a left margin of width times position. bindData works out the
 * available width, removes earlier tabs and calls attach for each pair. attach stores the tab's
 * ImageView and TextView in mControlList by position, and its icon bitmap (or null) in
 * mIconBitmapList at the same index. onClick reads the tapped tab's position tag and passes it to
 * select. select either recolors the old and new tabs and reports onClick, or counts taps on the
 * already-selected tab to report onRepeatClick. When tabs exist, a callback must be set before
 * select is called directly, because select calls it unconditionally.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.Pair;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.core.image.ImageTools;

/**
 * 描述: 图标加文字的tab切换布局
 */
public class IconTextTabLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Repeat-tap window in ms, compared with a strict less-than.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    private int mNormalColor;
    private int mSelectedColor;
    private int mWidth;
    /**
     * -1 means no tab is selected yet; select uses this to take its first-selection branch.
     */
    private int mPreviousPos;
    private int mImageWidth;
    private int mImageHeight;

    private long mLastClickTime;
    /**
     * Set by the first extra tap on the selected tab and cleared when a repeat is reported or
     * another tab is chosen.
     */
    private boolean mIsClickedBefore;

    private List<Bitmap> mIconBitmapList;
    private SparseArray<Pair<ImageView, TextView>> mControlList;

    private ITabCallback mITabCallback;

    public IconTextTabLayout(Context context) {
        this(context, null);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreviousPos = -1;
        mWidth = 0;
        mLastClickTime = 0;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Without attrs, the colors and the icon size take the same defaults as with them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextTabLayout);
            mNormalColor = typedArray.getColor(R.styleable.IconTextTabLayout_itNormalColor, getResources()
                    .getColor(R.color.Grey_800));
            mSelectedColor = typedArray.getColor(R.styleable.IconTextTabLayout_itSelectedColor, 0xFFFF5722);
            // getDimension returns float pixels, and the cast truncates them.
            mImageWidth = (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageWidth, DisplayUtil.dip2px(32));
            mImageHeight = (int) typedArray.getDimension(R.styleable.IconTextTabLayout_imageHeight, DisplayUtil.dip2px(32));
            typedArray.recycle();
        } else {
            mNormalColor = getResources().getColor(R.color.Grey_800);
            mSelectedColor = 0xFFFF5722;
            mImageWidth = DisplayUtil.dip2px(32);
            mImageHeight = DisplayUtil.dip2px(32);
        }
    }

    public void bindData(List<Pair<Integer, String>> data) {
        // The width is computed once and cached, so later bindData calls reuse it. Before layout
        // getWidth is 0 and the screen width is used: with a 1080 screen and 16 padding on each
        // side, mWidth is 1048.
        if (mWidth == 0) {
            mWidth = getWidth() == 0 ? 0 : getWidth() - getPaddingLeft() - getPaddingRight();
            if (mWidth == 0) {
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }
        int number = data.size();
        if (mIconBitmapList != null) {
            mIconBitmapList.clear();
        } else {
            mIconBitmapList = new ArrayList<>(number);
        }
        if (mControlList != null) {
            // A new binding replaces the old tabs and their selection.
            for (int i = 0; i < mControlList.size(); i++) {
                removeView((View) mControlList.valueAt(i).first.getParent());
            }
            mControlList.clear();
            mPreviousPos = -1;
        } else {
            mControlList = new SparseArray<>(number);
        }
        // data must be non-empty because its size is the divisor. Integer division floors the
        // width: 1048 / 3 = 349 per tab, leaving 1 pixel unused on the right.
        int width = mWidth / number;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < data.size(); i++) {
            // Inflated without a root, so the layout's own root params are dropped; attach
            // supplies width and height.
            View view = inflater.inflate(R.layout.item_icon_text_tab_view, null);
            attach(view, i, width, data.get(i).first, data.get(i).second);
        }
    }

    public void setTabCallback(ITabCallback iTabCallback) {
        mITabCallback = iTabCallback;
    }

    private void attach(View view, int position, int width, int icon, String text) {
        LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
        // Tabs are positioned by margin inside the FrameLayout: with width 349, the left edges are
        // at 0, 349 and 698.
        layoutParams.leftMargin = width * position;
        addView(view, layoutParams);
        // The Integer tag is what onClick unboxes to find the position.
        view.setTag(position);
        Drawable drawable = getResources().getDrawable(icon);

        TextView textView = (TextView) view.findViewById(R.id.tv_iconTextTab_text);
        textView.setText(text);
        textView.setTextColor(mNormalColor);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_iconTextTab_icon);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);
        imageView.setLayoutParams(imageLayoutParams);
        // Bitmap icons are kept by tab position so they can be shown in color or gray; other
        // drawables keep null there and are switched through the selected state instead.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(icon);
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Tabs are attached in order right after the list is cleared, so the list index equals
            // the tab position.
            mIconBitmapList.add(bitmap);
            // Every tab starts in the unselected look, with its bitmap passed through
            // ImageTools.grayBitmap.
            imageView.setImageBitmap(ImageTools.grayBitmap(bitmap));
        } else {
            mIconBitmapList.add(null);
            imageView.setImageResource(icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        UIUtils.trySetRippleBg(view, R.drawable.selector_transparent_gray);
        view.setOnClickListener(this);
        mControlList.put(position, new Pair<>(imageView, textView));
    }

    public void select(int position) {
        // Does nothing when CommonUtil.isEmpty reports no tabs.
        if (!CommonUtil.isEmpty(mControlList)) {
            if (mPreviousPos < 0) {
                highLightIcon(position);
                mITabCallback.onClick(position);
                mPreviousPos = position;
            } else if (mPreviousPos == position) {
                long clickTime = System.currentTimeMillis();
                // A repeat needs two taps on the selected tab after it became selected. If they
                // come at 5000 and 5600 ms, 600 < 1000 and onRepeatClick fires. If they come at
                // 5000 and 6200 ms, the tap stays armed and the window restarts from 6200.
                if (mIsClickedBefore && (clickTime - mLastClickTime) < DOUBLE_CLICK_DURATION) {
                    mITabCallback.onRepeatClick(position);
                    mIsClickedBefore = false;
                } else {
                    mIsClickedBefore = true;
                }
                mLastClickTime = clickTime;
                mPreviousPos = position;
            } else {
                // Switching tabs restores the old tab's look before highlighting the new one, and
                // resets the repeat tracking.
                grayIcon(mPreviousPos);
                highLightIcon(position);
                mITabCallback.onClick(position);
                mPreviousPos = position;
                mIsClickedBefore = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps do nothing at all, not even change the highlight.
        if (mITabCallback != null) {
            Object obj = v.getTag();
            if (obj != null) {
                int nextPos = (int) obj;
                select(nextPos);
            }
        }
    }

    void grayIcon(int position) {
        Pair<ImageView, TextView> control = mControlList.get(position);
        // 该位置的位图为空表示图标不是位图, 用selected状态切换
        if (mIconBitmapList.get(position) == null) {
            control.first.setSelected(false);
        } else {
            // The stored original is kept, and a new grayed copy is made on each deselect.
            Bitmap bitmap = ImageTools.grayBitmap(mIconBitmapList.get(position));
            control.first.setImageBitmap(bitmap);
        }
        control.second.setTextColor(mNormalColor);
    }

    void highLightIcon(int position) {
        Pair<ImageView, TextView> control = mControlList.get(position);
        // 该位置的位图为空表示图标不是位图, 用selected状态切换
        if (mIconBitmapList.get(position) == null) {
            control.first.setSelected(true);
        } else {
            control.first.setImageBitmap(mIconBitmapList.get(position));
        }
        control.second.setTextColor(mSelectedColor);
    }

    public interface ITabCallback {
        void onClick(int position);

        void onRepeatClick(int position);
    }
}
