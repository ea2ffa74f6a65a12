/*
 * A serializable unit with a name and two lists of Knowledge entries, one typed as ArrayList and
 * one as List.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

public class SubLevel implements Serializable {
    public ArrayList<net.fenrezo.app.learnrecord.model.Knowledge> knowledges;
    public List<net.fenrezo.app.learnrecord.model.Knowledge> listKnowledge;
    public String unitName;
}
