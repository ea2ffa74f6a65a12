/*
 * ProgressDialog subclass whose onCreate swaps in its own layout, plus a static helper that builds
 * one, sets its message and shows it.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import net.fenrezo.xuelets.homework.R;

public class XLEnSentProgressDialog extends ProgressDialog {
    public XLEnSentProgressDialog(Context context) {
        super(context);
    }

    public XLEnSentProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static XLEnSentProgressDialog show(Context context, String msg) {
        XLEnSentProgressDialog dialog = new XLEnSentProgressDialog(context);
        dialog.setMessage(msg);
        // show triggers onCreate, so the custom layout is in place by the time the helper returns
        // the dialog.
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this layout replaces the content the parent has just set
        // up.
        setContentView(R.layout.en_sent_progress_style_two);
    }
}
