/*
 * Edit text whose right compound drawable acts as a clear button, shown only while the field is
 * focused and has text. Focus and text listeners recompute that visibility; a tap released over
 * the icon empties the field and then notifies the optional listener.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除按钮，点击清空文字并通知 ClearEditTextListener
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;
    private ClearEditTextListener mClearEditTextListener;

    public interface ClearEditTextListener {
        void onClear(ClearEditText clearEditText);
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so one set there in XML becomes the clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables needs explicit bounds, so the icon keeps its intrinsic size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Setting another focus listener later would replace this one, and the icon would stop
        // tracking focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearIcon());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        updateClearIcon();
    }

    public void setClearEditTextListener(ClearEditTextListener clearEditTextListener) {
        mClearEditTextListener = clearEditTextListener;
    }

    private void updateClearIcon() {
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit band lies between the start of the right drawable area and the right padding
        // edge: width 300, total right padding 60 and padding 12 accept x from 240 to 288.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight() && event.getX() <= getWidth() - getPaddingRight()) {
            // This fires afterTextChanged, which hides the icon because the text is now empty.
            setText("");
            if (mClearEditTextListener != null) {
                mClearEditTextListener.onClear(this);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
