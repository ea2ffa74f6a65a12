/*
 * Holds a homework list reply: a count of works not yet checked, plus one M_WorkInfos per work,
 * reached through getters and setters.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWorkInfos extends RE_Result {

    /**
     * noCheckCount : 0
     * workInfos : [{"workId":"636459248726441cba51e7b4f7397792","workName":"第一次补考试1","workType":"1","progress":"0.0","deadline":"2017-08-31"},{"workId":"f5d0dd2e7e22468996bfc7b1418882b7","workName":"新建作业1","workType":"0","progress":"0.0","deadline":"2017-08-31"}]
     */

    private String noCheckCount;
    /**
     * The getter returns this list by reference, so edits to it change the reply.
     */
    private List<M_WorkInfos> workInfos;

    /**
     * The count is kept as a String, so parse it before any arithmetic.
     */
    public String getNoCheckCount() {
        return noCheckCount;
    }

    public void setNoCheckCount(String noCheckCount) {
        this.noCheckCount = noCheckCount;
    }

    public List<M_WorkInfos> getWorkInfos() {
        return workInfos;
    }

    public void setWorkInfos(List<M_WorkInfos> workInfos) {
        this.workInfos = workInfos;
    }


}
