/*
 * Lets a question-library view ask its host for the loaded units and the chosen lesson, either of
 * which may be null, and report lesson-selection taps.
 */
package net.fenrezo.xuelets.homework.interfaces;

import android.support.annotation.Nullable;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;

public interface IQuesLibContainer {
    @Nullable
    RE_GetUnits getUnits();
    @Nullable
    M_Lesson getSelectLesson();

    void onSelectLessonClick();

}
