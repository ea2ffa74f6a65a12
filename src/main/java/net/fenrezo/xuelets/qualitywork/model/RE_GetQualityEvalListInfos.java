/*
 * Carries one page of evaluations as a list of WrapperDTO, each with an id, a name, a state code,
 * a selected flag and a time window. state, evaId and evaName are private with accessors, while
 * selected, startTime and endTime are public fields read and written directly.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * One page of the quality evaluations a student takes part in.
 */
public class RE_GetQualityEvalListInfos extends RE_Result {
    /**
     * Null until set. It holds one page only, so a caller showing several pages appends them
     * itself.
     */
    private List<WrapperDTO> wrapper;

    public List<WrapperDTO> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<WrapperDTO> wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperDTO implements Serializable {
        private String evaId;
        private String evaName;
        /**
         * QualityWorkUtils.STATE_PRE, STATE_ING or STATE_FIN
         */
        private int state;
        /**
         * 0: the student is not chosen for this evaluation
         */
        public int selected;
        /**
         * Plain longs with no unit stated here. Nothing checks that startTime comes before
         * endTime.
         */
        public long startTime;
        public long endTime;

        public String getEvaId() {
            return evaId;
        }

        public void setEvaId(String evaId) {
            this.evaId = evaId;
        }

        public String getEvaName() {
            return evaName;
        }

        public void setEvaName(String evaName) {
            this.evaName = evaName;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
