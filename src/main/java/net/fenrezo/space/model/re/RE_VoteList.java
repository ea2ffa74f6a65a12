/*
 * Response whose wrapper is a list of M_VoteInfo; after a vote, CircleVoteView swaps it into the
 * post when non-null.
 */
package net.fenrezo.space.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_VoteInfo;

public class RE_VoteList extends RE_Result {

    private List<M_VoteInfo> wrapper;

    public List<M_VoteInfo> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<M_VoteInfo> wrapper) {
        this.wrapper = wrapper;
    }
}
