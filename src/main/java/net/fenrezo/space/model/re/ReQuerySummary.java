/*
 * Response whose wrapper is a list of Summary items, null until set and returned by reference from
 * the getter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.Summary;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReQuerySummary extends RE_Result {

    private List<Summary> wrapper;

    public List<Summary> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Summary> wrapper) {
        this.wrapper = wrapper;
    }
}
