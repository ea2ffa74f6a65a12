/*
 * Response type holding a list of M_WorkInfos entries and a separate noCheckCount, as in the
 * three-item sample above.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetWorkInfos extends RE_Result {

    /**
     * workInfos : [{"workDesc":"完成八年级上册第二章自检","workScore":"3(艺术)","workId":"FDVKUw3Z","dueTime":1435736169000,"workName":"第二章自检","workImage":"","workTypeName":"日常任务"},{"workDesc":"完成八年级上册第二章自检","workScore":"6(艺术)","workId":"EYY5IQ2l","dueTime":1435736169000,"workName":" 第二章自检2","workImage":"","workTypeName":"日常任务"},{"workDesc":"完成比赛作品","workScore":"(语文)","workId":"FUstB0Eo","dueTime":1435737082000,"workName":"完成比赛作品","workImage":"","workTypeName":"比赛"}]
     */
    private String noCheckCount;
    private List<M_WorkInfos> workInfos;

    /**
     * The count stays an unparsed String, no code here relates it to the size of workInfos, and it
     * reads as null if never set.
     */
    public String getNoCheckCount() {
        return noCheckCount;
    }

    public void setNoCheckCount(String noCheckCount) {
        this.noCheckCount = noCheckCount;
    }

    /**
     * Returns the stored list itself, or null when none was set.
     */
    public List<M_WorkInfos> getWorkInfos() {
        return workInfos;
    }

    public void setWorkInfos(List<M_WorkInfos> workInfos) {
        this.workInfos = workInfos;
    }
}
