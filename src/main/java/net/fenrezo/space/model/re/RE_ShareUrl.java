/*
 * Response whose wrapper carries two strings, postUrl and iconUrl, alongside RE_Result's fields.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ShareUrl extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean implements java.io.Serializable {

        public String postUrl;

        public String iconUrl;
    }
}
