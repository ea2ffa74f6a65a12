/*
 * The group builds its own buttons from COLORS. Each button carries its colour in its tag and is
 * drawn as a round swatch whose border changes when checked; getCheckColor reads the tag back.
 */
package net.fenrezo.android.media.image.edit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * The pen colours to choose from, one round button each; the first is chosen at start.
 */
public class IMGColorGroup extends RadioGroup {

    /**
     * Order matters: the first colour is checked at start and is the fallback in getCheckColor.
     */
    private static final int[] COLORS = {0xFFE53935, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFFFFFFFF, 0xFF000000};

    public IMGColorGroup(Context context) {
        this(context, null);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Swatches are 28 dp across, with a quarter of that as margin on every side.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        int margin = size / 4;
        for (int color : COLORS) {
            RadioButton button = new RadioButton(context);
            // RadioGroup tracks the checked button by id, so each generated button needs a unique
            // id.
            button.setId(View.generateViewId());
            // Removing the radio circle leaves the swatch background as the whole button.
            button.setButtonDrawable(null);
            button.setTag(color);
            button.setBackground(createSwatch(color));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(button, params);
        }
        check(getChildAt(0).getId());
    }

    private StateListDrawable createSwatch(int color) {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(color);
        // Borders are in raw pixels: a thin grey one normally, a thicker white one when checked.
        normal.setStroke(2, 0xFF9E9E9E);
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(color);
        checked.setStroke(6, 0xFFFFFFFF);
        StateListDrawable drawable = new StateListDrawable();
        // The checked state is added first because a state list uses the first entry that matches,
        // and the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public int getCheckColor() {
        View checked = findViewById(getCheckedRadioButtonId());
        // With nothing checked the id is -1, no view is found, and the first colour is returned.
        return checked != null ? (Integer) checked.getTag() : COLORS[0];
    }
}
