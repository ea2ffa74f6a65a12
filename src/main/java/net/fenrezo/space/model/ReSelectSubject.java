/*
 * Result type carrying a list named wrapper of Subject entries, each pairing a name with a code,
 * both strings.
 */
package net.fenrezo.space.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取出版商下年级的科目
 */
public class ReSelectSubject extends RE_Result {

    /**
     *{"summaryName":"英语","summaryCode":"9"}
     */

    private List<Subject> wrapper;

    public List<Subject> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Subject> wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Subject is an inner, non-static class, so every instance is tied to an enclosing
     * ReSelectSubject and code outside needs an outer instance to build one.
     */
    public class Subject {


        /**
         * summaryName : 英语
         * summaryCode : 9
         */

        private String summaryName;
        /**
         * The code is kept as a string and is not parsed or checked here.
         */
        private String summaryCode;


        public String getSummaryName() {
            return summaryName;
        }

        public void setSummaryName(String summaryName) {
            this.summaryName = summaryName;
        }

        public String getSummaryCode() {
            return summaryCode;
        }

        public void setSummaryCode(String summaryCode) {
            this.summaryCode = summaryCode;
        }
    }
}
