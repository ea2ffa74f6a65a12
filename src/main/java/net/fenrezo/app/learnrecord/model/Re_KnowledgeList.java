/*
 * Response type exposing its KnowledgeList entries as a public field, with no accessors.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class Re_KnowledgeList extends RE_Result {

    public ArrayList<KnowledgeList> knowledgeList;

}
