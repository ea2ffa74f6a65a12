/*
 * Shows a list of options in a drop-down PopupWindow anchored to a view and reports the tapped
 * option to a listener. A Builder gathers the anchor, adapter, sizes, offsets and initially
 * selected option, and the private constructor inflates the window at once and attaches the
 * adapter with the selected index. show() binds the adapter to the RecyclerView, caps the height
 * and places the window below the anchor; dismissing unbinds the adapter again. The nested Adapter
 * handles item clicks by dismissing the popup and then calling the listener.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.im.R;

public class MenuAwarePopup<D> {

    /**
     * Pixel margins converted from dp once, when the class loads. SHADOW_Y lifts the window in
     * show(), and SHADOW_X is added on each side of the list's minimum width.
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);

    private final int mWidth;
    private final int mMaxHeight;
    private final int mShiftX;
    private final int mShiftY;

    private final IMenuOptionListener<D> mMenuOptionListener;
    private final Style mStyle;
    private final Context mContext;
    private final View mAnchorView;
    private final Adapter<D> mAdapter;
    /**
     * Built in the constructor; show() rebuilds it only if it is null and the style is DROPDOWN.
     */
    private PopupWindow mPopupWindow;

    /**
     * Set while the window is built; show() binds the adapter through it and the dismiss listener
     * unbinds it.
     */
    private RecyclerView mRecyclerView;

    /**
     * The window is built before the adapter is attached, so the RecyclerView exists by the time
     * the adapter gets its popup reference and selected index.
     */
    private MenuAwarePopup(Context context, View anchorView, Adapter<D> adapter, int width, int maxHeight, int shiftX, int shiftY, IMenuOptionListener<D> menuOptionListener, Style style, D selectOption) {
        mContext = context;
        mAnchorView = anchorView;
        mAdapter = adapter;

        mWidth = width;
        mMaxHeight = maxHeight;
        mShiftX = shiftX;
        mShiftY = shiftY;

        mMenuOptionListener = menuOptionListener;
        mStyle = style;

        mPopupWindow = buildPopupWindow();
        // The selected index is the position of selectOption in the adapter data, or -1 when it is
        // absent.
        mAdapter.attachPopup(this, setSelectPositionByKey(selectOption));
    }


    private PopupWindow buildPopupWindow() {
        return buildDropDownPopupWindow();
    }

    public void show() {
        if (mPopupWindow == null && mStyle == Style.DROPDOWN) {
            mPopupWindow = buildPopupWindow();
        }

        // The display work runs inside the showPop callback handed to
        // PopWindowUtils.safePopWindow, not directly in show().
        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (mRecyclerView != null) {
                    // The adapter is set again on every show because the dismiss listener clears
                    // it.
                    mRecyclerView.setAdapter(mAdapter);
                    // The content is measured with no size limit. If it is taller than mMaxHeight
                    // the window gets that fixed height; otherwise it wraps. With a max of 400 px,
                    // a 600 px list gives a height of 400 and a 300 px list gives WRAP_CONTENT. A
                    // max of 0 or less leaves the height as wrap content.
                    if (mMaxHeight > 0) {
                        View content = mPopupWindow.getContentView();
                        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        content.measure(unspecified, unspecified);
                        mPopupWindow.setHeight(content.getMeasuredHeight() > mMaxHeight
                                ? mMaxHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                if (mStyle == Style.DROPDOWN) {
                    // The vertical offset is reduced by SHADOW_Y, so a shiftY of 0 places the
                    // window SHADOW_Y pixels above the anchor's bottom edge.
                    mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY - SHADOW_Y);
                }
            }
        });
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
        View popView = LayoutInflater.from(mContext).inflate(R.layout.im_menu_aware_popup, null);
        // The window is sized to its content. The last argument makes it focusable, so it receives
        // key events such as Back.
        PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(net.fenrezo.android.common.R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        // A non-null background, together with outside touchability, lets touches outside the
        // window dismiss it; older Android versions need the background for this.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        initDropDownOptionList(popView, popupWindow);

        // The list's items are detached while the window is hidden, and show() rebinds them before
        // displaying.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(null);
                }
            }
        });
        return popupWindow;
    }

    private void initDropDownOptionList(View popView, PopupWindow popWindow) {
        mRecyclerView = (RecyclerView) popView.findViewById(R.id.rv_pop_menu_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        if (mWidth > 0) {
            // A width of 0 or less keeps the list's own width. Otherwise SHADOW_X is added on both
            // sides, so 200 px with a 24 px SHADOW_X gives a minimum of 248 px.
            mRecyclerView.setMinimumWidth(mWidth + SHADOW_X * 2);
        }
    }

    /**
     * Returns -1 without an adapter or when op is not in the data. List.indexOf uses equals, so a
     * null op matches the first null element if the data has one.
     */
    private int setSelectPositionByKey(D op) {
        if (mAdapter == null) {
            return -1;
        }
        List<D> data = mAdapter.getData();
        return data.indexOf(op);
    }

    /**
     * Fields left unset keep Java defaults: zero sizes and offsets, and a null adapter and
     * listener. The style defaults to DROPDOWN from the constructor. build() needs an adapter,
     * since the popup constructor calls attachPopup on it.
     */
    public static class Builder<D> {
        private Context mContext;
        private View mAnchorView;
        private Adapter<D> mAdapter;

        private int mWidth;
        private int mMaxHeight;
        private int mShiftX;
        private int mShiftY;

        private D mSelectOption;
        private IMenuOptionListener<D> mMenuOptionListener;
        private Style mStyle;

        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;
            mStyle = Style.DROPDOWN;
        }

        public Builder<D> setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder<D> setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder<D> setShiftX(int shiftX) {
            mShiftX = shiftX;
            return this;
        }

        public Builder<D> setShiftY(int shiftY) {
            mShiftY = shiftY;
            return this;
        }

        public Builder<D> setMenuOptionListener(IMenuOptionListener<D> menuOptionListener) {
            mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder<D> setStyle(Style style) {
            mStyle = style;
            return this;
        }

        public Builder<D> setSelectOption(@Nullable D option) {
            mSelectOption = option;
            return this;
        }


        public Builder<D> setAdapter(Adapter<D> adapter) {
            mAdapter = adapter;
            return this;
        }

        public MenuAwarePopup<D> build() {
            return new MenuAwarePopup<>(mContext, mAnchorView, mAdapter, mWidth, mMaxHeight, mShiftX, mShiftY, mMenuOptionListener, mStyle, mSelectOption);
        }
    }

    public enum Style {
        DROPDOWN
    }

    /**
     * Base adapter for the option list. Subclasses supply the row binding, while this class closes
     * the popup and forwards clicks.
     */
    public static abstract class Adapter<D> extends XLBaseAdapter<D, XLBaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
        protected MenuAwarePopup<D> mMenuAwarePopup;
        /**
         * Index of the option chosen through the Builder, set when the popup attaches; -1 means
         * none.
         */
        protected int mSelectPos = -1;

        public Adapter(@LayoutRes int layoutResId, @Nullable List<D> data) {
            super(layoutResId, data);
        }

        public Adapter(@Nullable List<D> data) {
            this(0, data);
        }

        public Adapter() {
            this(0, null);
        }

        public Adapter(@LayoutRes int layoutResId) {
            this(layoutResId, null);
        }

        /**
         * Called only from the popup constructor. The adapter becomes its own click listener only
         * when no listener is set yet, so a listener set earlier replaces the dismiss and callback
         * behaviour below.
         */
        private void attachPopup(MenuAwarePopup<D> popup, int selectPos) {
            mMenuAwarePopup = popup;
            mSelectPos = selectPos;
            if (getOnItemClickListener() == null) {
                setOnItemClickListener(this);
            }
        }


        /**
         * don't forget super in override
         */
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Closes the popup first, then forwards the tapped item. A null item or a missing
            // listener skips the callback, but the popup is still dismissed.
            D item = getItem(position);
            if (mMenuAwarePopup != null) {
                mMenuAwarePopup.dismiss();
                if (item != null && mMenuAwarePopup.mMenuOptionListener != null) {
                    mMenuAwarePopup.mMenuOptionListener.onMenuClick(item);
                }
            }
        }

    }

    /**
     * Receives the option the user tapped, after the popup has been dismissed.
     */
    public interface IMenuOptionListener<D> {
        void onMenuClick(D option);
    }
}
