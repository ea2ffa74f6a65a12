/*
 * Material edit text that, once a positive limit is set with setByteLength, trims each insertion
 * from its end until the full text's GBK byte count fits. It then moves the cursor to the end of
 * the kept part.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.io.UnsupportedEncodingException;

/*
        设置输入框的长度,输入框不能输入emoji表情
      */
public class ByteLimitMaterialEditText extends NoEmojiMaterialEditText {

    public ByteLimitMaterialEditText(Context context) {
        super(context);
    }

    public ByteLimitMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
    }

    public ByteLimitMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimit(context, attrs);
    }

    /**
     * 0 by default, meaning no limit; it is read on every text change, so a new value applies to
     * the next insertion.
     */
    private int byteLength;


    public void setByteLength(int byteLength){
        this.byteLength= byteLength;
    }

    private void initLimit(Context context, AttributeSet attrs){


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
                        while (true) {
                            // Joins the text before the insertion, the first keep inserted
                            // characters and the text after the insertion; with keep equal to
                            // count, s is unchanged.
                            str = s.toString().substring(0, start + keep) + s.toString().substring(start + count);
                            if (str.getBytes("gbk").length <= byteLength) {
                                break;
                            }
                            int next = keep - 1;
                            if (keep <= 0) {
                                // keep is 0 here, so it stays 0 and the insertion is dropped
                                // entirely.
                                keep = Math.max(next, 0);
                                break;
                            }
                            keep = next;
                        }
                        if (!str.equals(s.toString())) {
                            // The replacement fits the limit, so the onTextChanged call triggered
                            // by setText finds nothing to trim and stops.
                            setText(str);
                            setSelection(start + keep);
                        }
                    }


                } catch (UnsupportedEncodingException e) {
                    // If the GBK charset is missing, the text is kept as typed.
                    e.printStackTrace();
                }



            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

}
