/*
 * Knowledge-detail response: a subject id, a total size, per-subject knowledge counts and a
 * knowledge list, all public and unvalidated.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeDetailDto extends RE_Result {

    public String subjectId;
    public int totalSize;
    public ArrayList<SubjectListCount.SubjectCountListBean> subjectKnowledgeCounts;
    public ArrayList<KnowledgeList> knowledgeList;
}
