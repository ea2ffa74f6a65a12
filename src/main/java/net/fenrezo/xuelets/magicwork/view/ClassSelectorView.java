/*
 * Class-selector row that inflates its layout in the constructor and exposes setContent to change
 * the label text. It holds no selection logic of its own.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.magicwork.R;

/**
 * 选择班级
 */
public class ClassSelectorView extends LinearLayout {

    private List<String> mDatas;
    private TextView tvClass;

    public ClassSelectorView(Context context) {
        this(context, null);
    }

    public ClassSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is passed on, but init reads no attributes from it.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.view_class_selector, this);
        tvClass = (TextView) findViewById(R.id.tv_class);
    }

    /**
     * Replaces the label text only; calling it before construction finishes is impossible, since
     * tvClass is set in the constructor.
     */
    public void setContent(String text) {
        tvClass.setText(text);
    }

}
