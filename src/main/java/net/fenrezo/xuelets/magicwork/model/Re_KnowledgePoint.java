/*
 * Holds knowledge-point data: class info, a list of QuestionListBean questions and a list of
 * QTagListBean tags, with an error message. Only QuestionListBean does any work:
 * getQueContentWithAnswers builds an HTML string from a question's content and, for qType "11" or
 * "12", its answer options with letters. QTagListBean only stores tag texts.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.question.M_Question;

// 获取知识点信息
public class Re_KnowledgePoint extends RE_Result implements Serializable {
    private String errorMessage;
    private List<M_ClassInfo> classInfoList;
    private List<QuestionListBean> questionList;
    private List<QTagListBean> qTagList;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public List<M_ClassInfo> getClassInfoList() {
        return classInfoList;
    }

    public void setClassInfoList(List<M_ClassInfo> classInfoList) {
        this.classInfoList = classInfoList;
    }

    public List<QuestionListBean> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<QuestionListBean> questionList) {
        this.questionList = questionList;
    }

    public List<QTagListBean> getQTagList() {
        return qTagList;
    }

    public void setQTagList(List<QTagListBean> qTagList) {
        this.qTagList = qTagList;
    }

    /**
     * The answers list feeds getQueContentWithAnswers, and its order decides each option's letter.
     */
    public static class QuestionListBean {
        private String questionId;
        private String qType;
        private String content;
        private String solutionId;
        private String solution;
        private String videoUrl;
        private String sort;
        private String parentId;
        private List<M_Question.AnswersEntity> answers;

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getQType() {
            return qType;
        }

        public void setQType(String qType) {
            this.qType = qType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSolutionId() {
            return solutionId;
        }

        public void setSolutionId(String solutionId) {
            this.solutionId = solutionId;
        }

        public String getSolution() {
            return solution;
        }

        public void setSolution(String solution) {
            this.solution = solution;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public List<M_Question.AnswersEntity> getAnswers() {
            return answers;
        }

        public void setAnswers(List<M_Question.AnswersEntity> answers) {
            this.answers = answers;
        }

        /**
         * Starts from content (a null content appends the text "null", as StringBuilder does),
         * then for qType "11" or "12" adds each option on its own line after a <br/>, lettered A,
         * B, C and so on by index. Options that CommonUtil.isNotZero reports as correct get a
         * colored font tag; the others get the plain letter. Any other qType returns only the
         * content, and placeholders are replaced over the whole string as the last step.
         */
        public String getQueContentWithAnswers() {
            StringBuilder temp = new StringBuilder();
            temp.append(content);
            if ("11".equals(qType) || "12".equals(qType)) {
                if (answers != null && answers.size() > 0) {
                    for (int i = 0; i < answers.size(); i++) {
                        temp.append("<br/>");
                        M_Question.AnswersEntity answersEntity = answers.get(i);
                        // For a correct option with no img tag, the letter and the content share
                        // one font tag; with an img tag the font tag closes after the letter, so
                        // the image sits outside it. Example: at i = 1 a correct text option "x"
                        // gives the font tag, the letter B, a wide space and x, then "</font>".
                        if (CommonUtil.isNotZero(answersEntity.getIsCorrect())) {
                            // The content is lowercased only for the search, so "<IMG" and "<img"
                            // both count, while the appended text keeps its original case.
                            if (answersEntity.getAnswerContent().toLowerCase().indexOf("<img") >= 0) {
                                temp.append(String.format("%s　", "<font color=\"#23c865\" >" + ((char) (65 + i)))).append("</font>");
                                temp.append(answersEntity.getAnswerContent());
                            } else {
                                temp.append(String.format("%s　", "<font color=\"#23c865\" >" + ((char) (65 + i))))
                                        .append(answersEntity.getAnswerContent())
                                        .append("</font>");
                            }
                        } else {
                            // Formats the char with %c: index 0 gives "A" and a wide space, index
                            // 3 gives "D" and a wide space.
                            temp.append(String.format("%c　", (char) (65 + i)));
                            temp.append(answersEntity.getAnswerContent());
                        }
                    }
                }
            }
            // blank-space placeholders are replaced with underscores
            return temp.toString().replaceAll("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]", "____");
        }
    }

    /**
     * tUrl's accessors are gettUrl and settUrl while the other fields use getT..., so under the
     * JavaBeans naming rule this property is "tUrl" and the others "TDescription", "TPath" and so
     * on; the field PathName maps to property "pathName". Anything that binds by name must use
     * these exact spellings.
     */
    public static class QTagListBean {
        private String tDescription;
        private String referenceCount;
        private String tPath;
        private String tName;
        private String tId;
        private String tSort;
        private String tUrl;
        private String PathName;

        public String gettUrl() {
            return tUrl;
        }

        public void settUrl(String tUrl) {
            this.tUrl = tUrl;
        }

        public String getTDescription() {
            return tDescription;
        }

        public void setTDescription(String tDescription) {
            this.tDescription = tDescription;
        }

        public String getReferenceCount() {
            return referenceCount;
        }

        public void setReferenceCount(String referenceCount) {
            this.referenceCount = referenceCount;
        }

        public String getTPath() {
            return tPath;
        }

        public void setTPath(String tPath) {
            this.tPath = tPath;
        }

        public String getTName() {
            return tName;
        }

        public void setTName(String tName) {
            this.tName = tName;
        }

        public String getTId() {
            return tId;
        }

        public void setTId(String tId) {
            this.tId = tId;
        }

        public String getTSort() {
            return tSort;
        }

        public void setTSort(String tSort) {
            this.tSort = tSort;
        }

        public String getPathName() {
            return PathName;
        }

        public void setPathName(String pathName) {
            PathName = pathName;
        }
    }
}
