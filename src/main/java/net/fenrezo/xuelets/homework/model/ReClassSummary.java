package net.fenrezo.xuelets.homework.model;

import net.fenrezo.android.core.http.RE_Result;

/** cloudwork/intelligent/tch/classSummary: a class's students of a smart homework, by status. */
public class ReClassSummary extends RE_Result {
    private ClassSummaryDTO wrapper;

    public ClassSummaryDTO getWrapper() {
        return wrapper;
    }

    public void setWrapper(ClassSummaryDTO wrapper) {
        this.wrapper = wrapper;
    }
}
