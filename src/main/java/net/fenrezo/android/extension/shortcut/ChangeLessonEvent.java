/*
 * Immutable event carrying the lesson picked in SelectLessonActivity, posted on the event bus when
 * that lesson is clicked.
 */
package net.fenrezo.android.extension.shortcut;

import android.support.annotation.NonNull;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;

/**
 * 切换知识点事件
 */
public class ChangeLessonEvent {
    @NonNull
    public final M_Lesson selectLesson;

    public ChangeLessonEvent(@NonNull M_Lesson selectLesson) {
        this.selectLesson = selectLesson;
    }
}
