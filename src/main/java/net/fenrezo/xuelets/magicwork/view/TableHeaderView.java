/*
 * Builds a horizontal row of header labels from string arrays. The constructor reads text size and
 * color from styled attributes. bindData adds one TextView per title, with equal weights or with
 * given ones, and getTextView gives bounds-checked access to them. Only the weighted overload
 * checks isBinded before adding.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class TableHeaderView extends LinearLayout {

    private Context context;
    /**
     * These stay 0 when the view is built without attributes, because initView returns before
     * reading them.
     */
    float textSize;
    int textColor;
    private boolean isBinded = false;

    public TableHeaderView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TableHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TableHeaderView);
        // Falls back to a dimension resource in pixels; the labels apply it with COMPLEX_UNIT_PX,
        // so no further scaling happens.
        textSize = typedArray.getDimension(R.styleable.TableHeaderView_headerTextSize, getResources().getDimensionPixelSize(R.dimen.activity_servicemember_tipsize));
        textColor = typedArray.getColor(R.styleable.TableHeaderView_headerTextColor, getContext().getResources().getColor(R.color.color757575));
        // The TypedArray is recycled as soon as both values have been read.
        typedArray.recycle();
    }

    /**
     * There is no isBinded check here, so a second call adds another full set of labels after the
     * first.
     */
    public void bindData(String[] itemTitles) {
        for (String itemTitle : itemTitles) {
            TextView textView = new TextView(this.context);
            // A width of 0 with weight 1 gives every label an equal share of the row.
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(itemTitle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            addView(textView);
        }
        isBinded = true;
    }

    public void bindData(float[] weights, String[] itemTitles) {
        if (isBinded) {
            return;
        }
        // The loop runs over weights.length, so itemTitles needs at least as many entries. Weights
        // {1, 2} give the labels one third and two thirds of the width.
        for (int i = 0; i < weights.length; i++) {

            float weight = weights[i];
            String itemTitle = itemTitles[i];
            TextView textView = new TextView(this.context);
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, weight);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(itemTitle);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            addView(textView);
        }
        isBinded = true;
    }

    public boolean isBinded() {
        return isBinded;
    }

    public TextView getTextView(int index) {
        // Returns null for an out-of-range index; the cast relies on bindData being what adds the
        // children.
        if (getChildCount() > index && index >= 0) {
            return (TextView) getChildAt(index);
        }
        return null;
    }

    private TextView tvTitle;
    private TextView tvContent;

}
