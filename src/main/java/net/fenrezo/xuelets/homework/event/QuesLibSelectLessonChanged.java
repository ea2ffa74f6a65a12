package net.fenrezo.xuelets.homework.event;

/** The lesson chosen in the question library changed. */
public class QuesLibSelectLessonChanged {

    public String lessonId;

    public QuesLibSelectLessonChanged(String lessonId) {
        this.lessonId = lessonId;
    }
}
