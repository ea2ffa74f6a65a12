/*
 * Joins the trimmed text of several input fields, and chains fields so that the soft keyboard's
 * action moves focus from one field to the next. appendEditText skips null or blank fields.
 * refreshImeOption assigns fresh view ids and makes each field move forward to its successor,
 * while the last field finishes input. The map overload keeps the map's iteration order, which for
 * a LinkedHashMap is insertion order, and hands a list to the list version.
 */
package net.fenrezo.android.common.tools;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditTextUtil {

    public static String appendEditText(String connector, EditText... editTexts) {
        if (editTexts == null || editTexts.length == 0) {
            return "";
        }
        String tmp;
        StringBuilder sb = new StringBuilder();
        for (EditText item : editTexts) {
            if (item == null) {
                continue;
            }
            tmp = item.getText().toString().trim();
            if (TextUtils.isEmpty(tmp)) {
                continue;
            }
            // Each part is prefixed with the connector, and the first connector is cut off
            // afterwards: with ", " and the texts "a", blank and "b", the builder holds ", a, b"
            // and "a, b" is returned.
            sb.append(connector).append(tmp);
        }
        int lenth = connector.length();
        // When every field is null or blank the builder is empty, so with a non-empty connector
        // the empty string is returned.
        if (sb.length() >= lenth) {
            return sb.substring(lenth, sb.length());
        }
        return "";
    }

    public static String appendEditText(EditText... editTexts) {
        return appendEditText(" ", editTexts);
    }

    public static <T extends EditText> void refreshImeOption(LinkedHashMap<String, T> map) {
        // View.generateViewId exists only from API 17, so on older devices the fields are left
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (CommonUtil.isEmpty(map)) {
            return;
        }
        List<T> list = new ArrayList<>();
        for (T item : map.values()) {
            list.add(item);
        }
        refreshImeOption(list);
    }

    public static <T extends EditText> void refreshImeOption(List<T> list) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        int lastIndex = list.size() - 1;

        int id = 0;
        int nextId = 0;
        // Walking backwards means the successor's id already exists when a field needs it. For
        // fields A, B and C, C gets DONE and id c, B gets NEXT pointing to c, and A gets NEXT
        // pointing to b.
        for (int i = lastIndex; i >= 0; i--) {
            EditText view = list.get(i);
            if (i == lastIndex) {
                view.setImeOptions(EditorInfo.IME_ACTION_DONE);
            } else {
                view.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                view.setNextFocusForwardId(nextId);
            }
            id = View.generateViewId();
            // Replaces any id the field already had, so lookups by its previous id will no longer
            // find it.
            view.setId(id);
            nextId = id;
        }
    }


}
