/*
 * Static helpers for lesson lists built from units. They flatten units into one list while
 * stamping unit data and the chosen selection, move the selection mark within a list, look up a
 * lesson by id, and send the last lesson id through ExtensionApi without a callback.
 */
package net.fenrezo.android.extension.shortcut;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

public class LessonHelper {

    /**
     * 展开知识点并标记选择的知识点
     */
    public static List<M_Lesson> flatMapLesson(List<M_Unit> units, String selectedLessonId) {
        List<M_Lesson> lessonList;
        // Returns null, not an empty list, when there are no units. If no unit has lessons, the
        // result is an empty list.
        if (CommonUtil.isEmpty(units)) {
            return null;
        }

        lessonList = new ArrayList<>();
        for (M_Unit unit : units) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            for (int i = 0; i < unit.getLessons().size(); i++) {
                M_Lesson lessonsBean = unit.getLessons().get(i);
                // The lesson objects are changed in place and added as they are, so the units and
                // the result share them.
                lessonsBean.unitId = unit.getUnitid();
                lessonsBean.setUnitNameFromServer(unit.getUnitname());
                // Only matches are set to true, and a non-matching lesson keeps any isSelect it
                // already had. A null id marks none. Ids that repeat across units can mark more
                // than one lesson.
                if (selectedLessonId != null && CommonUtil.equalsIgnoreCase(lessonsBean.getLessonid(), selectedLessonId)) {
                    lessonsBean.isSelect = true;
                }

                // Only the first lesson of each unit gets setUnitName. For example, units with 3
                // and 2 lessons set it at positions 0 and 3 of the result.
                if (i == 0) {
                    lessonsBean.setUnitName(unit.getUnitname());
                }

                lessonList.add(lessonsBean);
            }
        }
        return lessonList;
    }

    /**
     * Clears isSelect on every lesson in data, then sets it on item, even if item is not in data.
     * It does nothing at all when data is empty.
     */
    public static void clearUserSelect(List<M_Lesson> data, M_Lesson item) {
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        for (M_Lesson lesson : data) {
            lesson.isSelect = false;
        }

        item.isSelect = true;
    }

    /**
     * Returns the first lesson whose id matches by equalsIgnoreCase. It returns null for an empty
     * id, an empty list or no match.
     */
    public static M_Lesson findLesson(String lessonId, List<M_Lesson> lessons) {
        if (TextUtils.isEmpty(lessonId)
                || CommonUtil.isEmpty(lessons)) {
            return null;
        }

        for (M_Lesson lesson : lessons) {
            if (CommonUtil.equalsIgnoreCase(lesson.getLessonid(), lessonId)) {
                return lesson;
            }
        }
        return null;
    }

    public static void setLastLessonId(String lessonId) {
        // Both request arguments are null, so the caller gets no callback with a result or an
        // error.
        ExtensionApi.ready
                .setLastLessonId(lessonId)
                .requestV2(null, null);
    }
}
