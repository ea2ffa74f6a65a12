/*
 * Serializable question record: ids, tag text, content, type fields, a translation, and three
 * lists of tags, files and answers held in nested beans. Accessors only store and return values,
 * so nothing is checked, copied or defaulted. The qTagDTOs and answerDTOs getters return the
 * stored ArrayList typed as List, while the setters accept only ArrayList.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

public class QuestDTOBean implements Serializable {
    /**
     * qId : string
     * wrappedQID : string
     * kpTag : string
     * content : string
     * ctentType : string
     * solutionType : string
     * skillType : string
     * translate : string
     * qTagDTOs : [{"tId":0,"tName":"string","tDescription":"string"}]
     * questFiles : [{"resourceName":"string","resourceId":"string","resourceUrl":"string","resourceType":"string"}]
     * answerDTOs : [{"aId":"string","qId":"string","sortid":0,"iscorrect":true,"aContent":"string"}]
     */

    private String qId;
    /**
     * Held separately from qId. The two are set and read independently, and nothing here keeps
     * them consistent.
     */
    private String wrappedQID;
    private String kpTag;
    private String content;
    private String ctentType;
    private String solutionType;
    private String skillType;
    private String translate;
    /**
     * Declared as ArrayList, so the setters reject other List types. A caller holding a plain List
     * must copy it into an ArrayList before setting it. The lists are not transient, so their
     * element types must be serializable for this bean to serialize.
     */
    private ArrayList<QTagDTOsBean> qTagDTOs;
    private ArrayList<M_Resource> questFiles;
    private ArrayList<AnswerDTOsBean> answerDTOs;

    public String getWrappedQID() {
        return wrappedQID;
    }

    public void setWrappedQID(String wrappedQID) {
        this.wrappedQID = wrappedQID;
    }

    /**
     * Accessor names use "QId". Under the JavaBeans decapitalize rule, a name whose first two
     * letters are upper case keeps its case, so bean tools see the property as "QId", not "qId".
     */
    public String getQId() {
        return qId;
    }

    public void setQId(String qId) {
        this.qId = qId;
    }

    public String getKpTag() {
        return kpTag;
    }

    public void setKpTag(String kpTag) {
        this.kpTag = kpTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCtentType() {
        return ctentType;
    }

    public void setCtentType(String ctentType) {
        this.ctentType = ctentType;
    }

    public String getSolutionType() {
        return solutionType;
    }

    public void setSolutionType(String solutionType) {
        this.solutionType = solutionType;
    }

    public String getSkillType() {
        return skillType;
    }

    public void setSkillType(String skillType) {
        this.skillType = skillType;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    /**
     * Returns the stored list itself, typed as List, so a caller can change the bean's tags
     * through it.
     */
    public List<QTagDTOsBean> getQTagDTOs() {
        return qTagDTOs;
    }

    public void setQTagDTOs(ArrayList<QTagDTOsBean> qTagDTOs) {
        this.qTagDTOs = qTagDTOs;
    }

    public ArrayList<M_Resource> getQuestFiles() {
        return questFiles;
    }

    public void setQuestFiles(ArrayList<M_Resource> questFiles) {
        this.questFiles = questFiles;
    }

    public List<AnswerDTOsBean> getAnswerDTOs() {
        return answerDTOs;
    }

    public void setAnswerDTOs(ArrayList<AnswerDTOsBean> answerDTOs) {
        this.answerDTOs = answerDTOs;
    }

    /**
     * One question tag. tId is a primitive int, so a tag whose id is never set reads as 0.
     */
    public static class QTagDTOsBean implements Serializable {
        /**
         * tId : 0
         * tName : string
         * tDescription : string
         */

        private int tId;
        private String tName;
        private String tDescription;

        public int getTId() {
            return tId;
        }

        public void setTId(int tId) {
            this.tId = tId;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public String getTDescription() {
            return tDescription;
        }

        public void setTDescription(String tDescription) {
            this.tDescription = tDescription;
        }
    }

    /**
     * One answer option. sortid defaults to 0 and iscorrect defaults to false when absent, so a
     * missing flag reads the same as "incorrect".
     */
    public static class AnswerDTOsBean implements Serializable {
        /**
         * aId : string
         * qId : string
         * sortid : 0
         * iscorrect : true
         * aContent : string
         */

        private String aId;
        /**
         * Carries its own qId, separate from the outer question's qId. Nothing here checks that
         * the two match.
         */
        private String qId;
        private int sortid;
        private boolean iscorrect;
        private String aContent;

        public String getAId() {
            return aId;
        }

        public void setAId(String aId) {
            this.aId = aId;
        }

        public String getQId() {
            return qId;
        }

        public void setQId(String qId) {
            this.qId = qId;
        }

        public int getSortid() {
            return sortid;
        }

        public void setSortid(int sortid) {
            this.sortid = sortid;
        }

        /**
         * The boolean getter follows the is-prefix convention applied to a field already named
         * iscorrect, which gives isIscorrect; bean tools read the property as "iscorrect".
         */
        public boolean isIscorrect() {
            return iscorrect;
        }

        public void setIscorrect(boolean iscorrect) {
            this.iscorrect = iscorrect;
        }

        public String getAContent() {
            return aContent;
        }

        public void setAContent(String aContent) {
            this.aContent = aContent;
        }
    }
}
