/*
 * Serializable unit group: a name and its list of SubLevel entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class KnowledgeList implements Serializable {
    public java.util.List<net.fenrezo.app.learnrecord.model.SubLevel> subLevel;
    public String unitGroupName;
}
