/*
 * Adds a filter to an edit field that strips Chinese ideographs from typed or pasted text, and
 * keeps the field's existing filters.
 */
package net.fenrezo.android.common.tools;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input filters for edit fields.
 */
public class InputFilterUtil {

    /** The field takes no Chinese characters; its other filters stay. */
    public static void filterChinese(EditText editText) {
        InputFilter noChinese = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Only the CJK Unified Ideographs block is removed, so Chinese punctuation and
                // ideographs from the extension blocks still pass.
                if (Character.UnicodeBlock.of(c) != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS) {
                    kept.append(c);
                }
            }
            // Returning null keeps the input unchanged. Otherwise the stripped text replaces it,
            // so typing "a中b" inserts "ab".
            return kept.length() == end - start ? null : kept.toString();
        };
        InputFilter[] filters = editText.getFilters();
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        all[filters.length] = noChinese;
        editText.setFilters(all);
    }
}
