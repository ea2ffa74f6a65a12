/*
 * Keeps a number typed into one EditText at or below mMaxValue, and lets a single decimal digit
 * follow the dot only as 5. filter returns null to keep an edit, an empty string to drop it, or a
 * replacement string. checkResultExceed builds the text an edit would produce and, when its
 * integer part is too large, writes mMaxValue into the field itself.
 */
package net.fenrezo.xuelets.exam.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

public class CustomInputFilter implements InputFilter {
    private int mMaxValue;
    /**
     * When the field shows exactly this text, the next edit clears it first; a null or empty value
     * turns this off.
     */
    private String mDeleteJumpText;
    private EditText mEditText;


    public CustomInputFilter(EditText editText, int maxValue, String targetText) {
        super();
        mEditText = editText;
        mMaxValue = maxValue;
        mDeleteJumpText = targetText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(mDeleteJumpText)) {
            if (dest.toString().equals(mDeleteJumpText)) {
                mEditText.setText("");
                return null;
            }
        }

        if ("".equals(source.toString())) {
            return null;
        }

        if (TextUtils.isEmpty(dest) && convertToInt(source.toString()) == mMaxValue) {
            return null;
        }

        String dValue = dest.toString();
        // Once the whole-number text reaches the maximum, input is dropped; text containing a dot
        // parses to 0 here, so this check only stops whole numbers.
        if (convertToInt(dValue) >= mMaxValue) {
            return "";
        }

        // Blocks digits after a lone 0, so 0 can only be followed by a dot.
        if (dest.toString().equals("0") && dstart > 0 && !source.equals(".")) {
            return "";
        }

        if (source.equals(".")) {
            if (dValue.contains(".")) {
                return "";
            } else if (dstart == 0 || dstart != dest.length()) {
                return "";
            } else {
                return null;
            }
        }

        if (source.equals("0") && dstart == 0 && dest.length() > 0) {
            return "";
        }

        int dotIndex = dValue.indexOf(".");
        boolean beyondLen = (dotIndex < 0);
        // True when there is no dot or the cursor is at or before it, meaning the edit touches the
        // integer part.
        beyondLen = (beyondLen ? beyondLen : ((dotIndex > 0 && dstart <= dotIndex) ? true : false));
        if (!beyondLen) {
            if (dotIndex == dValue.length() - 1) {
                // Anything typed right after a trailing dot becomes 5, e.g. 3. plus 7 gives 3.5.
                return "5";
            } else if (dotIndex == dValue.length() - 2) {
                return "";
            } else {
                return checkResultExceed(dest, source, dstart, dend);
            }
        } else {
            return checkResultExceed(dest, source, dstart, dend);
        }
    }

    private String checkResultExceed(Spanned dest, CharSequence source, int dstart, int dend) {
        try {
            StringBuilder builder = new StringBuilder();
            if ((dest.length() == 0)) {
                builder.append(source.toString());
            } else {
                if (dstart == dest.length()) {
                    builder.append(dest.toString() + source);
                } else {
                    // content:0123456789 dstart为2，即3
                    builder.append(dest.subSequence(0, dstart).toString());
                    // dest.subSequence(dend, dest.length()) dend为7
                    builder.append(source.toString() + dest.subSequence(dend, dest.length()));
                }
            }
            // Only the part before the first dot is compared, e.g. 150.5 checks 150.
            int tempValue = convertToInt(builder.toString().split("\\.", -1)[0]);
            if (tempValue > mMaxValue) {
                builder.delete(0, builder.length());
                builder.append(mMaxValue);
                // Puts the maximum in the field with the cursor at its end, e.g. with max 100,
                // typing 0 after 15 gives 100.
                mEditText.setText(builder);
                mEditText.setSelection(builder.length());
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Returns 0 for any text Integer.valueOf rejects, such as empty text, a dot or a value past
     * int range.
     */
    private int convertToInt(String str) {
        try {
            return Integer.valueOf(str);
        } catch (Exception e) {

        }
        return 0;
    }
}
