/*
 * A result type with a knowledge list, a knowledge question summary and an int count that reads 0
 * until set.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_KnowledgeDetail extends RE_Result {
    public ArrayList<KnowledgeList> knowledgeList;
    public KnowledgeQuestionDTO knowledgeQuestionSubjectHistoryDTO;
    public int knowledgePointNotInUnit;
}
