/*
 * Builds one tab per (drawable resource id, label) pair and tracks which tab is selected. bindData
 * measures the width and calls attach for each pair. attach places the item by left margin and
 * stores its icon and label views, plus its original bitmap, under the tab position. A tap reaches
 * select through onClick. select grays the previous tab, highlights the new one and calls the
 * callback, while repeated taps on the current tab may fire onRepeatClick instead. bindData must
 * run before select does anything.
 */
package net.fenrezo.android.ui.widget.custom;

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

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.ui.R;

/**
 * A tab layout of icon and text items laid out side by side with equal width.
 * Item layout: item_icon_text_tab_view
 */
public class IconTextTabLayout extends FrameLayout implements View.OnClickListener {

    private SparseArray<Pair<ImageView, TextView>> mControlList;
    /**
     * Original icon per tab, indexed by position like mControlList, so attach must add exactly one
     * entry per tab, in position order.
     */
    private List<Bitmap> mIconBitmapList;
    private int mNormalColor;
    private int mSelectedColor;
    private ITabCallback mITabCallback;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Currently highlighted tab, or -1 before the first selection and after each rebinding.
     */
    private int mPreviousPos = -1;
    /**
     * Measured once and then kept, so later bindData calls reuse the first width even after a
     * resize.
     */
    private int mWidth = 0;
    private long lastClickTime = 0;
    private static final int DOUBLE_CLICK_DURATION = 1000;


    public IconTextTabLayout(Context context) {
        this(context, null);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attributeSet) {
        // Without attributes, the colors and icon size take the same defaults as with them.
        if (attributeSet == null) {
            mNormalColor = getResources().getColor(R.color.Grey_800);
            mSelectedColor = 0xFFFF5722;
            mImageWidth = DisplayUtil.dip2px(32);
            mImageHeight = DisplayUtil.dip2px(32);
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.IconTextTabLayout);
        mNormalColor = a.getColor(R.styleable.IconTextTabLayout_itNormalColor, getResources().getColor(R.color.Grey_800));
        mSelectedColor = a.getColor(R.styleable.IconTextTabLayout_itSelectedColor, 0xFFFF5722);
        mImageWidth = (int) a.getDimension(R.styleable.IconTextTabLayout_imageWidth, DisplayUtil.dip2px(32));
        mImageHeight = (int) a.getDimension(R.styleable.IconTextTabLayout_imageHeight, DisplayUtil.dip2px(32));
        a.recycle();
    }

    /**
     * dataList must not be empty: a size of 0 divides by zero when computing the item width.
     */
    public void bindData(List<Pair<Integer, String>> dataList) {
        if (mWidth == 0) {
            mWidth = getWidth();
            if (mWidth == 0){
                // not laid out yet: fall back to screen width minus padding
                mWidth = DisplayUtil.getScreenWidth() - getPaddingLeft() - getPaddingRight();
            }
        }

        int size = dataList.size();
        if (mIconBitmapList != null) {
            mIconBitmapList.clear();
        } else {
            mIconBitmapList = new ArrayList<Bitmap>(size);
        }
        if (mControlList != null) {
            // A new binding replaces the old tabs and their selection.
            for (int i = 0; i < mControlList.size(); i++) {
                // The item root is reached as the icon's parent, so the icon must sit directly
                // inside the view added by attach.
                removeView((View) mControlList.valueAt(i).first.getParent());
            }
            mControlList.clear();
            mPreviousPos = -1;
        } else {
            mControlList = new SparseArray<>(size);
        }

        // Integer division: 1081 px over 4 tabs gives 270 px each, leaving 1 px unused at the
        // right edge.
        int itemWidth = mWidth / size;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < dataList.size(); i++) {
            // Inflated without a parent; attach then adds it with its own layout params.
            attach(inflater.inflate(R.layout.item_icon_text_tab_view, null), i, itemWidth, dataList.get(i).first, dataList.get(i).second);
        }

    }

    public int size() {
        return mControlList == null ? 0 : mControlList.size();
    }

    public void setTabCallback(ITabCallback tabCallback) {
        mITabCallback = tabCallback;
    }

    /**
     * Tab 2 at an item width of 270 gets a left margin of 540; onClick reads the position tag
     * back.
     */
    private void attach(View itemView, int pos, int itemWidth, int resId, String text) {
        LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
        params.leftMargin = pos * itemWidth;
        addView(itemView, params);
        itemView.setTag(pos);

        Drawable drawable = getResources().getDrawable(resId);

        TextView tv = (TextView) itemView.findViewById(R.id.tv_iconTextTab_text);
        tv.setText(text);
        tv.setTextColor(mNormalColor);

        ImageView iv = (ImageView) itemView.findViewById(R.id.iv_iconTextTab_icon);
        iv.setLayoutParams(new LinearLayout.LayoutParams(mImageWidth, mImageHeight));
        // only bitmap drawables are grayed; others rely on the selected state
        if (drawable instanceof BitmapDrawable) {
            Bitmap srcBitmap = ((BitmapDrawable) getResources().getDrawable(resId)).getBitmap();
            // Bitmaps are indexed by tab position in grayIcon and highLightIcon; a tab with
            // another drawable holds null there.
            mIconBitmapList.add(srcBitmap);
            // Every bitmap tab starts gray; highLightIcon restores the original.
            iv.setImageBitmap(ImageTools.grayBitmap(srcBitmap));
        } else {
            mIconBitmapList.add(null);
            iv.setImageResource(resId);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);

        itemView.setOnClickListener(this);
        mControlList.put(pos, new Pair<ImageView, TextView>(iv, tv));
    }

    private boolean isClickedBefore;

    /**
     * Does nothing before bindData. The first call only highlights. After that, a new position
     * grays the old tab and highlights the new one. On the current tab, the second tap within 1000
     * ms of the last one fires onRepeatClick and disarms, so taps at 0, 400 and 800 ms fire only
     * at 400.
     */
    public void select(int pos) {
        if (CommonUtil.isEmpty(mControlList)) {
            return;
        }

        // The callback is called here without a null check, so it must be set before select is
        // called directly.
        if (mPreviousPos < 0) {
            highLightIcon(pos);
            mITabCallback.onClick(pos);
            mPreviousPos = pos;
        } else {

            if (mPreviousPos == pos) {
                long clickTime = System.currentTimeMillis();
                if (isClickedBefore && (clickTime - lastClickTime < DOUBLE_CLICK_DURATION)) {

                    mITabCallback.onRepeatClick(pos);

                    isClickedBefore = false;
                } else {
                    isClickedBefore = true;
                }
                lastClickTime = clickTime;

            } else {
                grayIcon(mPreviousPos);
                highLightIcon(pos);
                mITabCallback.onClick(pos);
            }
            mPreviousPos = pos;
        }

    }

    @Override
    public void onClick(View v) {
        if (mITabCallback == null) {
            return;
        }

        Object tag = v.getTag();
        if (tag == null) {
            return;
        }

        // Tags are the Integer positions set in attach.
        int pos = (int) tag;
        select(pos);
    }

    /**
     * Grays the original bitmap again on each call rather than reusing the gray copy made in
     * attach; the label returns to the normal color.
     */
    void grayIcon(int targetPos) {
        Pair<ImageView, TextView> target = mControlList.get(targetPos);
        if (mIconBitmapList.get(targetPos) == null) {
            target.first.setSelected(false);
        } else {
            Bitmap bitmap = mIconBitmapList.get(targetPos);
            bitmap = ImageTools.grayBitmap(bitmap);
            target.first.setImageBitmap(bitmap);
        }
        target.second.setTextColor(mNormalColor);
    }


    /**
     * Shows the stored original bitmap and the selected label color.
     */
    void highLightIcon(int targetPos) {
        Pair<ImageView, TextView> target = mControlList.get(targetPos);
        if (mIconBitmapList.get(targetPos) == null) {
            target.first.setSelected(true);
        } else {
            target.first.setImageBitmap(mIconBitmapList.get(targetPos));
        }
        target.second.setTextColor(mSelectedColor);
    }

    /**
     * onClick reports a newly selected tab, and onRepeatClick a double tap on the current one.
     */
    public interface ITabCallback {
        void onClick(int pos);

        void onRepeatClick(int currentPos);

    }
}
