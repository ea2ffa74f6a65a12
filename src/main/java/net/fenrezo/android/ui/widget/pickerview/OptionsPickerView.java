/*
 * Bottom-dialog picker with one wheel of options under a bar of two labels. The left label only
 * dismisses. The right label reports the wheel's current index to the listener and then dismisses.
 * setPicker fills the wheel; the listener gets the index as its first argument and 0 as the other
 * two.
 */
package net.fenrezo.android.ui.widget.pickerview;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.pickerview.adapter.ListWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;

/**
 * 单列选项选择器：点"确定"把选中项的位置交给 OnOptionsSelectListener（只有一列，后两个位置为 0）
 */
public class OptionsPickerView<T> extends BasePickerView {

    /**
     * Three-argument callback; only the first argument carries a value in this picker.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView mWheel;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int padding = DisplayUtil.dip2px(16);
        cancel.setPadding(padding, 0, padding, 0);
        submit.setPadding(padding, 0, padding, 0);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, DisplayUtil.dip2px(44), 1));
        root.addView(bar);
        mWheel = new WheelView(context);
        root.addView(mWheel);
        // contentContainer comes from BasePickerView, which already set it as the dialog's
        // content.
        contentContainer.addView(root);
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            if (mListener != null) {
                // Reports the index, not the item; callers map it back into the list they passed
                // to setPicker.
                mListener.onOptionsSelect(mWheel.getCurrentPos(), 0, 0);
            }
            dismiss();
        });
    }

    public void setPicker(List<T> options) {
        // Replacing the adapter resets the wheel to index 0, so setSelectOptions has to be called
        // after this, not before.
        mWheel.setAdapter(new ListWheelAdapter<>(options));
    }

    public void setSelectOptions(int option) {
        // Out-of-range indexes are clamped to the list's ends; while the wheel is empty, any value
        // becomes 0.
        mWheel.setCurrentPos(option);
    }

    public void setCyclic(boolean cyclic) {
        mWheel.setCyclic(cyclic);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }
}
