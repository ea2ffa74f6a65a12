package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

/** A knowledge point of a question: its name, text and page. */
public class KnowledgePointDTO implements Serializable {
    public String tName;
    public String tDescription;
    public String tagUrl;
}
