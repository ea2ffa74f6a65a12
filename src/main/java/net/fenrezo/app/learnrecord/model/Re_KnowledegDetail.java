/*
 * Holds a totalSize count and a knowledgeList in a public wrapper; nothing ties totalSize to the
 * list's size.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class Re_KnowledegDetail extends RE_Result {

    public WrapperBean wrapper;

    public static class WrapperBean {
        public int totalSize;
        public List<Knowledge> knowledgeList;

    }
}
