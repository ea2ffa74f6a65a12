/*
 * Holds the server's reply of the teacher's earlier comment phrases, kept as a private list in
 * wrapper and read or replaced through its getter and setter.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/** The teacher's comment phrases. */
public class CommitList extends RE_Result {
    private List<Commit> wrapper;

    public List<Commit> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Commit> wrapper) {
        this.wrapper = wrapper;
    }
}
