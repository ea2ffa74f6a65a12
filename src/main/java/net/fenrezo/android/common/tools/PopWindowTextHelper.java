/*
 * Turns a TextView into a drop-down selector over a list of KeyValuePair options. A Builder
 * collects the view, data, arrow drawable, listener and options, build copies them into the
 * helper, and go() wires the view once: it shows the preselected item's text, adds the arrow and a
 * click handler, or drops the drop-down when there is nothing to choose. Each click posts a task
 * that sizes and shows an XLMenuPopup; picking an option can update the view's text and the stored
 * selection index before the caller's listener is told. mDefaultSelectIndex is shared by that
 * popup callback, the public setters and the highlight of the current option.
 */
package net.fenrezo.android.common.tools;

import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;

public class PopWindowTextHelper {
    /**
     * Marks no preselected option; any index outside 0..size-1 is treated the same way.
     */
    private static final int POSITION_INVALIDATE = -1;
    public TextView mTextView;
    public List<KeyValuePair> mData;
    public XLMenuPopup.IMenuOptionListener mListener;
    private int mDefaultSelectIndex;
    private int mDrawableRes;
    private boolean mIsAutoGone;
    private boolean mAutoSelectText;
    private boolean mKeepCurrentSelect;
    private int mContentGravity;
    private String mNoDataTipStr;

    private PopWindowTextHelper(PopWindowTextHelper.Builder builder) {
        mTextView = builder.mTextView;
        mData = builder.mData;
        mDrawableRes = builder.mDrawableRes;
        mListener = builder.mListener;
        mDefaultSelectIndex = builder.mSelectPosition;
        mIsAutoGone = builder.mGoneWhenEmpty;
        mAutoSelectText = builder.mAutoSelectText;
        mKeepCurrentSelect = builder.mKeepCurrentSelect;
        mContentGravity = builder.mContentGravity;
        mNoDataTipStr = builder.mNoDataTipStr;
    }

    public void go() {
        prepareTextPop(this);
    }

    private void prepareTextPop(final PopWindowTextHelper helper) {
        final TextView textView = helper.mTextView;
        final List<KeyValuePair> data = helper.mData;
        final XLMenuPopup.IMenuOptionListener listener = helper.mListener;


        // Empty data ends setup here: the view is hidden if goneWhenEmpty is set, otherwise a
        // non-empty tip makes clicks show a toast; with neither, the view is left untouched.
        if (CommonUtil.isEmpty(data)) {
            if (helper.mIsAutoGone) {
                textView.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(mNoDataTipStr)) {
                textView.setClickable(true);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.xToast(mNoDataTipStr);
                    }
                });
            }
            return;
        }

        // The preselection counts only when it is a valid index into data.
        boolean hasSelect = helper.mDefaultSelectIndex >= 0 && helper.mDefaultSelectIndex < data.size();
        if (hasSelect) {
            textView.setText(data.get(helper.mDefaultSelectIndex).toString());
        }

        // The view is made visible only when it already shows text, from the preselection or set
        // before; it is not hidden here.
        if (!TextUtils.isEmpty(textView.getText())) {
            textView.setVisibility(View.VISIBLE);
        }

        // A single option that is already selected leaves nothing to choose, so the arrow and
        // click handler are removed.
        if (hasSelect && data.size() == 1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setOnClickListener(null);
        } else {
            textView.setClickable(true);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, helper.mDrawableRes, 0);
            textView.setCompoundDrawablePadding(DisplayUtil.dip2px(8));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Building the popup is posted to the view's message queue, so it runs after
                    // the current click handling has finished.
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            //popupwindow 弹出框动态设定高度
                            int maxHeight = calculateMaxHeight(mTextView);

                            XLMenuPopup.Builder builder = new XLMenuPopup.Builder(UIUtils.getActivity(textView), textView);
                            builder.setMaxHeight(maxHeight);
                            builder.setOptionList(data);
                            builder.setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String key, String value) {
                                    // With autoSelectText the chosen value becomes the view's text
                                    // and its key moves the stored selection, so the next popup
                                    // highlights it; the caller's listener is called either way.
                                    if (mAutoSelectText) {
                                        textView.setText(value);
                                        setDefaultSelectIndexByKey(key);
                                    }
                                    listener.onMenuClick(key, value);
                                }
                            });
                            builder.setContentGravity(mContentGravity);
                            // The index is read when the popup is built, so setter changes made
                            // after go() still affect the highlight; null is passed when
                            // keepCurrentSelect is off or the index is invalid.
                            builder.setSelectOptionKey(mKeepCurrentSelect && mDefaultSelectIndex >= 0
                                    && mDefaultSelectIndex < data.size() ? data
                                    .get(mDefaultSelectIndex).getKey() : null);
                            builder.build().show();
                        }
                    });
                }
            });
        }
    }

    private int calculateMaxHeight(TextView pAnchor) {
        int accurateHeight = XLDialog.getSuggestMaxHeight();

        // Without an enclosing content view or screen bounds, the suggested height is used.
        View contentView = getRootContentView(pAnchor);
        if (contentView == null) {
            return accurateHeight;
        }

        Rect contentRegion = UIUtils.getViewBoundsOnScreen(contentView);
        Rect anchorRegion = UIUtils.getViewBoundsOnScreen(pAnchor);

        if (contentRegion == null || anchorRegion == null) {
            return accurateHeight;
        }

        // Takes the larger space above or below the anchor inside the content view: with content
        // spanning 0..2000 and the anchor at 300..400 that is max(300, 1600) = 1600. A result of
        // zero or less, or one not below the suggested maximum, falls back to
        // XLDialog.getSuggestMaxHeight.
        int height = Math.max(anchorRegion.top - contentRegion.top,
                contentRegion.bottom - anchorRegion.bottom);
        if (height <= 0 || height >= accurateHeight) {
            return accurateHeight;
        }

        return height;
    }

    /**
     * Walks up the parent chain until it meets the view whose id is android.R.id.content; returns
     * null when a non-View parent or the top is reached first.
     */
    private View getRootContentView(View pView) {
        if (pView == null) {
            return null;
        }
        if (pView.getId() == android.R.id.content) {
            return pView;
        }
        ViewParent viewParent = pView.getParent();
        return getRootContentView(viewParent instanceof View ? ((View) viewParent) : null);
    }

    /**
     * The first matching key wins; with no match the index is left as it was, and the view's text
     * is not changed here.
     */
    public void setDefaultSelectIndexByKey(String key) {
        for (int i = 0; i < mData.size(); i++) {
            if (CommonUtil.equalsIgnoreEmpty(mData.get(i).getKey(), key)) {
                mDefaultSelectIndex = i;
                break;
            }
        }
    }

    /**
     * Affects the highlight of the next popup; the view's text is set from the index only when
     * go() runs.
     */
    public void setDefaultSelectIndex(int defaultSelectIndex) {
        mDefaultSelectIndex = defaultSelectIndex;
    }

    public static final class Builder {
        private TextView mTextView;
        private List<KeyValuePair> mData;
        private int mDrawableRes;
        private XLMenuPopup.IMenuOptionListener mListener;
        /**
         * Builder defaults: no preselection, view kept when empty, text follows the chosen option,
         * current option highlighted, centered content.
         */
        private int mSelectPosition = POSITION_INVALIDATE;
        private boolean mGoneWhenEmpty = false;
        private boolean mAutoSelectText = true;
        private boolean mKeepCurrentSelect = true;
        private int mContentGravity = Gravity.CENTER;
        private String mNoDataTipStr;

        public Builder(@NonNull TextView textView, List<KeyValuePair> data, @DrawableRes int drawableRes,
                       @NonNull XLMenuPopup.IMenuOptionListener listener) {
            mTextView = textView;
            mData = data;
            mDrawableRes = drawableRes;
            mListener = listener;
        }


        public PopWindowTextHelper.Builder selectPosition(int defaultSelectIndex) {
            mSelectPosition = defaultSelectIndex;
            return this;
        }

        public PopWindowTextHelper.Builder goneWhenEmpty(boolean goneWhenEmpty) {
            mGoneWhenEmpty = goneWhenEmpty;
            return this;
        }

        public PopWindowTextHelper.Builder autoSelectText(boolean autoHide) {
            mAutoSelectText = autoHide;
            return this;
        }

        public PopWindowTextHelper.Builder contentGravity(int gravity) {
            mContentGravity = gravity;
            return this;
        }

        /**
         * default is true
         */
        public PopWindowTextHelper.Builder setKeepCurrentSelect(boolean keep) {
            mKeepCurrentSelect = keep;
            return this;
        }

        /**
         * 点击无数据弹出的TipStr,默认为null
         */
        public PopWindowTextHelper.Builder setNoDataTipStr(String pTipStr) {
            mNoDataTipStr = pTipStr;
            return this;
        }

        public PopWindowTextHelper build() {
            return new PopWindowTextHelper(this);
        }

    }
}
