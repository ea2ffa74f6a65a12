/*
 * Shows a full-screen, centred alert popup with an optional image, title, text content, custom
 * layout section and up to two buttons. Builder collects the options, build() passes them to the
 * private constructor, and the constructor builds the PopupWindow at once, so every view is
 * inflated and filled before show() is called. show() hands the display to
 * PopWindowUtils.safePopWindow, whose callback shows the window centred in the anchor's window. A
 * button click dismisses the window and then tells the click listener which button was pressed.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import net.fenrezo.android.common.R;

/**
 * 描述：一个简单使用、高灵活性、统一样式的弹出对话框
 */
public class XLAlertPopup {

    /**
     * Not used for placement: it is passed to PopWindowUtils and to showAtLocation, while the
     * popup itself is always centred.
     */
    private final View mAnchorView;
    private final CharSequence mTitle;
    private final CharSequence mContent;
    private final CharSequence mPositiveText;
    private final CharSequence mNegativeText;
    private final boolean mTouchOutsideCancelable;
    private final int mDrawableRes;
    private final int mContentLayoutRes;
    private final IDialogViewListener mDialogViewListener;
    private final IDialogClickListener mDialogClickListener;
    private final OnDismissListener mDialogOnDismissListener;
    /**
     * When true, the content is parsed as HTML instead of being shown as it is.
     */
    private boolean mIsFromHtml;
    private final Context mContext;

    /**
     * Built in the constructor and reused by each show() call, so repeated show and dismiss cycles
     * keep the same views and listeners.
     */
    private PopupWindow mPopupWindow;

    private XLAlertPopup(Context context, View anchorView,
                         CharSequence title, CharSequence content,
                         CharSequence positiveText, CharSequence negativeText,
                         boolean touchOutsideCancelable,
                         int drawableRes, int contentLayoutRes,
                         boolean isFromHtml,
                         IDialogViewListener dialogViewListener,
                         IDialogClickListener dialogClickListener,
                         OnDismissListener dialogOnDismissListener) {
        mContext = context;
        mAnchorView = anchorView;
        mTitle = title;
        mContent = content;
        mPositiveText = positiveText;
        mNegativeText = negativeText;
        mTouchOutsideCancelable = touchOutsideCancelable;
        mDrawableRes = drawableRes;
        mContentLayoutRes = contentLayoutRes;
        mIsFromHtml = isFromHtml;
        mDialogViewListener = dialogViewListener;
        mDialogClickListener = dialogClickListener;
        mDialogOnDismissListener = dialogOnDismissListener;
        mPopupWindow = buildPopupWindow();
    }

    public void show() {
        if (mPopupWindow == null) {
            mPopupWindow = buildPopupWindow();
        }

        // PopWindowUtils gets the context and anchor and runs showPop through this callback;
        // showAtLocation is called only from there.
        PopWindowUtils.safePopWindow(mContext, mAnchorView, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // Gravity.CENTER with zero offsets puts the popup in the middle of the anchor's
                // window, and because the window is MATCH_PARENT both ways it covers that window.
                mPopupWindow.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
            }
        });
    }


    public void dismiss() {
        // Does nothing when there is no window.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private PopupWindow buildPopupWindow() {
        // Inflated with a null parent because the PopupWindow sets the size through its own width
        // and height below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.alert_android_style_new, null);
        // MATCH_PARENT in both directions makes the root view a full-screen backdrop; the last
        // argument makes the window focusable so it takes input focus.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        // Since the root covers the whole window, a tap on the root, or on any child that does not
        // handle clicks itself, dismisses the popup; the buttons consume their own taps.
        if (mTouchOutsideCancelable) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        if (mDialogOnDismissListener != null) {
            popupWindow.setOnDismissListener(mDialogOnDismissListener);
        }

        // Only setContentLayout depends on the order: it runs last, so onLoad sees the image,
        // title, content and buttons already set up along with the inflated custom layout.
        setTopImage(view);
        setTitle(view);
        setContent(view);
        setButton(view, popupWindow);
        setContentLayout(view);
        UIUtils.setPopupWindowOverStatusBar(popupWindow, true);
        return popupWindow;
    }

    private void setTopImage(View contentView) {
        // Zero means no image was set in the Builder, and the image view keeps whatever visibility
        // the layout gives it.
        if (mDrawableRes == 0) {
            return;
        }
        ImageView imageView = (ImageView) contentView.findViewById(R.id.android_alert_image);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(mContext.getResources().getDrawable(mDrawableRes));
    }

    private void setTitle(View contentView) {
        // A null or empty title leaves the title view untouched, so it keeps the layout's default
        // visibility.
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }
        TextView tv = (TextView) contentView.findViewById(R.id.android_alert_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(mTitle);
    }

    private void setContent(View contentView) {
        if (TextUtils.isEmpty(mContent)) {
            return;
        }
        TextView content = (TextView) contentView.findViewById(R.id.android_alert_content);
        content.setVisibility(View.VISIBLE);
        // Lets content that is taller than the text view be scrolled within it.
        content.setMovementMethod(new ScrollingMovementMethod());

        if (mIsFromHtml) {
            // The CharSequence is flattened to a String first, so any spans already on it are lost
            // before the HTML is parsed.
            content.setText(Html.fromHtml(mContent.toString()));
        } else {
            content.setText(mContent);
        }
    }

    private void setContentLayout(View contentView) {
        // A non-zero resource replaces the ViewStub with that layout; a stub can be inflated only
        // once, and each build inflates a fresh root, so each popup gets its own stub.
        if (mContentLayoutRes != 0) {
            ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.android_alert_content_layout);
            viewStub.setLayoutResource(mContentLayoutRes);
            viewStub.inflate();
        }
        // The listener runs even without a custom layout, so it can also reach the standard views
        // through the root.
        if (mDialogViewListener != null) {
            mDialogViewListener.onLoad(contentView);
        }
    }

    private void setButton(final View rootView, final PopupWindow popupWindow) {
        TextView negativeBtn = (TextView) rootView.findViewById(R.id.android_alert_negative_btn);
        TextView positiveBtn = (TextView) rootView.findViewById(R.id.android_alert_positive_btn);
        // The negative button is set up first and the positive one second; both use the same click
        // path and are told apart only by isConfirm.
        initButton(rootView, popupWindow, negativeBtn, mNegativeText, false);
        initButton(rootView, popupWindow, positiveBtn, mPositiveText, true);
    }

    private void initButton(final View rootView, final PopupWindow popupWindow, TextView btnView, CharSequence text, final boolean isConfirm) {
        // Null or empty text removes the button with GONE so it takes no space; the Builder's
        // default positive label keeps the confirm button unless it is set to empty.
        if (TextUtils.isEmpty(text)) {
            btnView.setVisibility(View.GONE);
        } else {
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(text);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because the window is dismissed here, the dismiss listener set in
                    // buildPopupWindow also fires on every button click.
                    popupWindow.dismiss();
                    if (mDialogClickListener != null) {
                        mDialogClickListener.onClick(rootView, isConfirm);
                    }
                }
            });

            UIUtils.trySetRippleBg(btnView);
        }
    }


    /**
     * Options are collected through chained setters; any that are not set keep the Java defaults
     * of null, false or 0, which the set steps in XLAlertPopup treat as nothing to show.
     */
    public static class Builder {
        private Context mContext;
        private View mAnchorView;
        private CharSequence mTitle;
        private CharSequence mContent;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private boolean mTouchOutsideCancelable;
        private int mDrawableRes;
        private int mContentLayoutRes;
        private IDialogViewListener mDialogViewListener;
        private IDialogClickListener mDialogClickListener;
        private OnDismissListener mDialogOnDismissListener;
        private boolean isFromHtml;

        public Builder(Context context, View anchorView) {
            mContext = context;
            mAnchorView = anchorView;
            // Default confirm label, so a popup built without any setters still has one button.
            mPositiveText = "确定";
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder setPositiveText(CharSequence positiveText) {
            mPositiveText = positiveText;
            return this;
        }

        public Builder setNegativeText(CharSequence negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public Builder setTouchOutsideCancelable(boolean touchOutsideCancelable) {
            mTouchOutsideCancelable = touchOutsideCancelable;
            return this;
        }

        public Builder setDrawableRes(@DrawableRes int drawableRes) {
            mDrawableRes = drawableRes;
            return this;
        }

        /**
         * The layout and its onLoad callback are set together; passing 0 keeps only the callback.
         */
        public Builder setContentLayout(@LayoutRes int contentLayoutRes, IDialogViewListener dialogViewListener) {
            mContentLayoutRes = contentLayoutRes;
            mDialogViewListener = dialogViewListener;
            return this;
        }

        public Builder setDialogClickListener(IDialogClickListener dialogClickListener) {
            mDialogClickListener = dialogClickListener;
            return this;
        }

        public Builder setDialogOnDismissListener(OnDismissListener dialogOnDismissListener) {
            mDialogOnDismissListener = dialogOnDismissListener;
            return this;
        }

        public Builder setFromHtml(boolean fromHtml) {
            isFromHtml = fromHtml;
            return this;
        }

        /**
         * Each call creates a new popup with its own freshly inflated views, so one Builder can
         * produce several independent popups.
         */
        public XLAlertPopup build() {
            return new XLAlertPopup(mContext, mAnchorView, mTitle, mContent,
                    mPositiveText, mNegativeText, mTouchOutsideCancelable,
                    mDrawableRes, mContentLayoutRes, isFromHtml, mDialogViewListener, mDialogClickListener, mDialogOnDismissListener);
        }
    }

    /**
     * isConfirm is true for the positive button and false for the negative one, and dialogView is
     * the popup's root view.
     */
    public interface IDialogClickListener {
        void onClick(View dialogView, boolean isConfirm);
    }

    /**
     * onLoad receives the root view once, during construction, after any custom layout has been
     * inflated.
     */
    public interface IDialogViewListener {
        void onLoad(View dialogView);
    }

}
