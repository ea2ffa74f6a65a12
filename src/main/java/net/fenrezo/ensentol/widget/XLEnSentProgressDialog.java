/*
 * ProgressDialog with a custom layout. The static show creates, labels and shows it in one call,
 * and dismiss can be called without first checking the dialog's state.
 */
package net.fenrezo.ensentol.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import net.fenrezo.ensentol.R;

/**
 * Description：自定义布局的进度弹出层
 */
public class XLEnSentProgressDialog extends ProgressDialog {

    public XLEnSentProgressDialog(final Context context) {
        super(context);
    }

    public XLEnSentProgressDialog(final Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the default theme and returns the dialog already showing, so the caller keeps it only
     * to dismiss it later.
     */
    public static XLEnSentProgressDialog show(final Context context, final String message) {
        XLEnSentProgressDialog dialog = new XLEnSentProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the standard progress layout after super.onCreate has set it up, so the look
        // comes from en_sent_progress_style_two.
        setContentView(R.layout.en_sent_progress_style_two);
    }

    @Override
    public void dismiss() {
        // Any exception thrown by the platform dismiss is caught and dropped, so a failed dismiss
        // never reaches the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }
}
