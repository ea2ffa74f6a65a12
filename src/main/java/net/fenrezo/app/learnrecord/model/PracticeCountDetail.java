/*
 * Serializable pair of strings, a knowledge name and a knowledge description, each private with a
 * getter and a setter.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class PracticeCountDetail implements Serializable {

    private String knowledgeName;

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    /**
     * Null until setKnowledgeDesc is called.
     */
    private String knowledgeDesc;

    public String getKnowledgeDesc() {
        return knowledgeDesc;
    }

    public void setKnowledgeDesc(String knowledgeDesc) {
        this.knowledgeDesc = knowledgeDesc;
    }
}
