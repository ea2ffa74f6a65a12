/*
 * Holds a motto text and its author as two strings in a nested WrapperBean under an RE_Result
 * subclass; getWrapper() is null until set, and either string is null when never assigned.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class ReMotto extends RE_Result {

    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        private String mottoAuthor;
        private String motto;

        public String getMotto() {
            return motto;
        }

        public void setMotto(String motto) {
            this.motto = motto;
        }

        public String getMottoAuthor() {
            return mottoAuthor;
        }

        public void setMottoAuthor(String mottoAuthor) {
            this.mottoAuthor = mottoAuthor;
        }
    }
}
