/*
 * Watches an EditText and cuts typed numbers down to a maximum number of fraction digits.
 * afterTextChanged leaves empty, non-numeric and dot-free text alone; otherwise it trims the text
 * after the allowed digits, writes it back and puts the cursor at the end. Writing back fires the
 * watcher again, so a flag makes it skip that one nested call. The static getValidFractionStr
 * works differently: it formats through NumberFormat, which rounds rather than truncates and uses
 * the default locale's symbols.
 */
package net.fenrezo.app.oa.util;

import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

import net.fenrezo.android.core.common.LogManager;

/**
 * 限制输入框的小数位数处理
 */
public class FractionInputHelper implements TextWatcher {

    /**
     * 需要限制输入的EditText
     */
    private final EditText mEditText;

    /**
     * 确保修改文本只执行一次
     */
    private boolean mResetText = false;

    /**
     * 小数限制位数
     */
    private int mMaximumFractionDigits = DEFAULT_MAX_FRACTION_DIGITS;

    /**
     * 默认保留位数
     */
    public static final int DEFAULT_MAX_FRACTION_DIGITS = 2;

    /**
     * 构造函数
     *
     * @param editText 需要限制输入的EditText
     */
    public FractionInputHelper(@NonNull EditText editText) {
        mEditText = editText;
        // The watcher is attached at construction, so no further call is needed for the limit to
        // take effect.
        mEditText.addTextChangedListener(this);
    }

    /**
     * 格式化数字保留位数
     *
     * @param source    包含数字的字符串
     * @param maxFraction 保留小数位数
     * @return 截取后数字
     */
    public static String getValidFractionStr(final String source, int maxFraction) {
        // Null or empty input is handed back unchanged.
        if (TextUtils.isEmpty(source)) {
            return source;
        }
        String ret;
        try {
            // Example with maxFraction 2: "3.14159" becomes "3.14", and "12" stays "12" since no
            // fraction digits are forced; any text that fails to parse is returned unchanged.
            double value = Double.parseDouble(source);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(maxFraction);
            numberFormat.setGroupingUsed(false);
            ret = numberFormat.format(value);
        } catch (Exception e) {
            ret = source;
        }
        return ret;
    }

    /**
     * 格式化数字保留位数，默认保留两位
     *
     * @param source 包含数字的字符串
     * @return 截取后数字
     */
    public static String getValidFractionStr(final String source) {
        return getValidFractionStr(source, DEFAULT_MAX_FRACTION_DIGITS);
    }

    /**
     * 设置最大位数
     *
     * @param maximumFractionDigits 保留小数位数
     */
    public void setMaximumFractionDigits(int maximumFractionDigits) {
        // Clamped to at least 1, so 0 or a negative value still allows one fraction digit.
        mMaximumFractionDigits = Math.max(1, maximumFractionDigits);
    }

    /**
     * {@link TextWatcher}
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The flag was set just before setText below, so this branch swallows the nested call that
        // setText triggers.
        if (mResetText) {
            //确保只执行一次，setText后会重新执行该方法
            mResetText = false;
            return;
        }

        if (TextUtils.isEmpty(s)) {
            //为空忽略
            return;
        }
        String source = s.toString();
        //不为数字忽略
        try {
            // Text such as "." or "-" fails to parse and is left alone, while "1." parses and goes
            // on.
            Double.parseDouble(source);
        } catch (Exception ignored) {
            return;
        }

        // Trace with a limit of 2: "12.345" has the dot at index 2, the cut length is 2 + 2 + 1 =
        // 5, so it becomes "12.34"; "12.34" itself has length 5 and passes the check unchanged.
        int index = source.indexOf('.');
        //不包含小数点断句
        if (index < 0) {
            return;
        }

        //小数位数未超过限制
        if (index + mMaximumFractionDigits + 1 >= s.length()) {
            return;
        }

        try {
            // Set before setText so the nested afterTextChanged call returns right away instead of
            // working through the text again.
            mResetText = true;
            // 截取保留位数数字
            CharSequence result = s.subSequence(0, index + mMaximumFractionDigits + 1);
            mEditText.setText(result);
            Editable text = mEditText.getText();
            //保持cur移动到文本最末
            if (text != null) {
                // Puts the cursor after the last remaining digit so typing goes on at the end of
                // the shortened text.
                Selection.setSelection(text, text.length());
            }
        } catch (Exception e) {
            LogManager.e(e);
        }
    }

    /**
     * {@link TextWatcher}
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //ignore
    }

    /**
     * {@link TextWatcher}
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //ignore
    }
}
