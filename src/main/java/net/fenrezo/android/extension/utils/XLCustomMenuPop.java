/*
 * Shows an adapter's items in a PopupWindow, in one of two styles. The drop-down style sits under
 * an anchor view and is sized from the items' measured size. The BOTTOM style is a full-screen
 * window that dismisses on a tap outside the list. The Builder collects the settings, and the
 * constructor builds the window at once, so items are measured when build is called. show adds the
 * auto-dismiss wrapper to the adapter's click listener, then displays the window through
 * PopWindowUtils.safePopWindow.
 */
package net.fenrezo.android.extension.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;

public class XLCustomMenuPop {

    /**
     * Shadow padding for the drop-down: twice SHADOW_X is added to the measured width and twice
     * SHADOW_Y to the height. The window is also raised by SHADOW_Y when shown.
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);

    private final Context mContext;
    private final View mAnchorView;
    private final XLBaseAdapter mAdapter;

    private final boolean mAutoDismiss;
    /**
     * Drop-down only: 0 or WRAP_CONTENT means at least the anchor's width, and any other value is
     * a minimum width in pixels.
     */
    private final int mWidth;
    /**
     * Drop-down only: 0 means the space from the anchor's bottom to the screen bottom, and a
     * negative value means no cap.
     */
    private final int mMaxHeight;
    private final int mShiftX;
    private final int mShiftY;
    private final Style mStyle;

    /**
     * Any style other than BOTTOM, including the null the Builder leaves when setStyle is never
     * called, builds a drop-down.
     */
    public enum Style {
        DROPDOWN, BOTTOM
    }

    private PopupWindow mPopupWindow;

    private XLCustomMenuPop(Context context, View anchor, XLBaseAdapter adapter,
                            boolean autoDismiss, int width, int maxHeight, int shiftX, int shiftY, Style style) {
        mContext = context;
        mAnchorView = anchor;
        mAdapter = adapter;
        mAutoDismiss = autoDismiss;
        mWidth = width;
        mMaxHeight = maxHeight;
        mShiftX = shiftX;
        mShiftY = shiftY;
        mStyle = style;
        mPopupWindow = buildPopupWindow();
    }

    private PopupWindow buildPopupWindow() {
        if (Style.BOTTOM == mStyle) {
            return buildBottomPopupWindow();
        } else {
            return buildDropDownPopupWindow();
        }
    }

    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }
        // Each call wraps whatever listener is current, including a wrapper from an earlier show,
        // so after repeated calls one click runs dismiss once per wrapper before reaching the
        // first listener.
        handleAutoDismiss();

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (Style.BOTTOM == mStyle) {
                    // In BOTTOM style the shifts offset the full-screen window from a centered
                    // position.
                    mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
                } else {
                    // Subtracting SHADOW_Y lifts the window by its top shadow padding, so the
                    // visible menu starts just under the anchor.
                    mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY - SHADOW_Y);
                }
            }
        });
    }

    private void handleAutoDismiss() {
        if (mAutoDismiss) {
            // The listener is read when show runs; a listener set on the adapter later replaces
            // the wrapper and auto-dismiss stops.
            final BaseQuickAdapter.OnItemClickListener onItemClickListener = mAdapter.getOnItemClickListener();
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Dismiss runs first, so the original listener sees the popup already closing.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(adapter, view, position);
                    }
                }
            });
        }
    }

    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private PopupWindow buildDropDownPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ext_pop_menu_rv, null);
        // Focusable and outside-touchable with a background drawable, so a tap outside the window
        // closes it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        initDropDownOptionList(contentView, popupWindow);
        return popupWindow;
    }

    private void initDropDownOptionList(View contentView, PopupWindow popupWindow) {

        XLRecyclerView recyclerView = contentView.findViewById(R.id.rv_pop_list);
        recyclerView.setAdapter(mAdapter);

        // size[0] is the widest item, already capped to the screen width minus both side shadows,
        // and size[1] is the sum of all item heights.
        int[] size = measureContentWidth(mAdapter);
        int contentWidth = size[0] + SHADOW_X * 2;
        Rect anchorViewBound = UIUtils.getViewBoundsOnScreen(mAnchorView);

        int maxHeight = mMaxHeight;
        int width = mWidth;
        if (maxHeight == 0) {
            // Example: a 1920-pixel screen with the anchor's bottom at 400 gives a 1520-pixel cap.
            maxHeight = DisplayUtil.getScreenHeight() - anchorViewBound.bottom;
        }
        if (width == 0 || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Example: with SHADOW_X at 24 pixels, a widest item of 300 gives contentWidth 348,
            // and an anchor 500 wide makes the window 500 wide.
            popupWindow.setWidth(Math.max(contentWidth, anchorViewBound.width()));
        } else {
            popupWindow.setWidth(Math.max(contentWidth, mWidth));
        }

        // The cap applies only when it is positive and below the padded content height. Example:
        // with SHADOW_Y at 16, items totalling 600 give 632, so a 500 cap wins but a 700 cap
        // leaves 632.
        if (maxHeight > 0 && maxHeight < size[1] + SHADOW_Y * 2) {
            popupWindow.setHeight(maxHeight);
        } else {
            popupWindow.setHeight(size[1] + SHADOW_Y * 2);
        }
    }

    /**
     * Measures every item away from any screen by creating holders on a throwaway FrameLayout and
     * measuring with UNSPECIFIED specs, so each item reports its natural size. A holder is reused
     * while consecutive items share a view type. It is recreated when the type changes.
     */
    private int[] measureContentWidth(RecyclerView.Adapter adapter) {
        int[] size = new int[2];
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int viewType = 0;
        RecyclerView.ViewHolder viewHolder = null;
        int width = 0;
        int height = 0;
        View view;
        FrameLayout parent = null;
        int itemCount = adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            int type = adapter.getItemViewType(i);
            // viewType starts at 0, so a first item of type 0 does not reset anything, but the
            // null check below still creates its holder.
            if (type != viewType) {
                viewHolder = null;
                viewType = type;
            }
            if (parent == null) {
                parent = new FrameLayout(mContext);
            }
            if (viewHolder == null) {
                viewHolder = adapter.createViewHolder(parent, type);
            }
            // Each item is bound before measuring, so its own content sets the size.
            adapter.bindViewHolder(viewHolder, i);
            view = viewHolder.itemView;
            view.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = view.getMeasuredWidth();
            int itemHeight = view.getMeasuredHeight();
            if (itemWidth > width) {
                width = itemWidth;
            }
            height += itemHeight;
        }
        // Only the width is capped here; the height stays uncapped until initDropDownOptionList
        // compares it with maxHeight.
        size[0] = Math.min(width, DisplayUtil.getScreenWidth() - SHADOW_X * 2);
        size[1] = height;
        return size;
    }

    private PopupWindow buildBottomPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ext_pop_menu_bottom, null);
        // MATCH_PARENT both ways lets the content view cover the screen, so its click listener
        // below acts as a tap-on-backdrop dismiss.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        initBottomOptionList(contentView, popupWindow);
        return popupWindow;
    }

    /**
     * Unlike the drop-down, nothing is measured or sized here; the inflated layout sizes the list.
     */
    private void initBottomOptionList(View contentView, PopupWindow popupWindow) {
        XLRecyclerView recyclerView = contentView.findViewById(R.id.rv_option_container);
        recyclerView.setAdapter(mAdapter);
    }

    public static class Builder {

        private final Context mContext;
        private final View mAnchorView;
        private final XLBaseAdapter mAdapter;

        /**
         * Auto-dismiss defaults to on; width, maxHeight and both shifts default to 0, and style to
         * null, which builds a drop-down.
         */
        private boolean mAutoDismiss = true;
        private int mWidth;
        private int mMaxHeight;
        private int mShiftX;
        private int mShiftY;
        private Style mStyle;

        public Builder(Context context, View anchor, XLBaseAdapter adapter) {
            mContext = context;
            mAnchorView = anchor;
            mAdapter = adapter;
        }

        /**
         * The context comes from the anchor view.
         */
        public Builder(View anchor, XLBaseAdapter adapter) {
            this(anchor.getContext(), anchor, adapter);
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        public Builder setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public XLCustomMenuPop build() {
            return new XLCustomMenuPop(mContext, mAnchorView, mAdapter, mAutoDismiss,
                    mWidth, mMaxHeight, mShiftX, mShiftY, mStyle);
        }
    }
}
