/*
 * A search dialog that fills the screen and hosts a typed SearchView. It forwards data binding,
 * server results and load-more listeners to that view. On show, it requests the soft keyboard and
 * gives the view focus. On dismiss, it hides the view.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.app.space.R;

public class SearchDialog<T> extends Dialog {
    private SearchView<T> mTSearchView;

    public SearchDialog(Context context) {
        super(context, R.style.DialogStyle);
        // The view is built from the dialog's context and set as the whole content before the
        // window is sized.
        mTSearchView = new SearchView<>(context);
        setContentView(mTSearchView);
        changeSize();
    }

    protected void changeSize() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The width and height are set in pixels from the screen size, not MATCH_PARENT.
            params.width = DisplayUtil.getScreenWidth();
            params.height = DisplayUtil.getScreenHeight();
            getWindow().setAttributes(params);
        }
    }

    /**
     * Hands server search results to the view. hasMore tells it whether more pages follow.
     */
    public void onSearchFromServerResult(List<T> models, boolean hasMore) {
        mTSearchView.onSearchFromServerResult(models, hasMore);
    }

    public void bindData(List<T> models, SearchView.SearchViewListener<T> listener) {
        mTSearchView.bindData(models, listener);
    }

    public void bindData(SearchView.SearchViewListener<T> listener) {
        mTSearchView.bindData(listener);
    }

    public void setLoadMoreListener(XRecyclerView.LoadMoreListener listener) {
        if (mTSearchView != null) {
            mTSearchView.setLoadMoreListener(listener);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // The input mode is set after super.show(), when the window exists, so the keyboard
            // opens with the dialog.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mTSearchView.requestFocus();
        mTSearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The view is hidden after the dialog closes, and show() makes it visible again.
        mTSearchView.setVisibility(View.GONE);
    }
}
