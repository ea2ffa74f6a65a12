/*
 * Tests LessonHelper's static helpers on units and lessons built in memory. flatMapLesson turns
 * the units into one lesson list that marks unit starts and the chosen lesson, and clearUserSelect
 * and findLesson then work on that list.
 */
package net.fenrezo.android.extension.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The flat lesson list of the quick menu's lesson picker, and choosing in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonHelperTest {

    /**
     * The lesson name is built from the id, so the id alone tells lessons apart in the assertions.
     */
    private static M_Lesson lesson(String id) {
        M_Lesson lesson = new M_Lesson();
        lesson.setLessonid(id);
        lesson.setLessonname("课时" + id);
        return lesson;
    }

    private static M_Unit unit(String id, M_Lesson... lessons) {
        M_Unit unit = new M_Unit();
        unit.setUnitid(id);
        unit.setUnitname("单元" + id);
        // Copied into an ArrayList so the unit holds a modifiable list rather than the fixed-size
        // view from Arrays.asList.
        unit.setLessons(new ArrayList<>(Arrays.asList(lessons)));
        return unit;
    }

    @Test
    public void flattensUnitsMarkingUnitStartsAndTheSelectedLesson() {
        List<M_Lesson> list = LessonHelper.flatMapLesson(Arrays.asList(
                unit("u1", lesson("a"), lesson("B")), unit("u2"), unit("u3", lesson("c"))), "b");

        // u2 has no lessons and adds nothing, so u1's two lessons and u3's one give 3.
        assertEquals(3, list.size());
        assertEquals("单元u1", list.get(0).getUnitName());
        // Only each unit's first lesson carries the unit's name; u1's second lesson has none.
        assertNull(list.get(1).getUnitName());
        assertEquals("单元u3", list.get(2).getUnitName());
        assertEquals("u3", list.get(2).unitId);
        // the id matches ignoring case
        assertTrue(list.get(1).isSelect);
        assertFalse(list.get(0).isSelect);
        // An empty unit list gives null, not an empty list.
        assertNull(LessonHelper.flatMapLesson(new ArrayList<M_Unit>(), "a"));
    }

    @Test
    public void choosingALessonClearsTheOthersAndFindIgnoresCase() {
        List<M_Lesson> list = LessonHelper.flatMapLesson(Arrays.asList(unit("u1", lesson("a"), lesson("b"))), "a");
        // Choosing b has to clear the flag that flatMapLesson set on a from the "a" id.
        LessonHelper.clearUserSelect(list, list.get(1));

        assertFalse(list.get(0).isSelect);
        assertTrue(list.get(1).isSelect);
        assertSame(list.get(1), LessonHelper.findLesson("B", list));
        // Neither an unknown id nor an empty id finds a lesson.
        assertNull(LessonHelper.findLesson("x", list));
        assertNull(LessonHelper.findLesson("", list));
    }
}
