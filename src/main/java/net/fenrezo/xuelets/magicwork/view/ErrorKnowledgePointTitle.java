/*
 * A LinearLayout that inflates a title layout into itself and, when the XML attribute titleName is
 * given and non-empty, writes it into that layout's title TextView.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class ErrorKnowledgePointTitle extends LinearLayout {

    public ErrorKnowledgePointTitle(Context context) {
        this(context, null, 0);
    }

    public ErrorKnowledgePointTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorKnowledgePointTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Inflation must come before findViewById, because the TextView exists only once the layout is
     * attached. An empty or absent titleName leaves the layout's own text untouched, and the
     * TypedArray is recycled on both paths.
     */
    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.error_knowledge_title, this);
        TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.ErrorKnowledgePointTitle);
        String name = a.getString(R.styleable.ErrorKnowledgePointTitle_titleName);
        if(!TextUtils.isEmpty(name)){
            TextView textView = (TextView) findViewById(R.id.error_knowledge_tittle_name);
            textView.setText(name);
        }
        a.recycle();
    }
}
