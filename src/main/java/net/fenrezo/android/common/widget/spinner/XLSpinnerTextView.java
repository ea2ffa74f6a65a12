/*
 * A clickable text view that acts as a spinner. It shows the current value or a placeholder, plus
 * a trailing arrow or a spinning progress drawable depending on its load state. Data loading and
 * menu display are passed to an ISpinnerInterface. On a click it asks the interface whether the
 * data is remote: if so, it hands over the current state for loading; if not, it takes the local
 * list, adds a default entry with key "-1" at the front and asks the interface to show the menu. A
 * menu choice returns through mIMenuOptionListener, which stores the pair and notifies the
 * interface. If no interface is set, clicks and menu requests do nothing.
 */
package net.fenrezo.android.common.widget.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.MaterialProgressDrawable;

public class XLSpinnerTextView extends AppCompatTextView implements View.OnClickListener
        , XLSpinnerAbstract {
    /**
     * Text of the "-1" entry placed at the front of menus; it is also the placeholder when no
     * empty text is given.
     */
    private String mDefaultString;//默认的文字
    private String mEmptyString;//空的文字

    /**
     * Pixel values read from XML. Without attributes they stay 0, including the menu height.
     */
    private int mMenuHeight;
    private int mMenuShiftY;
    private int mMenuShiftX;

    private ISpinnerInterface mSpinnerInterface;
    private String mCurrentKey;
    private String mCurrentValue;

    private Drawable mArrowDrawable;
    private MaterialProgressDrawable mProgressDrawable;
    private static final int SHOW_MENU_LEAST_SIZE = 2;
    /**
     * Smallest item count that opens a menu. The default of 2 means a single option opens nothing.
     */
    private int mShowMenuLeastSize = SHOW_MENU_LEAST_SIZE;


    public enum State {
        SUCCESS, ERROR, EMPTY, LOADING
    }

    /**
     * Decides which trailing drawable updateDrawable shows.
     */
    private State mCurrentState = State.SUCCESS;

    public XLSpinnerTextView(Context context) {
        this(context, null);
    }

    public XLSpinnerTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XLSpinnerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read before init because defaultTextRule in init needs mEmptyString.
        initAttrs(attrs, context);
        init();
    }

    private void initAttrs(AttributeSet attrs, Context context) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XLSpinnerTextView);
        mDefaultString = a.getString(R.styleable.XLSpinnerTextView_default_text);
        mEmptyString = a.getString(R.styleable.XLSpinnerTextView_empty_text);
        // When the attribute is absent, the height defaults to 200 dp converted to pixels.
        mMenuHeight = a.getDimensionPixelSize(R.styleable.XLSpinnerTextView_menu_height, DisplayUtil.dip2px(200));
        mMenuShiftX = a.getDimensionPixelSize(R.styleable.XLSpinnerTextView_menu_shift_x, 0);
        mMenuShiftY = a.getDimensionPixelSize(R.styleable.XLSpinnerTextView_menu_shift_y, 0);
        mShowMenuLeastSize = a.getInt(R.styleable.XLSpinnerTextView_menu_least_size, SHOW_MENU_LEAST_SIZE);

        // The empty text falls back to the default text, so a view with only default_text still
        // gets a placeholder.
        if (TextUtils.isEmpty(mEmptyString)) {
            mEmptyString = mDefaultString;
        }

        a.recycle();
    }

    private void init() {
        setOnClickListener(this);
        UIUtils.trySetRippleBg(this);

        mProgressDrawable = new MaterialProgressDrawable(getContext(), this);
        mProgressDrawable.setBackgroundColor(Color.BLACK);
        mProgressDrawable.setAlpha(255);
        mProgressDrawable.setColorSchemeColors(0xFF0099CC);
        //设置大小
        mProgressDrawable.updateSizes(2);

        mArrowDrawable = getContext().getResources().getDrawable(R.mipmap.icon_arrow_down_black);
        // Both drawables must exist before updateDrawable picks one.
        updateDrawable();
        defaultTextRule();
    }

    @Override
    public void onClick(View v) {
        if (!checkInterface()) {
            return;
        }

        // The interface can veto the click by returning false.
        if (!mSpinnerInterface.onViewClick(this)) {
            return;
        }

        if (v == this) {
            if (mSpinnerInterface.isRemoteData()) {
                mSpinnerInterface.getRemoteData(XLSpinnerTextView.this, mCurrentState);
            } else {
                showMenu(mSpinnerInterface.getLocalData(this));
            }
        }
    }

    /**
     * Works on the copy passed in by showMenu. An empty list is returned without the default
     * entry. With default "All", [A, B] becomes [(-1, All), A, B].
     */
    private List<KeyValuePair> addDefaultPair(List<KeyValuePair> keyValuePairs) {
        if (CommonUtil.isEmpty(keyValuePairs)) {
            return keyValuePairs;
        }

        if (!TextUtils.isEmpty(mDefaultString)) {
            KeyValuePair keyValuePair = new KeyValuePair("-1", mDefaultString);
            keyValuePairs.add(0, keyValuePair);
        }

        return keyValuePairs;
    }

    @Override
    public void showMenu(List<KeyValuePair> keyValuePairs) {
        if (keyValuePairs == null) {
            return;
        }

        // With the least size of 2, one item opens no menu and two items do. The size > 0 check
        // still blocks an empty list when the least size is set to 0.
        boolean showMenu = keyValuePairs.size() > 0 && keyValuePairs.size() >= mShowMenuLeastSize;

        if (checkInterface() && showMenu) {
            // The list is copied so that adding the default entry never changes the adapter's
            // list.
            mSpinnerInterface.showMenu(this, mCurrentKey, addDefaultPair(new ArrayList<>(keyValuePairs)));
        }
    }

    private boolean checkInterface() {
        if (mSpinnerInterface == null) {
            return false;
        }

        return true;
    }

    /*
     * 默认文本规则，如果key==正常值，显示value,反之显示emptyText
     * */
    public void defaultTextRule() {
        // An empty-string key, as set by clear(), takes the else branch and shows mCurrentValue.
        if (mCurrentKey == null || TextUtils.equals("-1", mCurrentKey)) {
            setText(mEmptyString);
        } else {
            setText(mCurrentValue);
        }
    }

    public void updateDrawable() {
        Drawable dr = mArrowDrawable;

        // Only LOADING swaps in the progress drawable and starts it; every other state stops it
        // and shows the arrow.
        switch (mCurrentState) {
            case EMPTY:
            case ERROR:
            case SUCCESS:
                mProgressDrawable.stop();
                break;
            case LOADING:
                dr = mProgressDrawable;
                mProgressDrawable.start();
                break;
        }

        setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
    }

    /**
     * Removes the arrow and the progress drawable; refreshUI uses this for lists with a single
     * item.
     */
    public void clearCustomDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /*
     * 对外开放：设置当前的key value
     * */
    public void setCurrentPair(KeyValuePair pair) {
        // The pair must not be null.
        setKeyAndValue(pair.getKey(), pair.getValue());
    }

    public void setKeyAndValue(String key, String value) {
        mCurrentKey = key;
        mCurrentValue = value;
        defaultTextRule();
    }


    public void clear() {
        mCurrentKey = "";
        mCurrentValue = "";
        defaultTextRule();
    }

    public int getMenuHeight() {
        return mMenuHeight;
    }

    public int getMenuShiftY() {
        return mMenuShiftY;
    }

    public int getMenuShiftX() {
        return mMenuShiftX;
    }

    /**
     * Public because SpinnerBaseAdapter passes it to the popup builder. The key and value are
     * stored before the interface is notified, so the text reset in onMenuSelected reads the new
     * pair.
     */
    public XLMenuPopup.IMenuOptionListener mIMenuOptionListener = new XLMenuPopup.IMenuOptionListener() {
        @Override
        public void onMenuClick(String key, String value) {
            mCurrentKey = key;
            mCurrentValue = value;

            if (checkInterface()) {
                mSpinnerInterface.onMenuSelected(XLSpinnerTextView.this, key, value);
            }
            updateDrawable();
        }
    };

    /**
     * Every state change refreshes the trailing drawable right away.
     */
    private void changeState(State state) {
        mCurrentState = state;
        updateDrawable();
    }

    @Override
    public void error() {
        changeState(State.ERROR);
    }

    @Override
    public void success() {
        changeState(State.SUCCESS);
    }

    @Override
    public void loading() {
        changeState(State.LOADING);
    }

    @Override
    public boolean isLoading() {
        return mCurrentState == State.LOADING;
    }

    @Override
    public void empty() {
        changeState(State.EMPTY);
    }

    public void setSpinnerInterface(ISpinnerInterface spinnerInterface) {
        this.mSpinnerInterface = spinnerInterface;
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    public String getDefaultString() {
        return mDefaultString;
    }

    /**
     * Does not change the text on screen or the mEmptyString fallback.
     */
    public void setDefaultString(String defaultString) {
        this.mDefaultString = defaultString;
    }

    public String getEmptyString() {
        return mEmptyString;
    }

    public void setEmptyString(String emptyString) {
        this.mEmptyString = emptyString;
    }

    public String getCurrentKey() {
        return mCurrentKey;
    }

    public String getCurrentValue() {
        return mCurrentValue;
    }

    /**
     * The text on screen keeps its old value until defaultTextRule runs again.
     */
    public void setCurrentValue(String currentValue) {
        this.mCurrentValue = currentValue;
    }

    /**
     * An empty list hides the view. Otherwise the first pair is selected, and a single item leaves
     * the view unclickable with no drawable, while more items restore clicking and the drawable.
     */
    public void refreshUI(List<KeyValuePair> keyValuePairs) {
        if (CommonUtil.isEmpty(keyValuePairs)) {
            setVisibility(GONE);//联动着隐藏
        } else {
            setVisibility(VISIBLE);
            setCurrentPair(keyValuePairs.get(0));

            if (keyValuePairs.size() == 1) {
                setClickable(false);
                clearCustomDrawable();
            } else {
                setClickable(true);
                updateDrawable();
            }
        }
    }

    /**
     * Takes effect at once, though the progress drawable still replaces it while loading.
     */
    public void setArrowDrawable(Drawable drawable) {
        mArrowDrawable = drawable;
        updateDrawable();
    }

}
