/*
 * Serializable knowledge counts tied to a dateTime long.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class KnowledgeSubjectListBean implements Serializable {
    public long dateTime;
    public int masteredCount;
    public int knowledgeCount;
    public int notMasteredCount;
}
