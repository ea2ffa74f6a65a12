/*
 * Checks three model rules on objects built in the test, with no server or screen: the edge flags
 * and group ids that dealData gives each unit's lessons, the lookup of one question's right
 * answers in a parsed result, and the order of score rows. The first two build their models with
 * fastjson from inline JSON. The third fills in the score field by hand and sorts with
 * Collections.sort, so the bean's own compareTo decides the order.
 */
package net.fenrezo.xuelets.magicwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;
import net.fenrezo.xuelets.magicwork.model.M_StatisticsEntity;
import net.fenrezo.xuelets.magicwork.model.M_SyncClassScoreDtosBean;
import net.fenrezo.xuelets.magicwork.model.RE_MagicResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the lesson list, the score rows and the result screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class MagicModelRulesTest {

    @Test
    public void lessonsTakeTheirUnitsNameGroupAndEdges() {
        // Three units: one with three lessons, one with a single lesson, and one with no
        // unitNumList at all, so dealData must cope with a unit that has no lessons.
        M_StatisticsEntity statistics = JSON.parseObject("{\"unitList\":["
                + "{\"unitName\":\"第一单元\",\"unitNumList\":[{\"lessonId\":\"a\"},{\"lessonId\":\"b\"},{\"lessonId\":\"c\"}]},"
                + "{\"unitName\":\"第二单元\",\"unitNumList\":[{\"lessonId\":\"d\"}]},"
                + "{\"unitName\":\"空单元\"}]}", M_StatisticsEntity.class);
        // dealData sets every flag and name read below, so it must run before any of them is read;
        // right after parsing they are unset.
        statistics.dealData();
        List<M_StatisticsEntity.UnitNumListBean> first = statistics.unitList.get(0).unitNumList;
        // The middle lesson, not the first, reads its unit's name, so every lesson gets the name
        // and not only an edge.
        assertEquals("第一单元", first.get(1).getUtName());
        assertTrue(first.get(0).isFirst && !first.get(0).isLast);
        assertTrue(!first.get(1).isFirst && !first.get(1).isLast);
        // A last lesson among three is not isOnlyOne; only a one-lesson unit is, as the next
        // lesson shows.
        assertTrue(first.get(2).isLast && !first.get(2).isOnlyOne);
        M_AppCenterUnitLessonInfo only = statistics.unitList.get(1).unitNumList.get(0);
        assertTrue(only.isOnlyOne);
        assertEquals("第二单元", only.unitName);
        // Lessons of different units get different group ids, so the last of the first unit does
        // not share a group with the second unit's only lesson.
        assertFalse(first.get(2).iGroupId == only.iGroupId);
    }

    @Test
    public void rightAnswersAreLookedUpPerQuestion() {
        RE_MagicResult result = JSON.parseObject("{\"magicResult\":{\"questionRightAnswerList\":["
                + "{\"questionId\":\"q1\",\"answerIds\":[\"q1a\"]},{\"questionId\":\"q2\",\"answerIds\":[\"q2b\",\"q2c\"]}]}}",
                RE_MagicResult.class);
        assertEquals(Collections.singletonList("q1a"), result.getMagicResult().getQuestionRightAnswerList("q1"));
        assertEquals(2, result.getMagicResult().getQuestionRightAnswerList("q2").size());
        // An id absent from the list gives an empty list, not null, so callers can iterate it
        // without a check.
        assertTrue(result.getMagicResult().getQuestionRightAnswerList("q9").isEmpty());
    }

    @Test
    public void scoreLevelsSortFromLowToHigh() {
        List<M_SyncClassScoreDtosBean> list = new ArrayList<>();
        for (String score : new String[]{"10", "6", "8"}) {
            M_SyncClassScoreDtosBean bean = new M_SyncClassScoreDtosBean();
            bean.score = score;
            list.add(bean);
        }
        // String order would put "10" before "6"; the expected 6, 8, 10 shows the scores compare
        // as numbers, from low to high.
        Collections.sort(list);
        assertEquals("6", list.get(0).score);
        assertEquals("10", list.get(2).score);
    }
}
