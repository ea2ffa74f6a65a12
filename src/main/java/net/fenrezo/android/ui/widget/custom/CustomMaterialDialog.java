/*
 * Builds a Dialog's layout in code: title, message, a slot for a custom view and an end-aligned
 * row of two buttons. Each text and button starts GONE and turns visible only when its setter
 * runs, while the view slot is always present and stays empty until setView. The chainable setters
 * change these views directly, so they work before or after show. Clicks only run the given
 * listener; nothing here dismisses the dialog, so a listener must call dismiss itself.
 */
package net.fenrezo.android.ui.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 对话框：标题、文字或自定义视图，底部"取消"与"确定"两个按钮，没设置的部分不显示
 */
public class CustomMaterialDialog {
    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mMessage;
    private final FrameLayout mViewContainer;
    private final TextView mNegativeButton;
    private final TextView mPositiveButton;

    public CustomMaterialDialog(Context context) {
        mDialog = new Dialog(context);
        // Has to come before setContentView; it drops the platform title bar.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DisplayUtil.dip2px(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        mTitle.setTextColor(Color.parseColor("#212121"));
        mTitle.setVisibility(View.GONE);
        root.addView(mTitle);
        mMessage = new TextView(context);
        mMessage.setTextSize(15);
        mMessage.setTextColor(Color.parseColor("#616161"));
        mMessage.setPadding(0, padding / 2, 0, 0);
        mMessage.setVisibility(View.GONE);
        root.addView(mMessage);
        // Always in the layout; while empty it wraps to no height.
        mViewContainer = new FrameLayout(context);
        root.addView(mViewContainer);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Negative is added first, so it sits left of positive in the row.
        mNegativeButton = button(context, buttons);
        mPositiveButton = button(context, buttons);
        mPositiveButton.setTextColor(Color.parseColor("#1567F0"));
        root.addView(buttons);
        mDialog.setContentView(root);
    }

    private static TextView button(Context context, LinearLayout parent) {
        TextView button = new TextView(context);
        int padding = DisplayUtil.dip2px(12);
        button.setPadding(padding, padding, padding, padding);
        button.setTextSize(15);
        // Hidden until bindButton gives it text, so a button that is never set leaves no gap.
        button.setVisibility(View.GONE);
        parent.addView(button);
        return button;
    }

    public CustomMaterialDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomMaterialDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomMaterialDialog setView(View view) {
        // Replaces any earlier view, so only the last one shows; a view that already has a parent
        // makes addView throw.
        mViewContainer.removeAllViews();
        mViewContainer.addView(view);
        return this;
    }

    /**
     * 对话框的内容视图，显示在标题与按钮之间
     */
    public CustomMaterialDialog setContentView(View view) {
        // Uses the same slot as setView, so the title and message stay in place.
        return setView(view);
    }

    public CustomMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(mPositiveButton, text, listener);
        return this;
    }

    public CustomMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(mNegativeButton, text, listener);
        return this;
    }

    private static void bindButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        // A null listener is accepted here, and the button still shows.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public CustomMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
