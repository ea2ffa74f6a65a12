/*
 * Shows a titled, paged list in a dialog that subclasses fill by supplying an adapter and a data
 * loader. The adapter is created in the constructor. onCreate inflates the layout, and initView
 * hands the adapter to the list and to a helper, then routes the list's load-more and error-retry
 * hooks to fetchData. Every show() reloads from the start with fetchData(true), and later pages
 * arrive through fetchData(false). The OK button and the top-right close icon both dismiss the
 * dialog. By default a touch outside does not.
 */
package net.fenrezo.android.extension.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.MaxHeightLinearLayout;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;

public abstract class XLListDialog extends XLDialog implements View.OnClickListener {
    private TextView mTvTitle;
    protected FrameLayout mFlTitle;
    private ImageView mIvTitleRightClose;
    private TextView mTvOk;
    private View mViewBottomSplit;
    protected MaxHeightLinearLayout mRootView;
    protected XLRecyclerView mRecyclerView;

    /**
     * Kept so the title can be set before the views exist; initView applies it once the title view
     * is found.
     */
    public String mTitleText;

    protected XLBaseAdapter mXLBaseAdapter;

    protected XLRecyclerViewHelper mRecyclerViewHelper;

    public XLListDialog(@NonNull Context context, String title) {
        super(context);
        this.mTitleText = title;
        // Runs inside the base-class part of construction, so a subclass's own instance fields are
        // not yet assigned when generateAdapter is called; it must not depend on them.
        this.mXLBaseAdapter = generateAdapter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xl_list_dialog);
        initView();
    }

    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_listDialog_title);
        setCustomTitle(mTitleText);
        mIvTitleRightClose = (ImageView) findViewById(R.id.iv_listDialog_rightClose);
        mTvOk = (TextView) findViewById(R.id.btn_listDialog_ok);
        mViewBottomSplit = findViewById(R.id.view_listDialog_bottomSplit);
        mFlTitle = (FrameLayout) findViewById(R.id.fl_listDialog_title);
        mRootView = (MaxHeightLinearLayout) findViewById(R.id.ll_listDialog_container);
        // Caps the container's height so a long list scrolls inside the dialog instead of
        // stretching it.
        mRootView.setMaxHeight(getSuggestMaxHeight());
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_listDialog_list);
        // The list is as wide as the screen minus 100dp; e.g. if 100dp is 300px on a 1080px
        // screen, the list is 780px wide.
        mRecyclerView.getLayoutParams().width = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100.0F);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mXLBaseAdapter, ContextUtil.getLifeCircleOwner(getContext()));

        mRecyclerView.setAdapter(mXLBaseAdapter);
        //不提供刷新
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more appends the next page (isRefresh false), whereas the error-retry hook
                // at the next listener reloads from the start, as show() does.
                fetchData(false);
            }
        });

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchData(true);
            }
        });

        mTvOk.setOnClickListener(this);
        mIvTitleRightClose.setOnClickListener(this);
        //点击window之外不消失dialog
        setCanceledOnTouchOutside(false);
    }


    public XLListDialog setCustomTitle(String title) {
        this.mTitleText = title;
        // Before initView, mTvTitle is null, so only the field is stored. A null title hides the
        // title view rather than showing empty text.
        if (mTvTitle != null) {
            if (mTitleText != null) {
                mTvTitle.setText(mTitleText);
                mTvTitle.setVisibility(View.VISIBLE);
            } else {
                mTvTitle.setVisibility(View.GONE);
            }
        }
        return this;
    }


    /**
     * This and the visibility setters below use views found in initView, so they need onCreate to
     * have run, for example after the first show(); earlier they throw a NullPointerException.
     */
    public void setOkText(String text) {
        mTvOk.setText(text);
    }


    /**
     * true hides the OK button and its divider, shows the close icon and lets back and outside
     * touches cancel; false only swaps the controls and leaves the cancel settings as they were.
     */
    public void changeConfirmStyle(boolean closeAble) {
        setOkTextViewVisible(!closeAble);
        setTitleRightCloseVisible(closeAble);
        if (closeAble) {
            setOutSideClickCancel(true);
        }
    }

    public void setOutSideClickCancel(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
    }

    public void setOkTextViewVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        mTvOk.setVisibility(visibility);
        mViewBottomSplit.setVisibility(visibility);
    }

    public void setTitleRightCloseVisible(boolean visible) {
        mIvTitleRightClose.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    @Override
    public void show() {
        super.show();
        // super.show() comes first so that on the first show onCreate has built the list before
        // data is requested.
        fetchData(true);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both controls just dismiss; no separate confirm result is delivered to the subclass.
        if (viewId == R.id.iv_listDialog_rightClose || viewId == R.id.btn_listDialog_ok) {
            dismiss();
        }
    }

    protected abstract XLBaseAdapter generateAdapter();

    /**
     * true means reload from the first page (on show and on error retry); false means append the
     * next page (on load-more).
     */
    protected abstract void fetchData(boolean isRefresh);


}
