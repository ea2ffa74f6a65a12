/*
 * A result type whose private wrapper holds a list of Property entries, read and written only
 * through getWrapper and setWrapper.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReGetUserPropList extends RE_Result {

    private List<net.fenrezo.app.learnrecord.model.Property> wrapper;

    public List<net.fenrezo.app.learnrecord.model.Property> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<net.fenrezo.app.learnrecord.model.Property> wrapper) {
        this.wrapper = wrapper;
    }
}
