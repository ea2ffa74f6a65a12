/*
 * Edit text that rejects any inserted text containing a character from the filter pattern's
 * ranges. When the byteMaxLength attribute is positive, it also trims newly inserted characters
 * until the whole text's GBK byte count fits. The filter runs before text is accepted; the
 * trimming runs afterwards in onTextChanged and rewrites the text with setText.
 */
package net.fenrezo.android.ui.widget.custom;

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

import net.fenrezo.android.ui.R;

/*
    设置输入框的长度,输入框不能输入emoji表情
  */
public class ByteLimitEditText extends AppCompatEditText {

    public ByteLimitEditText(Context context) {
        super(context);
        initLimit(context, null);
        // setFilters replaces the whole filter array, so filters set earlier, such as one from
        // android:maxLength, are dropped.
        setFilters(emojiFilters);

    }

    public ByteLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
        setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimit(context, attrs);
        setFilters(emojiFilters);
    }

    private static InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher matcher = emoji.matcher(source);

            // One matching character rejects the whole inserted chunk, because returning an empty
            // string inserts nothing.
            if (matcher.find()) {
                return "";
            }
            return source;

        }
    };

    private InputFilter[] emojiFilters= new InputFilter[]{
            emojiFilter
    };

    private void initLimit(Context context, AttributeSet attrs){

        TypedArray typedArray= context.obtainStyledAttributes(attrs, R.styleable.ByteLimitEditText);
        // 0 when the attribute is absent, which turns the byte limit off.
        final int byteLength= typedArray.getInt(R.styleable.ByteLimitEditText_byteMaxLength, 0);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s == null || s.toString() == null) return;
                if (count <= 0) return;
                try {
                    if (byteLength > 0) {
                        // shrink the inserted part until the whole text fits the byte limit
                        int keep = count;
                        String str;
                        // Example: limit 4, text "ab" (2 GBK bytes); pasting two CJK characters of
                        // 2 bytes each gives 6 bytes. keep 1 gives 4 bytes, so the text becomes
                        // "ab" plus the first character and the cursor goes to 3.
                        while (true) {
                            str = s.toString().substring(0, start + keep) + s.toString().substring(start + count);
                            if (str.getBytes("gbk").length <= byteLength) {
                                break;
                            }
                            int next = keep - 1;
                            // If no part of the insertion fits, the loop stops with keep at 0 and
                            // only the text around the insertion remains.
                            if (keep <= 0) {
                                break;
                            }
                            keep = next;
                        }
                        // setText fires onTextChanged again with the whole text as the insertion;
                        // that text already fits, so str equals it and no further setText follows.
                        if (!str.equals(s.toString())) {
                            setText(str);
                            setSelection(Math.min(start + keep, getText().length()));
                        }
                    }


                } catch (UnsupportedEncodingException e) {
                    // If the GBK charset is unavailable, the text is left as typed.
                    e.printStackTrace();
                }



            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        typedArray.recycle();

    }

}
