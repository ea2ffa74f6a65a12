/*
 * A result type whose wrapper holds two icon strings, icon and icon2, both null until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import net.fenrezo.android.core.http.RE_Result;

public class RE_Image extends RE_Result {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public String icon;
        public String icon2;
    }
}
