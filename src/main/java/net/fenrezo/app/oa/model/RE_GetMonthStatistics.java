/*
 * Response model whose wrapper is a list of entries, each with an int key, an item string, an int
 * num and a color string.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_GetMonthStatistics extends RE_Result {
    public List<WrapperBean> wrapper;

    public static class WrapperBean implements Serializable {
        public int key;
        public String item;
        public int num;
        public String color;
    }
}
