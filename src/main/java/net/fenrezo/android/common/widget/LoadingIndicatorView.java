/*
 * Shows one of three inner panels (loading, empty or error) in place of a set of registered
 * content views, and gives the screen back to those views on success. initView reads the XML
 * attributes, inflates the panels into this widget and leaves the whole widget hidden.
 * readyForWork registers the content views and the retry listener. Every public state call goes
 * through changeState, which records mCurrentState and, for loading, empty and error, shows
 * exactly one panel while hiding the content views. The click listener reads mCurrentState at
 * click time, so a retry fires only in the states that listener allows.
 */
package net.fenrezo.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * description:加载等待状态显示 <br>
 * <p>
 * 使用方法 <br>
 * 1. 指定需要控制的view(s)，通常活动中就是一个看得到的 ListView/RecyclerView，调用 readyForWork方法<br>
 * 2. 接口异常情况下调用 error(String, String)<br>
 * 3. 获取数据成功后调用 success()<br>
 * 4. 数据为空时调用 empty()
 */
public class LoadingIndicatorView extends FrameLayout {
    /**
     * Selectors for replaceWithCustomView; only the loading and empty panels can be swapped for a
     * custom layout.
     */
    private static final int CONTAINER_TYPE_LOADING = 0;
    private static final int CONTAINER_TYPE_EMPTY = 1;


    /**
     * network_error is only recorded by changeState with no visibility change, and no method in
     * this class passes it.
     */
    public enum IndicatorStateEnum {
        loading,            /*正在加载状态中*/
        empty,              /*加载数据为空状态*/
        error,              /*加载请求服务器错误*/
        network_error,      /*加载请求服务器失败 因为网络问题*/
        success             /*加载成功*/
    }

    private IListener miListener;

    /**
     * Starts as loading even though initView hides the widget, so getCurrentState reports loading
     * before any state call is made.
     */
    private IndicatorStateEnum mCurrentState = IndicatorStateEnum.loading;


    private ViewGroup mLoadingContainer;
    private TextView mLoadingTextView;

    private TextView mTextViewReload;

    private ViewGroup mEmptyContainer;
    private TextView mEmptyTextView;

    private View mErrorContainer;
    private TextView mErrorTextView;

    private String mLoadingText;
    private String mErrorText;
    private String mEmptyText;
    /**
     * Remembered so that each later show of the empty panel renders mEmptyText the same way it was
     * last set, plain or as HTML.
     */
    private boolean mEmptyTextIsHtml;

    private int mTextColor;

    private ImageView mErrorImage;
    private ImageView mEmptyImage;

    /**
     * Content views keyed by view id; setHookViewVisible always shows these views and the
     * indicator inversely to each other.
     */
    private SparseArray<View> mHookViewList = new SparseArray<>(2);


    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        mLoadingText = typedArray.getString(R.styleable.LoadingIndicatorView_loadingText);
        mErrorText = typedArray.getString(R.styleable.LoadingIndicatorView_errorText);
        mEmptyText = typedArray.getString(R.styleable.LoadingIndicatorView_emptyText);
        mTextColor = typedArray.getColor(R.styleable.LoadingIndicatorView_lv_textColor
                , getResources().getColor(R.color.gray_dark));

        // The dimension is read in pixels as a float and truncated, then applied as equal top and
        // bottom padding to the loading panel only.
        int containerTopBottomPadding = (int) typedArray.getDimension(
                R.styleable.LoadingIndicatorView_loadingContainerTopBottomPadding
                , getResources().getDimensionPixelSize(R.dimen.indicator_vertical_padding));

        Drawable emptyDrawable = typedArray.getDrawable(R.styleable.LoadingIndicatorView_emptyIcon);
        int emptyMarginTop = typedArray.getDimensionPixelSize(R.styleable.LoadingIndicatorView_emptyMarginTop, 0);

        typedArray.recycle();

        // A missing or empty attribute text is replaced by the matching string resource.
        if (TextUtils.isEmpty(mLoadingText)) {
            mLoadingText = context.getString(R.string.notify_Loading);
        }
        if (TextUtils.isEmpty(mEmptyText)) {
            mEmptyText = context.getString(R.string.notify_loading_empty);
        }
        if (TextUtils.isEmpty(mErrorText)) {
            mErrorText = context.getString(R.string.notify_loading_fail_retry);
        }


        // With attachToRoot true the panels become children of this widget and the call returns
        // this widget, so the lookups below search the inflated tree.
        View notifyView = LayoutInflater.from(context).inflate(R.layout.loading_indicator_view, this, true);

        mLoadingContainer = (ViewGroup) notifyView.findViewById(R.id.loadingIndicator_loadingContainer);
        mEmptyContainer = (ViewGroup) notifyView.findViewById(R.id.loadingIndicator_emptyContainer);

        mErrorContainer = notifyView.findViewById(R.id.loadingIndicator_errorContainer);
        mTextViewReload = ((TextView) notifyView.findViewById(R.id.tv_loading_reload));
        mErrorImage = ((ImageView) notifyView.findViewById(R.id.iv_error));


        mEmptyImage = ((ImageView) notifyView.findViewById(R.id.loadingIndicator_icon));
        // The emptyIcon attribute wins; without it a bundled default icon is used.
        if (emptyDrawable != null) {
            mEmptyImage.setImageDrawable(emptyDrawable);
        } else {
            mEmptyImage.setImageResource(R.mipmap.ic_star_empty);
        }

        mLoadingTextView = (TextView) notifyView.findViewById(R.id.loadingIndicator_loading);
        mEmptyTextView = (TextView) notifyView.findViewById(R.id.loadingIndicator_empty);
        mErrorTextView = (TextView) notifyView.findViewById(R.id.loadingIndicator_error);

        mLoadingTextView.setText(mLoadingText);
        mEmptyTextView.setText(mEmptyText);
        mErrorTextView.setText(mErrorText);


        mLoadingContainer.setPadding(0, containerTopBottomPadding, 0, containerTopBottomPadding);

        // Only a positive margin is applied; the cast requires the empty container's layout params
        // to be FrameLayout.LayoutParams or a subclass, otherwise it throws ClassCastException.
        if (emptyMarginTop > 0) {
            LayoutParams layoutParams = (LayoutParams) mEmptyContainer.getLayoutParams();
            layoutParams.setMargins(0, emptyMarginTop, 0, 0);
            mEmptyContainer.setLayoutParams(layoutParams);
        }

        mEmptyTextView.setTextColor(mTextColor);
        mErrorTextView.setTextColor(mTextColor);
        mLoadingTextView.setTextColor(mTextColor);

        // The widget stays hidden until a state call; changeState makes it visible through
        // setHookViewVisible.
        setVisibility(GONE);
    }

    public interface IListener {
        void onErrorReLoadData();
    }

    /**
     * 开始工作
     *
     * @param iListener   错误情况下，点击屏幕的监听器
     * @param needHookews 需要控制显隐的view
     */
    public void readyForWork(IListener iListener, View... needHookews) {
        // Null entries are skipped; the listener installed afterward fires retries only in the
        // error state.
        for (int i = 0; i < needHookews.length; i++) {
            View item = needHookews[i];
            if (item != null) {
                addHookContentView(item);
            }
        }
        setErrorRefreshListener(iListener);
    }


    public void addHookContentView(View contentView) {
        // Keyed by getId, so views with the same id, including all views without an id, replace
        // one another and only the last one stays registered.
        this.mHookViewList.put(contentView.getId(), contentView);
    }

    @IntDef(flag = true,
            value = {CONTAINER_TYPE_LOADING, CONTAINER_TYPE_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ContainerType {
    }

    /**
     * 替换空状态的布局
     *
     * @param layoutId 自定义布局
     * @return 添加的view
     */
    public View setCustomEmptyView(@LayoutRes int layoutId) {
        return replaceWithCustomView(layoutId, CONTAINER_TYPE_EMPTY);
    }

    /**
     * Returns the loading container with the layout inflated into it.
     */
    public View setCustomLoadingView(@LayoutRes int layoutId) {
        return replaceWithCustomView(layoutId, CONTAINER_TYPE_LOADING);
    }

    public void setEmptyIcon(@DrawableRes int resId) {
        if (mEmptyImage != null) {
            mEmptyImage.setImageResource(resId);
        }
    }

    public void setErrorIcon(int resId) {
        this.mErrorImage.setImageResource(resId);
    }

    public TextView getErrorButton() {
        // The reload TextView whose visibility error(String, String) toggles.
        return mTextViewReload;
    }

    /**
     * @param iListener 错误状态下点击屏幕后回调
     */
    public void setErrorRefreshListener(IListener iListener) {
        miListener = iListener;
        // Each call replaces any earlier click listener on the widget, including one set by
        // setErrorEmptyRefreshListener; clicks outside the error state do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentState == IndicatorStateEnum.error && miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
    }

    /**
     * Like setErrorRefreshListener, but a click in the empty state reloads as well.
     */
    public void setErrorEmptyRefreshListener(IListener iListener) {
        miListener = iListener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as setErrorRefreshListener, widened to the empty state; the last
                // of the two methods called decides which states retry.
                if ((mCurrentState == IndicatorStateEnum.error || mCurrentState == IndicatorStateEnum.empty) && miListener != null) {
                    miListener.onErrorReLoadData();
                }
            }
        });
    }

    public void success() {
        changeState(IndicatorStateEnum.success);
    }

    public void loading() {
        changeState(IndicatorStateEnum.loading);
    }

    public void empty() {
        changeState(IndicatorStateEnum.empty);
    }

    @Deprecated
    public void error() {
        error(null, null);
    }

    /** @param errorMessage 接口返回的错误信息 */
    public void error(String errorMessage) {
        error(null, errorMessage);
    }

    /**
     * @param message      接口错误时候显示的文案
     * @param errorMessage 接口返回的错误信息
     */
    public void error(String message, String errorMessage) {
        // A null or empty message falls back to a fixed default text.
        if (TextUtils.isEmpty(message)) {
            message = "加载失败";
        }
        // changeState must run first: showing the error panel resets its text to mErrorText, which
        // would otherwise overwrite the message set next. The message lasts only until the next
        // state change.
        changeState(IndicatorStateEnum.error);
        // Only when CommonUtil classifies errorMessage as a network error does the text get the
        // check-network hint appended and the reload button appear.
        boolean finallyNetworkError = CommonUtil.isNetworkError(errorMessage);
        mErrorTextView.setText(finallyNetworkError ? message + "，请检查网络后重试" : message);
        refreshErrorBtnVisible(finallyNetworkError);
    }

    private View replaceWithCustomView(@LayoutRes int layoutId, @ContainerType int containerType) {
        ViewGroup container = null;
        switch (containerType) {
            case CONTAINER_TYPE_LOADING:
                container = mLoadingContainer;
                break;
            case CONTAINER_TYPE_EMPTY:
                container = mEmptyContainer;
                break;
        }
        // Any value other than the two constants leaves container null and returns null without
        // changing anything.
        if (container == null) {
            return null;
        }
        // Removes every child of the chosen container; any of this class's text or image fields
        // that live inside it are no longer displayed, so their setters stop changing what is
        // shown.
        container.removeAllViews();
        // With attachToRoot true, inflate returns the container itself, not the root of the
        // inflated layout.
        return LayoutInflater.from(getContext()).inflate(layoutId, container, true);
    }

    public void refreshErrorBtnVisible(boolean visibleable) {
        if (mTextViewReload == null) return;
        mTextViewReload.setVisibility(visibleable ? VISIBLE : GONE);
    }


    private void changeState(IndicatorStateEnum state) {
        this.mCurrentState = state;
        switch (state) {
            case loading:
                setHookViewVisible(false);
                setLoadingViewVisible(true);
                setEmptyViewVisible(false);
                setErrorViewVisible(false);
                break;
            case empty:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(true);
                setErrorViewVisible(false);
                break;
            case error:
                setHookViewVisible(false);
                setLoadingViewVisible(false);
                setEmptyViewVisible(false);
                setErrorViewVisible(true);
                break;
            // Success hides the whole widget and shows the content views; the inner panels keep
            // whatever visibility they had.
            case success:
                setHookViewVisible(true);
                break;
            // network_error records the state but changes no visibility.
            case network_error:
                break;
        }
    }

    private void setErrorViewVisible(boolean visible) {
        mErrorContainer.setVisibility(visible ? VISIBLE : GONE);
        // Each show or hide resets the text from mErrorText, which discards any message passed to
        // error(String, String).
        mErrorTextView.setText(mErrorText);
    }

    private void setLoadingViewVisible(boolean visible) {
        mLoadingContainer.setVisibility(visible ? VISIBLE : GONE);
        mLoadingTextView.setText(mLoadingText);
    }

    private void setEmptyViewVisible(boolean visible) {
        mEmptyContainer.setVisibility(visible ? VISIBLE : GONE);
        // Html.fromHtml is used only when setEmptyHtmlText set the text last.
        mEmptyTextView.setText(mEmptyTextIsHtml ? Html.fromHtml(mEmptyText) : mEmptyText);
    }

    private void setHookViewVisible(boolean visible) {
        // The widget is visible exactly when the registered content views are hidden, so content
        // and indicator never appear together.
        setVisibility(visible ? GONE : VISIBLE);
        int size = mHookViewList.size();
        if (size == 0) return;
        for (int i = 0; i < size; i++) {
            View hookView = mHookViewList.valueAt(i);
            if (hookView == null) {
                mHookViewList.removeAt(i);
                continue;
            }
            hookView.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    public void setEmptyText(String emptyText) {
        this.mEmptyText = emptyText;
        this.mEmptyTextIsHtml = false;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(emptyText);
        }
    }

    public void setEmptyHtmlText(String emptyText) {
        this.mEmptyText = emptyText;
        this.mEmptyTextIsHtml = true;
        if (mEmptyTextView != null) {
            mEmptyTextView.setText(Html.fromHtml(emptyText));
        }
    }

    public void setLoadingText(String loadingText) {
        this.mLoadingText = loadingText;
        // The stored text is also reapplied whenever the loading panel is shown or hidden.
        mLoadingTextView.setText(loadingText);
    }

    public void setErrorText(String errorText) {
        this.mErrorText = errorText;
        // This becomes the text restored on each state change; a message from error(...) still
        // overrides it until the next change.
        mErrorTextView.setText(errorText);
    }

    /**
     * Returns the error TextView itself, not its text.
     */
    public TextView getErrorText() {
        return mErrorTextView;
    }

    public IndicatorStateEnum getCurrentState() {
        return mCurrentState;
    }
}
