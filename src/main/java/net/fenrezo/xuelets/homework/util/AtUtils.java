/*
 * Builds a SpannableString that leads with a blue @name mention, and holds a regex for mentions;
 * the constructors only store a view.
 */
package net.fenrezo.xuelets.homework.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

public class AtUtils {

    public static final String PATTERN = "(@.*?)\\s";

    private TextView mTextView;
    private EditText mEditText;

    public AtUtils(EditText editText) {
        this.mEditText = editText;
    }

    public AtUtils(TextView textView) {
        this.mTextView = textView;
    }

    public static SpannableString addAtText(String name, String text) {
        if (TextUtils.isEmpty(name)) {
            return new SpannableString(text);
        }

        String finalStr = String.format("@%s %s", name, text);
        SpannableString ss = new SpannableString(finalStr);

        // For name "Li" and text "hi", finalStr is "@Li hi" and spanEnd is 3, which colors exactly
        // "@Li".
        int spanEnd = name.length() + 1;//@加名字的长度
        int color = Color.BLUE;//@颜色
        ss.setSpan(new ForegroundColorSpan(color), 0, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ss;
    }
}
