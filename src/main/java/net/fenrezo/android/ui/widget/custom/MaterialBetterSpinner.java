/*
 * A dropdown field that cannot be typed into, built on MaterialAutoCompleteTextView. Gaining focus
 * hides the soft keyboard and removes the key listener. A short tap either closes an open popup or
 * sets filterByClick and runs filtering with an empty constraint. onFilterComplete acts only on
 * those tap-started passes: it shows the popup when items matched, and otherwise notifies the
 * empty-list listener and, if enabled and the data is marked reloaded, shows a toast. Item clicks
 * store the chosen position before any caller listener runs, setLoading swaps the right drawable
 * between a loading animation and the arrow, and the underline color follows whether the text is
 * empty.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import java.util.Calendar;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.R;

/**
 * 带有动画提示的材料设计样式的spinner，使用前一定要阅读下面的注意事项！！
 * <p/>
 * 这里在showDropDown时必须过滤所有项
 * 因此必须重写enoughToFilter()
 * 在此地方需要注意，开放
 * <p/>
 * onFilterComplete(int)
 * <p/>
 * 的调用时机，必须在数据过滤结束时调用
 * <p/>
 * 假定position=-1时表示空数据
 */
public class MaterialBetterSpinner extends MaterialAutoCompleteTextView implements AdapterView.OnItemClickListener {
    /**
     * Index of the last clicked dropdown item; -1 means nothing is chosen, and clearSelected
     * restores -1.
     */
    private int mPosition = -1;
    // 没有文字下划线颜色
    private
    @ColorInt
    int mUnderlineNoTextColor = Color.parseColor("#d2d2d2");
    // 有文字下划线颜色
    private
    @ColorInt
    int mUnderlineHasTextColor = Color.parseColor("#212121");
    /**
     * Created on the first setLoading call and reused after that.
     */
    private AnimationDrawable mLoadingDrawable;
    private IMaterialSpinnerListener mSpinnerListener;
    private long startClickTime;// 按下的时间
    private boolean filterByClick;// 过滤是否由 点击下拉按钮的事件 引发
    /**
     * Set true by setLoading(false) or setAdapterReloaded(true), and false by setLoading(true) or
     * clearSelected; it gates the empty-data toast.
     */
    private boolean mIsAdapterReloaded;// 是因为重绘Adapter引发的 onFilterComplete(...)
    private boolean mShowEmptyPrompt;// 当数据为空时，是否提示用户数据为空的Toast
    private Drawable mDropDownDrawable;
    private final static int MAX_CLICK_DURATION = 200;// 点击时，从按下到弹起的最大时间

    public MaterialBetterSpinner(Context context) {
        super(context);
        // This goes through the overriding setOnItemClickListener, so position tracking is wrapped
        // in from construction on.
        setOnItemClickListener(this);
        initViews(context, null);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
        initViews(context, attrs);
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnItemClickListener(this);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Attributes that are not set keep the colors from the field initializers.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialBetterSpinner);
        mUnderlineNoTextColor = a.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineNoTextColor, mUnderlineNoTextColor);
        mUnderlineHasTextColor = a.getColor(R.styleable.MaterialBetterSpinner_mbp_underlineHasTextColor, mUnderlineHasTextColor);
        a.recycle();
        // Sets the starting underline; onTextChanged keeps it in step after that.
        setUnderlineColor(TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        //让它不聚焦，只响应onTouchEvent事件，为了覆写isEnoughToFilter,showDropDown()和dismissDropDown()
        if (focused) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            // With no key listener the keyboard cannot edit the text, so the value only comes from
            // dropdown picks or setText.
            setKeyListener(null);
            // Focusing can open the popup in the base class; it is closed here so that only a tap
            // decides whether it shows.
            dismissDropDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled spinner consumes no touch at all, and super is not called.
            return false;
        }
        switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;

            // 弹起
            case MotionEvent.ACTION_UP:
                long clickTimeDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;//点击的间隔时间
                // 如果点击间隔时间大于MAX_CLICK_DURATION，则认为不是点击事件，默认执行滑动文本框进行光标定位的操作；否则为点击事件
                if (clickTimeDuration < MAX_CLICK_DURATION) {
                    if (isPopupShowing()) {
                        dismissDropDown();
                    } else {
                        // The flag must be set before filtering starts, because onFilterComplete
                        // ignores any pass without it.
                        filterByClick = true;
                        performFiltering("", 0);
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 在你重写本方法后，如果不弹出下层，必须调用本方法
     * 以确保 异步数据加载 菊花展现以及动画的控制
     */
    @Override
    public void onFilterComplete(int count) {
        super.onFilterComplete(count);
        //因为不是由 点击 引发的onFilterComplete
        //可能是控件刚初始化时，也可能是入参数据变化造成的过滤行为
        if (!filterByClick) {
            return;
        }
        // Cleared at once so that later completions, for example after an adapter data change, do
        // not open the popup.
        filterByClick = false;
        if (count != 0) {
            // Focus comes first because onFocusChanged(true) calls dismissDropDown; showing first
            // and then focusing would close the popup that was just shown.
            requestFocus();
            showDropDown();
        } else {
            // The listener is notified on every empty tap result, but the toast needs both the
            // reloaded flag and setShowEmptyPrompt(true).
            if (mIsAdapterReloaded && mShowEmptyPrompt) {
                ToastUtil.shortShow(getContext(), "暂无可选数据");
            }
            if (mSpinnerListener != null) {
                mSpinnerListener.onListEmpty();
            }
        }
    }

    @Override
    public boolean enoughToFilter() {
        // Always true, so filtering runs even for the empty constraint that a tap passes in.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPosition = position;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        final AdapterView.OnItemClickListener onItemClickListener = listener;
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The spinner's own position update runs before the caller's listener, so
                // getPosition already holds the new index inside that callback.
                MaterialBetterSpinner.this.onItemClick(parent, view, position, id);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Whatever right drawable the caller passes is replaced by the gray arrow, which is kept
        // so setLoading(false) can put it back.
        mDropDownDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_down_arrow_gray);
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, mDropDownDrawable, bottom);
    }

    /**
     * 设置是否处于刷新的状态
     *
     * @param loadingMode
     */
    public void setLoading(boolean loadingMode) {
        // While loading the reloaded flag is false, so an empty result during loading shows no
        // toast.
        mIsAdapterReloaded = !loadingMode;
        if (mLoadingDrawable == null) {
            mLoadingDrawable = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_progress);
        }
        if (loadingMode) {
            // Calls the base method directly, because the override would swap the drawable back to
            // the arrow; the left, top and bottom drawables are cleared.
            MaterialBetterSpinner.super.setCompoundDrawablesWithIntrinsicBounds(null, null, mLoadingDrawable, null);
            mLoadingDrawable.start();
        } else {
            MaterialBetterSpinner.super.setCompoundDrawablesWithIntrinsicBounds(null, null, mDropDownDrawable, null);
            mLoadingDrawable.stop();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // The color is picked from the current text, so colors changed through the setters show
        // only on the next text change.
        setUnderlineColor(TextUtils.isEmpty(getText()) ? mUnderlineNoTextColor : mUnderlineHasTextColor);
    }

    public void clearSelected() {
        mIsAdapterReloaded = false;
        // Clearing the text also turns the underline to the no-text color through onTextChanged.
        setText("");
        mPosition = -1;
    }

    public int getUnderlineNoTextColor() {
        return mUnderlineNoTextColor;
    }

    public void setUnderlineNoTextColor(int underlineNoTextColor) {
        mUnderlineNoTextColor = underlineNoTextColor;
    }

    public int getUnderlineHasTextColor() {
        return mUnderlineHasTextColor;
    }

    public void setUnderlineHasTextColor(int underlineHasTextColor) {
        mUnderlineHasTextColor = underlineHasTextColor;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isAdapterReloaded() {
        return mIsAdapterReloaded;
    }

    public void setAdapterReloaded(boolean adapterReloaded) {
        mIsAdapterReloaded = adapterReloaded;
    }

    public void setShowEmptyPrompt(boolean showEmptyPrompt) {
        mShowEmptyPrompt = showEmptyPrompt;
    }

    public void setSpinnerListener(IMaterialSpinnerListener spinnerListener) {
        mSpinnerListener = spinnerListener;
    }

    /**
     * Called when a tap-started filter ends with zero items.
     */
    public interface IMaterialSpinnerListener {
        void onListEmpty();
    }
}
