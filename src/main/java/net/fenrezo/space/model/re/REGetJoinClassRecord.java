/*
 * Extends RE_Result with a list of ServerJoinClassRecord entries held in a field named wrapper,
 * reached through a plain getter and setter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.ServerJoinClassRecord;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class REGetJoinClassRecord extends RE_Result {

    private List<ServerJoinClassRecord> wrapper;

    public List<ServerJoinClassRecord> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<ServerJoinClassRecord> wrapper) {
        this.wrapper = wrapper;
    }
}
