/*
 * Response whose wrapper is a list of M_Musers, handed out and replaced by reference through its
 * getter and setter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.space.model.M_Musers;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class ReActivityManageTeam extends RE_Result {

    private List<M_Musers> wrapper;

    public List<M_Musers> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_Musers> wrapper) {
        this.wrapper = wrapper;
    }
}
