/*
 * Holds the data for creating or editing one homework question: its ids, type, text and
 * translation, an optional tape file, answer beans, attached resources, and two lists of string
 * ids slated for deletion. It is a plain Serializable holder with one getter and one setter per
 * field and no logic of its own. Each getter returns the stored reference, so a caller that
 * mutates a returned list changes this object's state.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.ui.question.AnswersBean;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and serialized copies
 * no longer load once fields or members change.
 */
public class M_CreateHomeWorkQuestion implements Serializable {
    private String queContentTrans;
    private String queId;
    private String wrappedQueId;
    private String lessonId;
    private String bookId;
    private String queType;
    private String queContent;
    /**
     * A single resource kept apart from the resources list, with its own accessors.
     */
    private M_Resource tapeFile;
    private List<AnswersBean> answers;
    private List<M_Resource> resources;
    /**
     * 已上传，并且是选择的，但是编辑题目时，需要删除
     */
    private List<String> delFile;
    /**
     * A string list kept alongside delFile, with its own accessors and no logic tying the two
     * together.
     */
    private List<String> delAnswer;

    public String getQueContentTrans() {
        return queContentTrans;
    }

    public void setQueContentTrans(String queContentTrans) {
        this.queContentTrans = queContentTrans;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getWrappedQueId() {
        return wrappedQueId;
    }

    public void setWrappedQueId(String wrappedQueId) {
        this.wrappedQueId = wrappedQueId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getQueType() {
        return queType;
    }

    public void setQueType(String queType) {
        this.queType = queType;
    }

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public M_Resource getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(M_Resource tapeFile) {
        this.tapeFile = tapeFile;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    public List<M_Resource> getResources() {
        return resources;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public List<String> getDelFile() {
        return delFile;
    }

    public void setDelFile(List<String> delFile) {
        this.delFile = delFile;
    }

    public List<String> getDelAnswer() {
        return delAnswer;
    }

    public void setDelAnswer(List<String> delAnswer) {
        this.delAnswer = delAnswer;
    }
}
