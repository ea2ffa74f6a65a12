/*
 * Shows a SearchView inside a full-screen dialog and passes binding, server results and load-more
 * registration straight through to it. The constructor builds the view, makes it the dialog
 * content and stretches the window to the screen size. show and dismiss run the dialog's own step
 * first and then change the view's visibility, which controls the keyboard and clears any earlier
 * results.
 */
package net.fenrezo.app.oa.view.searchview;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.oa.R;

public class SearchDialog<T> extends XLDialog {
    private SearchView<T> mTSearchView;

    public SearchDialog(Context context) {
        super(context, R.style.DialogStyle);
        mTSearchView = new SearchView<>(context);
        setContentView(mTSearchView);
        // Runs after setContentView so that the window, when present, is sized to the whole screen
        // around the search view.
        changeSize();
    }

    /**
     * Does nothing when the dialog has no window. Otherwise it copies the current window
     * attributes, sets width and height to the screen size from DisplayUtil, and writes them back.
     */
    protected void changeSize() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DisplayUtil.getScreenWidth();
        params.height = DisplayUtil.getScreenHeight();
        getWindow().setAttributes(params);
    }

    /**
     * 搜索结果返回
     */
    public void onSearchFromServerResult(List<T> searchResult, boolean isLoadMore) {
        mTSearchView.onSearchFromServerResult(searchResult, isLoadMore);
    }

    /**
     * 本地搜索使用
     */
    public void bindData(List<T> searchDstList, SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(searchDstList, searchViewListener);
    }

    /**
     * 服务器搜索的模式
     */
    public void bindData(SearchView.SearchViewListener<T> searchViewListener) {
        mTSearchView.bindData(searchViewListener);
    }

    /**
     * 加载更多监听
     */
    public void setLoadMoreListener(OnLoadmoreListener onLoadMoreListener) {
        if (mTSearchView != null) {
            mTSearchView.setLoadMoreListener(onLoadMoreListener);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Asks for the keyboard to stay visible once the dialog window exists, which is after
            // super.show().
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        mTSearchView.requestFocus();
        // Results are cleared before setVisibility(VISIBLE), so the notify that setVisibility
        // sends redraws an empty list.
        mTSearchView.clearData();
        mTSearchView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Setting the view to GONE hides the keyboard through the view's window token, and the old
        // results are then dropped.
        super.dismiss();
        mTSearchView.setVisibility(View.GONE);
        mTSearchView.clearData();
    }
}
