/*
 * Shows two text labels side by side in a vertically centred horizontal row, and XML attributes
 * can set each label's text, size and color when the view is inflated. The constructor inflates
 * the layout first and then applies the attributes to both labels. setLeftText, setRightText and
 * bindData change the text later.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

public class DoubleSideTextView extends LinearLayout {
    private TextView mLeftTextView;
    private TextView mRightTextView;

    private static final int RESOURCE_NONE = -1;


    public DoubleSideTextView(Context context) {
        this(context, null);
    }

    public DoubleSideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This has to run before the attributes are read, because it fills mLeftTextView and
        // mRightTextView, which the lines below write to.
        initView(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DoubleSideTextView);

        String leftText = typedArray.getString(R.styleable.DoubleSideTextView_leftSideText);
        // RESOURCE_NONE marks a size left out of the XML. In that case the layout's own
        // size stays in effect, as its color does when the color is left out.
        float leftTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_leftSideTextSize, RESOURCE_NONE);
        int leftTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_leftSideTextColor, RESOURCE_NONE);

        mLeftTextView.setText(leftText);
        // Color is tested with hasValue rather than against RESOURCE_NONE. As a color int, -1 is
        // opaque white (0xFFFFFFFF), so the sentinel could not tell a missing color from a white
        // one.
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_leftSideTextColor)) {
            mLeftTextView.setTextColor(leftTextColor);
        }
        if (leftTextSize != RESOURCE_NONE) {
            // getDimension has already converted the XML value to pixels, so the size is applied
            // in COMPLEX_UNIT_PX. Passing it in sp would scale it a second time.
            mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }


        String rightText = typedArray.getString(R.styleable.DoubleSideTextView_rightSideText);
        float rightTextSize = typedArray.getDimension(R.styleable.DoubleSideTextView_rightSideTextSize, RESOURCE_NONE);
        int rightTextColor = typedArray.getColor(R.styleable.DoubleSideTextView_rightSideTextColor, RESOURCE_NONE);

        mRightTextView.setText(rightText);
        if (typedArray.hasValue(R.styleable.DoubleSideTextView_rightSideTextColor)) {
            mRightTextView.setTextColor(rightTextColor);
        }
        if (rightTextSize != RESOURCE_NONE) {
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }

        // This returns the array to the framework, and it must not be read afterwards, so every
        // attribute is fetched above.
        typedArray.recycle();

    }

    /**
     * initView calls this from the constructor, so an override runs before any subclass field is
     * set. Its layout must still contain both text view IDs.
     */
    protected int getLayoutRes() {
        return R.layout.view_double_side_text;
    }

    //设置左侧文字
    public void setLeftText(String text) {
        mLeftTextView.setText(text);
    }

    //设置右侧文字
    public void setRightText(String text) {
        mRightTextView.setText(text);
    }

     public void bindData(String leftText, String rightText){
        setLeftText(leftText);
        setRightText(rightText);
    }

    void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added here.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
        mLeftTextView = (TextView) view.findViewById(R.id.textView_doubleSide_left);
        mRightTextView = (TextView) view.findViewById(R.id.textView_doubleSide_right);

    }
}
