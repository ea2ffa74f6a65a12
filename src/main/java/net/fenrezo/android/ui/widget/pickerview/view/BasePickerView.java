/*
 * Base for pickers shown in a title-less Dialog. The dialog's content is a white frame,
 * contentContainer, that subclasses fill. The window is made transparent, pinned to the bottom and
 * stretched to full width. show, dismiss, isShowing and setCancelable pass straight to the dialog.
 */
package net.fenrezo.android.ui.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 从底部弹出的选择器：子类把内容放进 contentContainer
 */
public class BasePickerView {
    protected Context context;
    protected ViewGroup contentContainer;
    private final Dialog mDialog;

    public BasePickerView(Context context) {
        this.context = context;
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(contentContainer);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Full width and wrap-content height make the panel sit along the bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public View findViewById(int id) {
        // Searches only the picker's content, not the dialog's whole window.
        return contentContainer.findViewById(id);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        // One flag controls both back-key cancelling and tap-outside cancelling.
        mDialog.setCanceledOnTouchOutside(cancelable);
    }
}
