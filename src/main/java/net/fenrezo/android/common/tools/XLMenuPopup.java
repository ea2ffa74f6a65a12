/*
 * Shows a list of key/value options in a PopupWindow, either as a drop-down under an anchor view
 * or as a full-size window centered on it, and reports the tapped option's key and text to a
 * listener. The nested Builder collects the settings, and build() passes them to the private
 * constructor. The constructor first finds the selected row by key and then builds the window
 * once. The drop-down path fills a ListView through an adapter and sizes the window from the
 * measured rows plus shadow margins. The bottom path inflates one row per option into a
 * LinearLayout with dividers, and show(), isShow() and dismiss() then act on that one stored
 * window.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;

/**
 * 带选中效果的下拉菜单
 */

public class XLMenuPopup {
    /**
     * Shadow margins in pixels, added on both sides of the measured list size; SHADOW_Y is also
     * subtracted from the drop-down's vertical offset.
     */
    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);
    /**
     * Index of the option drawn with the fixed highlight background; it stays -1 when no key was
     * set or none matched, so no row equals it.
     */
    private int mSelectPosition = -1;
    private final Context mContext;
    private final View mAnchorView;
    private final List<KeyValuePair> mOptionList;
    private final int mWidth;
    private final int mMaxHeight;
    private final int mShiftX;
    private final int mShiftY;
    private final IMenuOptionListener mMenuOptionListener;
    private final Style mStyle;
    private int mContentGravity;
    private PopupWindow mPopupWindow;


    /**
     * hasFindSelectkey tells whether setSelectOptionKey was called, and hasSelectKey is the key to
     * match, which may be null.
     */
    private XLMenuPopup(Context context,
                        View anchorView,
                        List<KeyValuePair> optionList,
                        int width,
                        int maxHeight,
                        int shiftX,
                        int shiftY,
                        IMenuOptionListener menuOptionListener,
                        Style style,
                        String hasSelectKey,
                        boolean hasFindSelectkey,
                        int contentGravity) {

        this.mContext = context;
        this.mAnchorView = anchorView;
        this.mOptionList = optionList;
        this.mWidth = width;
        this.mMaxHeight = maxHeight;
        this.mShiftX = shiftX;
        this.mShiftY = shiftY;
        this.mMenuOptionListener = menuOptionListener;
        this.mStyle = style;
        this.mContentGravity = contentGravity;

        // Found before building: bottom rows take their backgrounds once, while they are built.
        setSelectPositionByKey(hasFindSelectkey, hasSelectKey);

        mPopupWindow = buildPopupWindow();
    }


    /**
     * BOTTOM gets the full-size layout; any other value, null included, gets the drop-down list.
     */
    private PopupWindow buildPopupWindow() {
        if (Style.BOTTOM == mStyle) {
            return buildBottomPopupWindow();
        }
        return buildDropDownPopupWindow();
    }

    /**
     * The constructor already builds the window, so the null check only rebuilds it if it is
     * absent. Display goes through PopWindowUtils.safePopWindow, which receives the actual show
     * call as a callback.
     */
    public void show() {

        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                if (Style.BOTTOM == mStyle) {
                    mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, mShiftX, mShiftY);
                } else {
                    // The offset is raised by SHADOW_Y to balance the top shadow margin added to
                    // the window height; e.g. shiftY 0 with SHADOW_Y at 24 px shows at -24.
                    mPopupWindow.showAsDropDown(mAnchorView, mShiftX, mShiftY - SHADOW_Y);
                }
            }
        });
    }

    /**
     * True only while a built window is on screen.
     */
    public boolean isShow() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * The window starts as wrap-content, but initDropDownOptionList replaces both sizes with
     * explicit values. Focusable, outside-touchable and an empty ColorDrawable background let a
     * touch outside dismiss it.
     */
    private PopupWindow buildDropDownPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_list, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        initDropDownOptionList(contentView, popupWindow);
        return popupWindow;
    }

    /**
     * Binds the options to the list and wires clicks, then measures every row to size the window.
     */
    private void initDropDownOptionList(View contentView, final PopupWindow popupWindow) {

        ListView mListView = (ListView) contentView.findViewById(R.id.lv_pop_menu_list);
        ArrayAdapter<KeyValuePair> mOptionListAdapter
                = new ArrayAdapter<KeyValuePair>(mContext, R.layout.pop_menu_list_item, mOptionList) {
            @NonNull
            @Override
            public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                // A recycled row is reused, and every field is reset below, so a reused view keeps
                // nothing from its earlier position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.pop_menu_list_item, null);
                }
                TextView optionTv = (TextView) convertView.findViewById(R.id.tv_item_pop_menu);
                optionTv.setGravity(mContentGravity);
                optionTv.setText(getItem(position).getValue());

                // The selected row gets a flat color instead of the pressed-state selector that
                // other rows use.
                optionTv.setBackgroundResource(
                        position == mSelectPosition ? R.color.color_f5f5f5 : R.drawable.transparent_gray_selector
                );

                convertView.findViewById(R.id.view_red_point)
                        .setVisibility(
                                getItem(position).isShowPoint() ? View.VISIBLE : View.GONE
                        );

                return convertView;
            }
        };

        mListView.setAdapter(mOptionListAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mMenuOptionListener != null) {
                    // Reads from mOptionList by position, which agrees with the adapter because
                    // the adapter was created over the same list.
                    KeyValuePair pair = mOptionList.get(position);
                    mMenuOptionListener.onMenuClick(pair.getKey(), pair.getValue());
                }
                // The window is dismissed even when no listener is set.
                popupWindow.dismiss();
            }
        });

        // Builds rows off-screen through the adapter itself, not through the ListView.
        int[] sizes = measureContentWidth(mOptionListAdapter);

        // Width is the widest row plus both side shadows, e.g. a 300 px row with SHADOW_X at 36
        // gives 372. An explicit width larger than that wins and a smaller one is ignored, while 0
        // and WRAP_CONTENT mean none was set.
        int suggestWidth = sizes[0] + SHADOW_X * 2;
        if (mWidth != 0 && mWidth != ViewGroup.LayoutParams.WRAP_CONTENT) {
            int mostBestWidth = Math.max(suggestWidth, mWidth);
            popupWindow.setWidth(mostBestWidth);
        } else {
            popupWindow.setWidth(suggestWidth);
        }

        // Height is the rows' sum plus top and bottom shadows; mMaxHeight caps it only when
        // positive and smaller, e.g. rows at 600 + 48 = 648 with a max of 400 give 400.
        if (mMaxHeight > 0 && mMaxHeight < sizes[1] + SHADOW_Y * 2) {
            popupWindow.setHeight(mMaxHeight);
        } else {
            popupWindow.setHeight(sizes[1] + SHADOW_Y * 2);
        }
    }

    /**
     * Returns {width, height} from rows measured without constraints: the width is the widest row,
     * capped at screen width minus both side shadows, and the height is the sum of all rows.
     */
    private int[] measureContentWidth(ListAdapter listAdapter) {

        int[] sizes = new int[2];

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int maxWidth = 0;
        int itemType = 0;

        // One view is reused across rows of the same view type and dropped when the type changes,
        // so getView never receives a view of another type. An empty adapter yields a height of 0.
        int preType = itemType;
        int totalHeight = 0;
        View listItem = null;
        FrameLayout mTempParent = null;
        final int count = listAdapter.getCount();
        for (int position = 0; position < count; ++position) {
            itemType = listAdapter.getItemViewType(position);
            if (itemType != preType) {
                preType = itemType;
                listItem = null;
            }

            // A throwaway parent is created once and passed so that getView gets a non-null
            // parent.
            if (mTempParent == null) {
                mTempParent = new FrameLayout(mContext);
            }

            listItem = listAdapter.getView(position, listItem, mTempParent);
            listItem.measure(widthMeasureSpec, heightMeasureSpec);
            int itemWidth = listItem.getMeasuredWidth();
            int itemHeight = listItem.getMeasuredHeight();
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
            totalHeight += itemHeight;
        }

        sizes[0] = Math.min(maxWidth, DisplayUtil.getScreenWidth() - SHADOW_X * 2);
        sizes[1] = totalHeight;

        return sizes;
    }

    /**
     * The window covers the whole parent, and tapping anywhere on the content root dismisses it,
     * while option taps are handled by each row's own listener.
     */
    private PopupWindow buildBottomPopupWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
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
     * Adds one row per option and a 1 px gray divider between rows but none after the last, e.g. 3
     * options give 3 rows and 2 dividers.
     */
    private void initBottomOptionList(View contentView, final PopupWindow popupWindow) {

        LinearLayout optionContainer = (LinearLayout) contentView.findViewById(R.id.ll_option_container);

        for (int i = 0; i < mOptionList.size(); i++) {
            final KeyValuePair option = mOptionList.get(i);

            // Inflated against the container without attaching it, so it gets the container's
            // layout params; it is attached by addView below.
            TextView optionTv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.pop_menu_bottom_item, optionContainer, false);
            optionTv.setBackgroundResource(i == mSelectPosition ? R.color.color_f5f5f5 : R.drawable.selector_ffffff_f5f5f5);
            optionTv.setText(option.getValue());

            optionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuOptionListener != null) {
                        mMenuOptionListener.onMenuClick(option.getKey(), option.getValue());
                    }

                    popupWindow.dismiss();
                }
            });

            optionContainer.addView(optionTv);

            if (i != mOptionList.size() - 1) {
                View divider = new View(mContext, null);
                divider.setBackgroundColor(Color.GRAY);
                optionContainer.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            }
        }
    }

    /**
     * Does nothing unless a key was set. Otherwise it takes the first option whose key matches
     * through CommonUtil.equalsIgnoreEmpty, so with duplicate keys only the first is highlighted.
     */
    private void setSelectPositionByKey(boolean hasFindSelectkey, String hasSelectKey) {
        if (!hasFindSelectkey) {
            return;
        }
        for (int i = 0; i < mOptionList.size(); i++) {
            if (CommonUtil.equalsIgnoreEmpty(mOptionList.get(i).getKey(), hasSelectKey)) {
                mSelectPosition = i;
                break;
            }
        }
    }

    /**
     * Receives the tapped option's key and its displayed value, before the popup is dismissed.
     */
    public interface IMenuOptionListener {
        void onMenuClick(String key, String itemText);
    }

    public enum Style {
        DROPDOWN,
        BOTTOM
    }

    /**
     * Defaults are DROPDOWN style, centered text, and zero for width, max height and shifts; zero
     * width and max height mean the window is sized from content with no cap. The option list has
     * no default, and building reads it.
     */
    public static class Builder {
        private boolean mHasSelectKey = false;//是否设置过选中的关键字
        private Context mContext;
        private View mAnchorView;
        private List<KeyValuePair> mOptionList;
        private int mWidth;
        private int mMaxHeight;
        private int mShiftX;
        private int mShiftY;
        private IMenuOptionListener mMenuOptionListener;
        private Style mStyle;
        private String mSelectOptionKey;
        private int mContentGravity = Gravity.CENTER;

        public Builder(Context context, View anchorView) {
            this.mContext = context;
            this.mAnchorView = anchorView;
            mStyle = Style.DROPDOWN;
        }

        public Builder setOptionList(List<KeyValuePair> optionList) {
            this.mOptionList = optionList;
            return this;
        }

        public Builder setWidth(int width) {
            this.mWidth = width;
            return this;
        }

        public Builder setMaxHeight(int maxHeight) {
            this.mMaxHeight = maxHeight;
            return this;
        }

        public Builder setShiftX(int shiftX) {
            this.mShiftX = shiftX;
            return this;
        }

        public Builder setShiftY(int shiftY) {
            this.mShiftY = shiftY;
            return this;
        }

        public Builder setMenuOptionListener(IMenuOptionListener menuOptionListener) {
            this.mMenuOptionListener = menuOptionListener;
            return this;
        }

        public Builder setStyle(Style style) {
            this.mStyle = style;
            return this;
        }

        /**
         * Marks a key as set even when it is null, so the constructor still searches the options
         * for a match.
         */
        public Builder setSelectOptionKey(@Nullable String optionKey) {
            mSelectOptionKey = optionKey;
            mHasSelectKey = true;
            return this;
        }

        public Builder setContentGravity(int gravity) {
            mContentGravity = gravity;
            return this;
        }

        public XLMenuPopup build() {
            return new XLMenuPopup(mContext, mAnchorView, mOptionList, mWidth, mMaxHeight, mShiftX, mShiftY, mMenuOptionListener, mStyle, mSelectOptionKey, mHasSelectKey, mContentGravity);
        }
    }

}
