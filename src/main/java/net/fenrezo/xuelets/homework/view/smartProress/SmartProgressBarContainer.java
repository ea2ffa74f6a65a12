/*
 * Vertical list that shows one ItemSmartProgressBar per SmartProgressModel, in list order.
 * bindData hides the whole container when the list is empty. Otherwise it clears the earlier rows
 * and builds fresh ones.
 */
package net.fenrezo.xuelets.homework.view.smartProress;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class SmartProgressBarContainer extends LinearLayout {
    public SmartProgressBarContainer(Context context) {
        this(context,null);
    }

    public SmartProgressBarContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SmartProgressBarContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);

    }

    public void bindData(List<SmartProgressModel> m_smartProgressBarContainer) {
        if (CommonUtil.isEmpty(m_smartProgressBarContainer)) {
            // Hiding leaves the old rows attached; they are removed only on the next non-empty
            // bind.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // Without this, each rebind would append new rows below the ones from the previous
            // bind.
            removeAllViews();
            for (SmartProgressModel m_smartProgress : m_smartProgressBarContainer) {
                ItemSmartProgressBar mSmartProgressBar = new ItemSmartProgressBar(getContext());
                mSmartProgressBar.bindData(m_smartProgress);
                addView(mSmartProgressBar);
            }
        }
    }
}
