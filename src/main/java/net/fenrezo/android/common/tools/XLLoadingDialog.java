/*
 * Shows a loading dialog with a spinner and a tip text, and only after a short delay, so an
 * operation that ends within the delay never shows it. Builder.create() builds the dialog and its
 * views and keeps the tip TextView on the Builder, and the dialog updates that view through
 * mBuilder. displayLoadingDlg() schedules one reusable runnable that shows the dialog, unless
 * dismissLoadingDlg() has set mIsDlgDismissed in the meantime or ContextUtil.isAlive reports the
 * context as not alive.
 */
package net.fenrezo.android.common.tools;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 功能描述:加载中提示对话框(统一加载格式)
 */
public class XLLoadingDialog extends XLDialog {
    private Builder mBuilder;
    /**
     * Delay in milliseconds before a requested dialog appears; a dismiss during this time stops
     * the show.
     */
    public final static long  TIME_DELAY_SHOW_DLG = 120;

    private Runnable mDelayShowDlgRunnable = null;
    /**
     * Set by dismissLoadingDlg and cleared on each new display request, then checked by the
     * pending runnable.
     */
    private boolean mIsDlgDismissed;

    private XLLoadingDialog(Context context, int theme) {
        super(context, theme);
        // Touching outside never closes it; whether the back key cancels it depends on the
        // Builder's cancelable flag.
        setCanceledOnTouchOutside(false);
    }

    private XLLoadingDialog(Context context, Builder builder) {
        this(context, R.style.loadingDialog);
        this.mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on the first show and stretches the window to full width.
        initDialogWidth();
    }

    private void initDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void displayLoadingDlg() {
        // The tip is updated even when the dialog is already visible, so a dialog that is showing
        // can change its text.
        mBuilder.mTvTipView.setText(mBuilder.mTipWord);

        if (isShowing()) {
            return;
        }

        {
            // Built once and reused, so the same runnable is what gets removed and posted on later
            // calls.
            if (null == mDelayShowDlgRunnable) {
                mDelayShowDlgRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mIsDlgDismissed) {
                            return;
                        }

                        if (!ContextUtil.isAlive(mBuilder.mContext.getMyContext())) {
                            return;
                        }
                        try {
                            XLLoadingDialog.this.show();
                        } catch (Exception e) {
                            // 有可能出现异常，吞掉
                        }
                    }
                };
            }

            // Any earlier pending request is cleared through XLExecutor before posting again, and
            // the dismissed flag is reset so a dismiss from an earlier round does not block this
            // one.
            XLExecutor.removeCallback(mDelayShowDlgRunnable);
            mIsDlgDismissed = false;
            XLExecutor.runOnUiThread(mDelayShowDlgRunnable, TIME_DELAY_SHOW_DLG, mBuilder.mContext);
        }
    }

    public void displayLoadingDlg(String loadingTipWord) {
        // Stored on the Builder, so later calls without an argument keep showing this word.
        mBuilder.mTipWord = loadingTipWord;
        displayLoadingDlg();
    }


    public void dismissLoadingDlg() {
        // Set first so that a show still waiting on its delay is skipped.
        mIsDlgDismissed = true;
        try {
            if (isShowing()) {
                // cancel() closes the dialog, which also fires the dismiss listener set in the
                // Builder.
                cancel();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Holds the options and, after create(), the tip TextView that the dialog writes into. The
     * defaults are the notify_Loading string, cancelable set to true and no dismiss listener.
     */
    public static class Builder {
        private XLBaseContext mContext;
        private CharSequence mTipWord;
        private boolean mCancelable;
        private TextView mTvTipView;
        private OnDismissListener mOnDismissListener;

        public Builder(XLBaseContext context) {
            mContext = context;
            mTipWord = mContext.getMyContext().getResources().getString(R.string.notify_Loading);
            mCancelable = true;
            mOnDismissListener = null;
        }

        public Builder setTipWord(CharSequence loadingTipWord) {
            mTipWord = loadingTipWord;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder onDismissListener(OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public XLLoadingDialog create() {
            // The Builder itself is passed in, so the dialog later reads the tip word and tip view
            // from it.
            XLLoadingDialog dlg = new XLLoadingDialog(mContext.getMyContext(), this);
            dlg.setCancelable(mCancelable);
            // Content is set before findViewById so that contentWrap exists; the spinner and then
            // the tip are added to it in that order.
            dlg.setContentView(R.layout.loading_dialog_layout);
            dlg.setOnDismissListener(mOnDismissListener);
            ViewGroup viewContentWrap = (ViewGroup) dlg.findViewById(R.id.contentWrap);
            XLLoadingView loadView = new XLLoadingView(mContext.getMyContext());
            loadView.setColor(Color.WHITE);
            loadView.setSize(DisplayUtil.dip2px(32));
            loadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewContentWrap.addView(loadView);
            mTvTipView = new TextView(mContext.getMyContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Puts a 12 dp gap between the spinner and the tip; longer tips are cut with an
            // ellipsis after two lines.
            params.topMargin = DisplayUtil.dip2px(12);
            mTvTipView.setLayoutParams(params);
            mTvTipView.setEllipsize(TextUtils.TruncateAt.END);
            mTvTipView.setGravity(Gravity.CENTER);
            mTvTipView.setMaxLines(2);
            mTvTipView.setTextColor(Color.WHITE);
            mTvTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            viewContentWrap.addView(mTvTipView);

            mTvTipView.setText(mTipWord);
            return dlg;
        }


    }

}
