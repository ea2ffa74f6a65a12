package net.fenrezo.android.common.event;

/**
 * Posted after a practice changes the app-centre data of a subject.
 */
public class AppCenterRefreshEvent {
    public String subjectId;

    public AppCenterRefreshEvent(String subjectId) {
        this.subjectId = subjectId;
    }
}
