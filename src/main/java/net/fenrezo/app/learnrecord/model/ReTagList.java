/*
 * An RE_Result subclass whose wrapper is a list of Tag entries directly, not a nested wrapper
 * bean, alongside a useTime string; each Tag holds existResource, a float kmd, knowledgeId and
 * knowledgeName.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 知识点测试结果
 */
public class ReTagList extends RE_Result {

    /**
     * useTime is a string, so any duration arithmetic needs parsing by the caller.
     */
    private String useTime;
    /**
     * Null until setWrapper; getWrapper() returns this same list, not a copy.
     */
    private List<Tag> wrapper;

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public List<Tag> getWrapper() {
        return wrapper;
    }

    public void setWrapper(List<Tag> wrapper) {
        this.wrapper = wrapper;
    }

    public static class Tag {

        /**
         * existResource is a string rather than a boolean, so callers compare its text.
         */
        private String existResource;
        private float kmd;
        private String knowledgeId;
        private String knowledgeName;

        public String getExistResource() {
            return existResource;
        }

        public void setExistResource(String existResource) {
            this.existResource = existResource;
        }

        public float getKmd() {
            return kmd;
        }

        public void setKmd(float kmd) {
            this.kmd = kmd;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public void setKnowledgeId(String knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public String getKnowledgeName() {
            return knowledgeName;
        }

        public void setKnowledgeName(String knowledgeName) {
            this.knowledgeName = knowledgeName;
        }
    }
}
