/*
 * Header widget that inflates a layout holding an objective selector and a subjective selector,
 * and lets the caller attach one click listener to both.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.homework.R;

/**
 * 作业列表头部 选择班级WIDGET
 */
public class TeacherSelectorView extends LinearLayout {

    private TextView tvObjSelector;

    private TextView tvSubjSelector;


    public TeacherSelectorView(Context context) {
        this(context, null);
    }

    public TeacherSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeacherSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }


    private void init(AttributeSet attrs) {
        //列表头部view
        View.inflate(getContext(), R.layout.header_teacher_homework_calss_list, this);
        tvObjSelector = (TextView) findViewById(R.id.tv_objective);
        tvSubjSelector = (TextView) findViewById(R.id.tv_subjective);
    }

    /**
     * The same listener serves both selectors, so it must tell them apart by view id (tv_objective
     * or tv_subjective). Nothing is clickable until this is called.
     */
    public void setPopuWindowListener(OnClickListener listener) {
        tvObjSelector.setOnClickListener(listener);
        tvSubjSelector.setOnClickListener(listener);
    }

}
