/*
 * A horizontal, vertically centered LinearLayout that inflates a two-TextView layout and fills
 * each side with the text, size and color given in XML attributes. The constructor inflates first,
 * so both TextView fields exist before the attributes are read. After construction, setLeftText,
 * setRightText and bindData only replace the text. The layout from getLayoutRes must contain both
 * text view ids for the lookups in initView to find them.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

public class DoubleSideTextView extends LinearLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;

    private final static int RESOURCE_NONE = -1;

    public DoubleSideTextView(Context context) {
        // With null attrs every styled attribute reads as absent, so both sides keep the sizes and
        // colors from the layout.
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String text1 = ta.getString(R.styleable.DoubleSideTextView_leftSideText);
        float text1Size = ta.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        // The -1 default is itself a valid ARGB int (0xFFFFFFFF, opaque white), which is why the
        // color is guarded with hasValue below rather than compared with RESOURCE_NONE.
        int text1Color = ta.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);
        mLeftTextView.setText(text1);
        // An absent color attribute, or a size equal to RESOURCE_NONE, means the layout's own value
        // is kept.
        if (ta.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(text1Color);
        }
        if (text1Size != RESOURCE_NONE) {
            // getDimension already returns pixels, so the unit must be PX. For example, 14sp at a
            // scale of 2 arrives as 28, and setTextSize(28) without a unit would be read as 28sp.
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1Size);
        }

        String text2 = ta.getString(R.styleable.DoubleSideTextView_rightSideText);
        float text2Size = ta.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int text2Color = ta.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);
        mRightTextView.setText(text2);
        if (ta.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(text2Color);
        }
        if (text2Size != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text2Size);
        }

        // Recycled only after both sides are read; the array must not be touched after this.
        ta.recycle();
    }

    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    public void setRightText(String text) {
        mRightTextView.setText(text);
    }

    /**
     * Sets left and then right; a null value is passed on to TextView.setText unchanged.
     */
    public void bindData(String leftText, String rightText) {
        setLeftText(leftText);
        setRightText(rightText);
    }

    public void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the returned view is this layout itself, so the lookups below
        // search the freshly inflated children.
        View view = inflater.inflate(getLayoutRes(), this, true);

        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);

    }
}
