/*
 * Implements an EditText that, when built from XML, rejects inserts containing characters matching
 * a fixed pattern and caps the text at byteMaxLength bytes measured in the GBK encoding. The cap
 * works after the change: onTextChanged trims newly inserted characters from their end until the
 * whole text fits, then rewrites the text and the cursor. A byteMaxLength that is 0 or absent
 * disables the cap. Only the two-argument constructor installs either behaviour.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.commons.R;

public class ByteLimitEditText extends AppCompatEditText {


    /**
     * Shared by all instances. If any character in the inserted chunk matches, the whole chunk is
     * replaced by an empty string; otherwise the insert is kept unchanged.
     */
    private static InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

        @Override
        public CharSequence filter(CharSequence source,
                                   int start,
                                   int end,
                                   Spanned dest,
                                   int dstart,
                                   int dend) {

            Matcher matcher = pattern.matcher(source);
            if (matcher.find()) {
                return "";
            }
            return source;
        }
    };
    private InputFilter[] emojiFilters = {emojiFilter};

    public ByteLimitEditText(Context context) {
        super(context);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
        // setFilters replaces the view's filter array, so this pattern filter is the only one left
        // installed.
        this.setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
    }


    private void initLimit(Context context, AttributeSet attrs) {

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ByteLimitEditText);

        final int byteLength = ta.getInt(R.styleable.ByteLimitEditText_byteMaxLength, 0);

        this.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null) {
                    int destLen = 0;
                    String tmpStr = s.toString();
                    // Only inserts are checked; when count is 0 nothing new was added.
                    if (count > 0) {
                        try {
                            if (byteLength > 0) {
                                // drop inserted characters from the end until the GBK byte length fits
                                int subCount = count;
                                // With byteLength 4, text "ab" and "中文" pasted at 2, the GBK
                                // length is 6, so subCount drops to 1 and "ab中" at 4 bytes is
                                // kept, with the cursor at 3.
                                while (true) {
                                    tmpStr = s.toString().substring(0, start + subCount)
                                            + s.toString().substring(start + count);


                                    destLen = tmpStr.getBytes("gbk").length;
                                    if (destLen <= byteLength) {
                                        break;
                                    } else {
                                        subCount--;
                                        // If even dropping every inserted character is too long,
                                        // subCount ends at -1 while tmpStr still holds the
                                        // subCount 0 pass, the text without the insert; Math.max
                                        // then puts the cursor at start.
                                        if (subCount < 0) {
                                            break;
                                        }
                                    }
                                }
                                // The text is rewritten only when characters were dropped; setText
                                // fires this watcher again on the shortened text.
                                if (!tmpStr.equals(s.toString())) {
                                    setText(tmpStr);
                                    setSelection(start + Math.max(subCount, 0));
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            // If the GBK charset is unavailable, the text is left as typed.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ta.recycle();
    }
}
