/*
 * Horizontal row of equal-width option views built from a list of beans, with one selected at a
 * time. Clicking a child unselects all, selects that child and reports its index to the listener.
 * setSelect does the same by index without notifying.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.learnrecord.model.SmartCoachSelectBean;

public class SmartCoachSelectLayout extends LinearLayout implements View.OnClickListener {

    private ArrayList<SmartCoachSelectView> mViewArray = new ArrayList<>(3);
    private IOnTableClickListener mIOnTableClickListener;

    public interface IOnTableClickListener {
        void onTableClick(int position);
    }

    public SmartCoachSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SmartCoachSelectLayout(Context context) {
        this(context, null);
    }

    public SmartCoachSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    /**
     * Clears and rebuilds the row on each call; an empty or null list leaves it empty. The first
     * option starts selected without calling the listener. All children share one params object
     * with zero width and weight 1, so they split the width evenly.
     */
    public void bindData(ArrayList<SmartCoachSelectBean> datas) {
        mViewArray.clear();
        removeAllViews();
        if (CommonUtil.isEmpty(datas)) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < datas.size(); i++) {
            SmartCoachSelectView view = new SmartCoachSelectView(getContext());
            view.setLayoutParams(layoutParams);
            view.bindData(datas.get(i));
            if (i == 0) {
                view.setSelect();
            }
            view.setOnClickListener(this);
            mViewArray.add(view);
            addView(view);
        }
    }

    public void setIOnTableClickListener(IOnTableClickListener IOnTableClickListener) {
        mIOnTableClickListener = IOnTableClickListener;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtil.isEmpty(mViewArray)) {
            return;
        }
        if (v instanceof SmartCoachSelectView) {
            refreshAllView();
            ((SmartCoachSelectView) v).setSelect();
            if (mIOnTableClickListener != null) {
                // The index is the list position, which matches the order of the beans passed to
                // bindData.
                mIOnTableClickListener.onTableClick(mViewArray.indexOf(v));
            }
        }
    }

    public void setSelect(int index) {
        // Indices at or past the list size are ignored.
        if (CommonUtil.isEmpty(mViewArray) || mViewArray.size() <= index || mViewArray.get(index) == null) {
            return;
        }
        refreshAllView();
        mViewArray.get(index).setSelect();
    }

    private void refreshAllView() {
        for (SmartCoachSelectView view : mViewArray) {
            view.setUnSelect();
        }
    }

    /**
     * Returns the layout's own list, so a caller's changes affect later clicks and selection.
     */
    public ArrayList<SmartCoachSelectView> getViewArray() {
        return mViewArray;
    }
}
