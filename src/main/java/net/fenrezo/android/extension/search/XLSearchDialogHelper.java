/*
 * Shows search as a full-width dialog holding a SearchInputView above a SearchContentView. The
 * helper forwards show, hide and search keys to the dialog, and setSearchListener passes the
 * listener to the content view. getContentView returns null because the content lives inside the
 * dialog. Inside the dialog, the input view gets an anonymous ISearchContent that routes its
 * callbacks back to the dialog and its content view. Typing therefore drives the same content view
 * the helper controls. Showing requests the keyboard after 500 ms, and dismissing cancels that
 * pending request, hides the keyboard and hides the content view.
 */
package net.fenrezo.android.extension.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.R;

public class XLSearchDialogHelper implements ISearchContent {

    @NonNull
    private XLSearchDialog mXLSearchDialog;


    /**
     * The dialog is built from the constructor through an overridable factory. An override
     * therefore runs before the subclass's own fields are initialized.
     */
    public XLSearchDialogHelper(@NonNull Context context) {
        mXLSearchDialog = createSearchDialog(context);
    }

    @NonNull
    protected XLSearchDialog createSearchDialog(@NonNull Context context) {
        return new XLSearchDialog(context);
    }

    @Nullable
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void show() {
        mXLSearchDialog.show();
        afterShowOrHide();
    }

    @Override
    public void hide() {
        mXLSearchDialog.dismiss();
        afterShowOrHide();
    }

    /**
     * Behaves exactly like hide in this class, and also runs afterShowOrHide.
     */
    @Override
    public void hideImmediate() {
        mXLSearchDialog.dismiss();
        afterShowOrHide();
    }

    /**
     * Hook that runs after each show, hide or hideImmediate. It is empty by default.
     */
    protected void afterShowOrHide() {

    }

    @Override
    public void searchKey(@Nullable Editable editable, boolean immediate) {
        mXLSearchDialog.mSearchContentView.searchKey(editable, immediate);
    }

    public void setSearchListener(SearchListener searchListener) {
        mXLSearchDialog.mSearchContentView.initSearchListener(searchListener);
    }

    /**
     * Uses the XLSearchDialog style by default. initView runs in the constructor, so the input and
     * content views exist before any show or search call.
     */
    public static class XLSearchDialog extends XLDialog {
        private SearchInputView mSearchInputView;
        private SearchContentView mSearchContentView;

        public XLSearchDialog(@NonNull Context context, int dialog) {
            super(context, dialog);
            initView();
        }

        public XLSearchDialog(@NonNull Context context) {
            this(context, R.style.XLSearchDialog);
        }

        private void initView() {
            setContentView(R.layout.ext_search_dialog);
            mSearchInputView = findViewById(R.id.ext_search_entry_input);
            mSearchInputView.setAnimEnabled(false);
            mSearchInputView.getViewSearchCancel().setBackgroundDrawable(null);
            mSearchContentView = findViewById(R.id.search_content_view);
            // Links the content view to its input, while the input gets the ISearchContent below,
            // so each side can reach the other.
            mSearchContentView.setSearchInput(mSearchInputView);
            //占位防穿透
            mSearchContentView.setOnClickListener(null);

            // Show and hide requests from the input act on the whole dialog, while searchKey and
            // hideImmediate reach only the content view. hideImmediate therefore leaves the dialog
            // open.
            mSearchInputView.setSearchContent(new ISearchContent() {

                @Nullable
                @Override
                public View getContentView() {
                    return null;
                }

                @Override
                public void show() {
                    XLSearchDialog.this.show();
                }

                @Override
                public void hide() {
                    XLSearchDialog.this.dismiss();
                }

                @Override
                public void searchKey(@Nullable Editable s, boolean immediate) {
                    mSearchContentView.searchKey(s, immediate);
                }

                @Override
                public void hideImmediate() {
                    mSearchContentView.hideImmediate();
                }
            });
            //全屏
            changeSize();
        }

        /**
         * Width is the screen width and height is MATCH_PARENT. Nothing is changed if the
         * window is not available.
         */
        private void changeSize() {
            if (getWindow() == null) {
                return;
            }

            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.width = DisplayUtil.getScreenWidth();
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setAttributes(attributes);
        }

        @Override
        public void show() {
            super.show();
            mSearchContentView.show();
            // The keyboard is requested 500 ms after showing, through a posted runnable that
            // dismiss can still cancel.
            XLExecutor.runOnUiThread(mShowSoftInputRunnable, 500);
        }

        @Override
        public void dismiss() {
            // Cancelling first stops a keyboard request still pending from a quick
            // show-then-dismiss from firing after the dialog has closed.
            XLExecutor.removeCallback(mShowSoftInputRunnable);
            SoftKeyboardUtil.hideSoftKeyboard(mSearchInputView.getContext(), mSearchInputView);
            mSearchContentView.hide();
            super.dismiss();
        }

        private Runnable mShowSoftInputRunnable = new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(mSearchInputView.getEtSearchText());
            }
        };
    }


}
