/*
 * Shows a page indicator as white "current / total" text; newInstance must run before initialize
 * or selectPosition, since both write to the TextView it creates.
 */
package net.fenrezo.android.common.widget.intro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

public class TextViewIndicatorController implements IndicatorController {
    private int mTotalCount;
    private TextView mTextView;


    @Override
    public View newInstance(@NonNull Context context) {
        mTextView = new TextView(context);
        mTextView.setTextColor(0xFFFFFFFF);
        return mTextView;
    }

    @Override
    public void initialize(int count) {
        mTotalCount = count;
        // Shows the first page right away, so "1 / N" appears before any selection.
        refreshCount(1);
    }

    // Shows the 1-based position as "current / total"
    private void refreshCount(int currentSeq) {
        mTextView.setText(String.format("%d / %d", currentSeq, mTotalCount));
    }

    @Override
    public void selectPosition(int index) {
        // Indices are 0-based, so index 0 displays as "1 / N".
        refreshCount(index + 1);
    }

    @Override
    public void setSelectedIndicatorColor(int color) {

    }

    @Override
    public void setUnselectedIndicatorColor(int color) {

    }
}
