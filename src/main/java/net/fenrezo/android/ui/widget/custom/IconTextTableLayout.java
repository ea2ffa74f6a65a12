/*
 * Lays out a row of tabs inside a FrameLayout, giving each tab an equal share of the width and a
 * left margin of that share times its index. bindData clears the old tabs and inflates one child
 * per TabItem. Each real tab is registered in mItemHolders under its id, and its clicks go through
 * selectById to selectItem. Selection is shown by calling setSelected on the tab view, whose text
 * and icon copy that state to change color and image. ITabCallback hears a first or changed
 * selection as onClick, and two quick taps on the already selected tab as onRepeatClick.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.redpoint.RedPointImageView;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.android.ui.R;

/**
 * 包含 icon + text, 自定义布局
 */
public class IconTextTableLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Time window in milliseconds: two taps on the selected tab closer together than this count as
     * a repeat click.
     */
    private static final int DOUBLE_CLICK_DURATION = 1000;

    private int mImageWidth;
    private int mImageHeight;
    private int mTextSizePX;

    private Map<String, ItemHolder> mItemHolders;
    private ITabCallback mITabCallback;
    /**
     * Child index of the selected tab, or -1 before any selection; it is reset only when bindData
     * clears existing tabs.
     */
    private int mPreviousPos = -1;
    /**
     * Usable width in pixels, computed on the first non-empty bindData and kept for later calls,
     * since resetSelf does not clear it.
     */
    private int mWidth = 0;
    private ColorStateList tvTextSelectorColor;
    private long mLastClickTime = 0;
    /**
     * True after one tap on the already selected tab, while waiting for a second tap inside
     * DOUBLE_CLICK_DURATION.
     */
    private boolean mIsClickedBefore;
    private int mRedPointTopPadding;
    private boolean mHideImage;

    public IconTextTableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public IconTextTableLayout(Context context) {
        this(context, null);
    }

    public IconTextTableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Both branches fall back to this selected color; without attributes the normal color
        // comes from R.color.Grey_800.
        int textColorSelected = 0xFFFF5722;
        int textNormalColor;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextTableLayout);
            mImageWidth = (int) typedArray.getDimension(R.styleable.IconTextTableLayout_imageWidth, DisplayUtil.dip2px(32));
            mImageHeight = (int) typedArray.getDimension(R.styleable.IconTextTableLayout_imageHeight, DisplayUtil.dip2px(32));
            mTextSizePX = (int) typedArray.getDimension(R.styleable.IconTextTableLayout_textSize, DisplayUtil.sp2px(11));
            mHideImage = typedArray.getBoolean(R.styleable.IconTextTableLayout_hideImage, false);
            textNormalColor = typedArray.getColor(R.styleable.IconTextTableLayout_itNormalColor, getResources().getColor(R.color.Grey_800));
            textColorSelected = typedArray.getColor(R.styleable.IconTextTableLayout_itSelectedColor, 0xFFFF5722);
            typedArray.recycle();
        } else {
            mImageWidth = DisplayUtil.dip2px(32);
            mImageHeight = DisplayUtil.dip2px(32);
            mTextSizePX = DisplayUtil.sp2px(11);
            textNormalColor = getResources().getColor(R.color.Grey_800);
        }
        // ColorStateList takes the first matching state set, so the selected entry must come
        // before the empty set, which matches every state.
        int[][] state = new int[2][];
        state[0] = new int[]{android.R.attr.state_selected};
        state[1] = new int[0];

        tvTextSelectorColor = new ColorStateList(state, new int[]{textColorSelected, textNormalColor});
        mRedPointTopPadding = DisplayUtil.dip2px(2);
    }

    /**
     * 更新页面
     */
    public void bindData(List<TabItem> list) {
        // Clears any earlier tabs first, so even an empty or null list leaves the layout with no
        // tabs.
        resetSelf();

        if (list == null || list.isEmpty()) {
            return;
        }
        if (mWidth == 0) {
            mWidth = getWidth() == 0 ? 0 : getWidth() - getPaddingLeft() - getPaddingRight();

            // 尚未布局时 getWidth() 为 0，改用屏幕宽度
            if (mWidth == 0) {
                // Example: before layout, on a 1080 px wide screen with 16 px side padding, mWidth
                // becomes 1080 - 16 - 16 = 1048.
                mWidth = getResources().getDisplayMetrics().widthPixels
                        - getPaddingLeft() - getPaddingRight();
            }
        }
        final int size = list.size();
        if (mItemHolders == null) {
            mItemHolders = new HashMap<>(size, 1);
        }
        // The list is non-empty here, so there is no division by zero; integer division drops the
        // remainder, e.g. 1048 / 5 = 209 leaves 3 px unused at the right.
        final int itemWidth = mWidth / size;

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            TabItem tabItem = list.get(i);
            attachItem(i, itemWidth, tabItem, layoutInflater);
        }

    }

    protected void attachItem(int pos, int itemWidth, @NonNull TabItem tabItem, LayoutInflater layoutInflater) {
        // A placeholder still adds a hidden child so that child index keeps matching list
        // position, which selectItemState(int) and selectByPos rely on; it gets no holder and no
        // click listener, so it cannot be selected.
        if (tabItem.isPlaceHolder()) {
            View view = new View(getContext());
            view.setVisibility(GONE);
            addView(view);
            return;
        }
        LayoutParams layoutParams = new LayoutParams(itemWidth
                , LayoutParams.MATCH_PARENT);
        // Tabs sit side by side in the FrameLayout through left margins: with itemWidth 209,
        // position 2 starts at 418.
        layoutParams.leftMargin = itemWidth * pos;

        final View itemView = layoutInflater
                .inflate(R.layout.item_icon_text_tab_view, this, false);
        // selectByView reads this id tag to find the tab's holder.
        itemView.setTag(tabItem.mId);
        addView(itemView, layoutParams);

        final TextView iconTextTabText = (TextView) itemView.findViewById(R.id.tv_iconTextTab_text);
        final RedPointImageView iconTextTabIcon = (RedPointImageView) itemView.findViewById(R.id.iv_iconTextTab_icon);

        // Text and icon take the selected state from itemView, so calling setSelected on itemView
        // alone switches the text color and the icon drawable.
        iconTextTabText.setDuplicateParentStateEnabled(true);
        iconTextTabIcon.setDuplicateParentStateEnabled(true);

        iconTextTabText.setTextColor(tvTextSelectorColor);
        iconTextTabText.setText(tabItem.mTextContent);
        iconTextTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePX);

        if (mHideImage) {
            iconTextTabIcon.setVisibility(GONE);
            // The cast requires the text's parent in the inflated layout to be a LinearLayout; the
            // text is then centered on its own.
            LinearLayout parentLayout = (LinearLayout) iconTextTabText.getParent();
            parentLayout.setGravity(Gravity.CENTER);
            parentLayout.setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        } else {
            iconTextTabIcon.setLayoutParams(new LinearLayout.LayoutParams(mImageWidth, mImageHeight));
            iconTextTabIcon.setPointTopPadding(mRedPointTopPadding);
            iconTextTabIcon.bind(tabItem.getBusinessKey());
            // Only a BitmapDrawable can be grayed here; other drawable types go to the else branch
            // and keep one look in every state.
            final Drawable tabItemDrawable = tabItem.mImageResId == null ? null : getResources().getDrawable(tabItem.mImageResId);

            if (tabItemDrawable instanceof BitmapDrawable) {
                BitmapDrawable itemBitmapDrawable = (BitmapDrawable) tabItemDrawable;

                final Bitmap normalBmp = itemBitmapDrawable.getBitmap();
                final Bitmap graybmp = ImageTools.grayBitmap(normalBmp);

                final BitmapDrawable grayBitmapDrawable = new BitmapDrawable(getResources(), graybmp);

                // Order matters: StateListDrawable uses the first matching entry, and the empty
                // state set added last matches anything, so the original bitmap shows when
                // selected and the gray copy shows otherwise.
                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{android.R.attr.state_selected}, itemBitmapDrawable);
                drawable.addState(new int[]{}, grayBitmapDrawable);

                iconTextTabIcon.setImageDrawable(drawable);
            } else {
                iconTextTabIcon.setImageResource(tabItem.mImageResId);
                iconTextTabIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }

        UIUtils.trySetRippleBg(itemView, R.drawable.selector_transparent_gray);

        itemView.setOnClickListener(this);

        ItemHolder itemHolder = new ItemHolder(pos, tabItem, itemView);
        // A duplicate id replaces the earlier holder, so selectById then reaches only the later
        // tab.
        mItemHolders.put(tabItem.mId, itemHolder);

    }

    private void resetSelf() {
        // Clears only when tabs exist; mWidth is kept, so a later bindData reuses the width
        // measured the first time.
        if (mItemHolders != null && mItemHolders.size() > 0) {
            removeAllViews();
            mItemHolders.clear();
            mPreviousPos = -1;
            mLastClickTime = 0;
            mIsClickedBefore = false;
        }
    }

    public int size() {
        // Counts registered tabs only, so placeholders are not included.
        return mItemHolders == null ? 0 : mItemHolders.size();
    }

    public void setTabCallback(ITabCallback tabCallback) {
        mITabCallback = tabCallback;
    }

    public TabItem getTabItem(String id) {
        if (!CommonUtil.isEmpty(mItemHolders)) {
            ItemHolder itemHolder = mItemHolders.get(id);
            if (itemHolder != null) {
                return itemHolder.mTabItem;
            }
        }
        return null;
    }

    public void setShowRedPoint(String id, boolean isShow) {
        if (!CommonUtil.isEmpty(mItemHolders)) {
            final ItemHolder itemHolder = mItemHolders.get(id);
            if (itemHolder != null && itemHolder.mItemView != null) {
                // Looks up the icon inside the stored tab view; does nothing for an unknown id or
                // before bindData.
                final RedPointImageView redPointImageView = (RedPointImageView) itemHolder.mItemView.findViewById(R.id.iv_iconTextTab_icon);
                if (redPointImageView != null) {
                    redPointImageView.setForceShowPoint(isShow);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        selectByView(v);
    }

    private boolean selectByView(View v) {
        // Views without a String tag, such as placeholder children, are ignored and return false.
        if (v != null && v.getTag() instanceof String) {
            final String tag = (String) v.getTag();
            return selectById(tag);
        }
        return false;
    }

    public boolean selectByPos(int pos) {
        // Uses the child index, which equals list position because placeholders also add a child;
        // an index out of range gives null and then false.
        final View childAt = getChildAt(pos);
        return selectByView(childAt);
    }

    public boolean selectById(String id) {
        if (CommonUtil.isEmpty(mItemHolders)) {
            return false;
        }
        final ItemHolder itemHolder = mItemHolders.get(id);
        return selectItem(itemHolder);
    }

    /**
     * Returns true whenever the holder exists, including a repeat tap that fires no callback.
     */
    private boolean selectItem(ItemHolder itemHolder) {
        if (itemHolder == null) {
            return false;
        }
        final int curPos = itemHolder.mPosition;
        // First selection after bindData: there is no previous tab to clear, and the double-tap
        // tracking stays cleared.
        if (mPreviousPos < 0) {
            // first click
            selectItemState(itemHolder.mItemView, true);
            onItemClick(itemHolder.mItemView, curPos, itemHolder);
            mPreviousPos = curPos;
            return true;
        }
        if (mPreviousPos == curPos) {
            // repeate click
            final long l = System.currentTimeMillis();
            // Example: the selected tab is tapped at 5000 ms, which only sets mIsClickedBefore; a
            // tap at 5600 ms is 600 ms later, under 1000, so onRepeatClick fires and the flag
            // resets, and the next repeat needs two more taps.
            if (mIsClickedBefore && (l - mLastClickTime) < DOUBLE_CLICK_DURATION) {
                // double click
                onItemRepeatClick(itemHolder.mItemView, curPos, itemHolder);
                mIsClickedBefore = false;
            } else {
                mIsClickedBefore = true;
            }
            mLastClickTime = l;
        } else {
            // Clears the old tab by child index, relying on child index being equal to tab
            // position.
            selectItemState(mPreviousPos, false);
            selectItemState(itemHolder.mItemView, true);
            onItemClick(itemHolder.mItemView, curPos, itemHolder);
            // Switching tabs drops any pending first tap, so a repeat click needs two fresh taps
            // on the new tab.
            mIsClickedBefore = false;
        }
        mPreviousPos = curPos;

        return true;
    }

    /**
     * Protected hook so subclasses can change what a new selection does; by default it only
     * forwards to the callback, if one is set.
     */
    protected void onItemClick(View v, int pos, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onClick(v, pos, holder == null ? null : holder.mTabItem);
        }
    }

    protected void onItemRepeatClick(View v, int pos, ItemHolder holder) {
        if (mITabCallback != null) {
            mITabCallback.onRepeatClick(v, pos, holder == null ? null : holder.mTabItem);
        }
    }

    private void selectItemState(View itemView, boolean isSelect) {
        itemView.setSelected(isSelect);
    }

    private void selectItemState(int pos, boolean isSelect) {
        View itemView = getChildAt(pos);
        if (itemView != null) {
            selectItemState(itemView, isSelect);
        }

    }

    /**
     * Describes one tab: an id used as map key and view tag, text, an optional image resource, and
     * keys passed to the icon's bind.
     */
    public static class TabItem {

        private final String mId;
        private static final String ID_PLACE_HOLDER = "place_holder";

        /**
         * Boxed so a placeholder can hold null; the int constructors always set a value.
         */
        @DrawableRes
        private Integer mImageResId;
        private final String mTextContent;
        private String[] mBusinessKey;
        // 其他容器
        private Object mTag;

        public static TabItem placeHolder() {
            return new TabItem(ID_PLACE_HOLDER);
        }

        public TabItem(@NonNull String id) {
            mId = id;
            mImageResId = null;
            mTextContent = "";
        }

        public TabItem(@NonNull String id, @DrawableRes int imageResId, String textContent) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = textContent;
        }

        public TabItem(@NonNull String id, @DrawableRes int imageResId, String textContent, String... businessKey) {
            mId = id;
            mImageResId = imageResId;
            mTextContent = textContent;
            mBusinessKey = businessKey;
        }

        public String getId() {
            return mId;
        }

        public String getTextContent() {
            return mTextContent;
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }

        public String[] getBusinessKey() {
            return mBusinessKey;
        }

        /**
         * True only with empty text and no image; placeHolder() builds exactly that, and so does
         * the id-only constructor, whatever id it is given.
         */
        public boolean isPlaceHolder() {
            return TextUtils.isEmpty(mTextContent)
                    && mImageResId == null;
        }
    }

    /**
     * Links a tab's list position, its data and its inflated view, so a lookup by id reaches all
     * three.
     */
    private static class ItemHolder {
        private final int mPosition;
        private final TabItem mTabItem;
        private final View mItemView;

        ItemHolder(int mPosition, TabItem mTabItem, View itemLayout) {
            this.mPosition = mPosition;
            this.mTabItem = mTabItem;
            this.mItemView = itemLayout;
        }
    }

    public interface ITabCallback {
        void onClick(View v, int pos, TabItem tabItem);

        void onRepeatClick(View v, int pos, TabItem tabItem);
    }
}
