package net.fenrezo.app.learnrecord.model;

/** The subject ids (comma separated) of the islands shown, for the prop shop. */
public class PopShopSubjectIdEvent {

    public String subjectIds;

    public PopShopSubjectIdEvent(String subjectIds) {
        this.subjectIds = subjectIds;
    }
}
