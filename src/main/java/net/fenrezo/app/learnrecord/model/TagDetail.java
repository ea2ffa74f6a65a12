/*
 * Carries one knowledge tag's details inside a wrapper: name, description, unit and group names,
 * course resources, question and error counts, and star level.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import java.io.Serializable;

public class TagDetail implements Serializable {
    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public String tDescription;
        public List<net.fenrezo.android.common.model.M_Resource> moocs;
        public String unitGroupName;
        public String unitName;
        public String tName;
        /**
         * The counts and the star level are strings, so parse them before doing arithmetic.
         */
        public String questionCount;
        public String errorQuestionCount;
        public String star;
    }
}
