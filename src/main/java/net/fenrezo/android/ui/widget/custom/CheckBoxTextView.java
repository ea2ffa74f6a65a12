/*
 * Horizontal layout that inflates a check box and a label, with the initial text and checked state
 * read from XML attributes. mIsChecked mirrors the box; setChecked updates both, and
 * triggerChecked flips the state and reports it to a callback.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class CheckBoxTextView extends LinearLayout {

    private CheckBox mCheckBox;
    private TextView mTextView;
    private boolean mIsChecked;

    public CheckBoxTextView(Context context) {
        this(context, null, 0);
    }

    public CheckBoxTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxTextView);
        String text = ta.getString(R.styleable.CheckBoxTextView_xlText);
        mIsChecked = ta.getBoolean(R.styleable.CheckBoxTextView_xlIsChecked, false);
        ta.recycle();

        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.check_box_text_view, this, true);

        mTextView = (TextView) view.findViewById(R.id.checkbox_text);
        mCheckBox = (CheckBox) view.findViewById(R.id.checkbox_box);

        setText(text);
        setChecked(mIsChecked);
    }

    /**
     * Only clicks on the box itself are handled. The box toggles itself before the listener runs,
     * so when this layout is enabled triggerChecked flips mIsChecked to match; when disabled, the
     * box is set back to mIsChecked.
     */
    public void setClickListener(final ICallBack callBack) {

        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    triggerChecked(callBack);
                } else {
                    mCheckBox.setChecked(mIsChecked);
                }
            }
        };

        mCheckBox.setOnClickListener(listener);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        mCheckBox.setChecked(mIsChecked);
    }

    /**
     * callBack is invoked directly and must not be null; it receives the state after the flip.
     */
    public void triggerChecked(ICallBack callBack) {
        setChecked(!mIsChecked);
        callBack.onChecked(mIsChecked);
    }

    public interface ICallBack {
        void onChecked(boolean isChecked);
    }
}
