/*
 * Answer listing the school's grades; getGradePairList turns them into key-value filter options.
 */
package net.fenrezo.app.live.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GradeList extends RE_Result {
    public List<WrapperBean> wrapper;

    /**
     * The grades as filter options: the grade number as key, its name as value.
     */
    public List<KeyValuePair> getGradePairList() {
        List<KeyValuePair> pairs = new ArrayList<>();
        // A null wrapper gives an empty list rather than null, so callers can always iterate the
        // result.
        if (wrapper != null) {
            for (WrapperBean bean : wrapper) {
                // The int grade becomes the key as text, so grade 3 yields the key "3" with
                // gradeName as its value; the order of the answer is kept.
                pairs.add(new KeyValuePair(String.valueOf(bean.grade), bean.gradeName));
            }
        }
        return pairs;
    }

    public static class WrapperBean implements Serializable {
        public int grade;
        public String gradeName;
    }
}
