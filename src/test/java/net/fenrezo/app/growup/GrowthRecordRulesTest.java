/*
 * Checks the growth record's rules in two ways. It calls the growth API against a test server that
 * is started logged in before each test and stopped after it. It also drives the list helper and
 * the calendar card directly. The call helper idles until a callback fires, then returns the
 * result or fails with the server's message, while failure returns that message. Timeline paging,
 * delete rights, health units, id-based list updates and month sliding are checked against the
 * server's starting data.
 */
package net.fenrezo.app.growup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordListDTO;
import net.fenrezo.app.growup.model.LastHealth;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.util.IndexGroupUpDataHelper;
import net.fenrezo.app.growup.view.calendar.CalendarCard;
import net.fenrezo.app.oa.view.calendar.CustomDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The rules the growth record rests on: paging the timeline by the last log's time, who may delete
 * a log or a comment, the units health values travel in, the list helper's updates by id, and the
 * calendar's months.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class GrowthRecordRulesTest {
    private GrowupTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = GrowupTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theNextPageStartsBeforeTheLastLogShownAndTheFilterKeepsItsKinds() throws Exception {
        IndexGroupUpDataHelper helper = new IndexGroupUpDataHelper();
        // The first page passes no time cursor, and with the last argument "1" it returns all
        // three of stu1's starting logs. Below, "6" narrows the same call to the height log alone.
        helper.refreshComplete(call(GrownUpApi.ready.getUserGrowingList(null, "stu1", null, "1")).logs);
        assertEquals(3, helper.getGrowRecordDTOs().size());

        // The second log's createTime is passed as the cursor, so the next page holds only logs
        // created before it.
        helper.loadMoreGrowComplete(call(GrownUpApi.ready.getUserGrowingList(null, "stu1",
                String.valueOf(helper.getGrowRecordDTOs().get(1).createTime), "1")).logs);
        // only the oldest log lies before the second one; it is appended again after the three
        assertEquals(4, helper.getGrowRecordDTOs().size());
        // loadMoreGrowComplete appends the page as given and does not drop a log it already holds,
        // so the count grows from 3 to 4 with gl2 last.
        assertEquals("gl2", helper.getGrowRecordDTOs().get(3).id);

        List<GrowRecordDTO> health = call(GrownUpApi.ready.getUserGrowingList(null, "stu1", null, "6")).logs;
        assertEquals(1, health.size());
        assertEquals(102, health.get(0).type);
    }

    @Test
    public void onlyTheAuthorMayDeleteALogOrAComment() throws Exception {
        // gl3 and comment gc1 were posted by someone other than the logged-in parent, so the
        // server refuses both and names the rule.
        assertEquals("只能删除自己发布的记录", failure(GrownUpApi.ready.delLog("stu1", "gl3")));
        assertEquals("只能删除自己的评论", failure(GrownUpApi.ready.delComment("gl1", "gc1")));

        // gl1 is the parent's own log, so deleting it succeeds and removes it from the store, and
        // asking for its detail afterwards fails with the deleted message.
        call(GrownUpApi.ready.delLog("stu1", "gl1"));
        assertNull(mServer.server.store().find("growLogs", "id", "gl1"));
        assertEquals("这条记录已被删除", failure(GrownUpApi.ready.getUserGrowingDteail("stu1", "gl1")));
    }

    @Test
    public void healthValuesTravelInMillimetresAndGramsAndEmptyOnesAreRefused() throws Exception {
        String child = LoginManager.getInstance().getChildrenStudentId();
        // Arguments are child, health type, value, bedtime and wake time. Type 2 sends a weight of
        // 40500, read back as 40.5, and type 1 a height of 1415, read back as 141.5. Type 3 sends
        // only the two times.
        call(GrownUpApi.ready.addHealth(child, 2, "40500", "", ""));
        call(GrownUpApi.ready.addHealth(child, 1, "1415", "", ""));
        call(GrownUpApi.ready.addHealth(child, 3, "", "21:30", "07:00"));

        LastHealth last = call(GrownUpApi.ready.getLastHealth(child));
        assertEquals("40.5", last.getWeight());
        assertEquals("141.5", last.getHeight());
        assertEquals("21:30", last.getNight());
        assertEquals("07:00", last.getMorming());
        // isReal is true once these three records are stored.
        assertTrue(last.isReal());

        // An empty weight and a sleep record without its bedtime are each refused, and the message
        // names what is missing.
        assertEquals("请输入体重", failure(GrownUpApi.ready.addHealth(child, 2, "", "", "")));
        assertEquals("请选择入睡和起床时间", failure(GrownUpApi.ready.addHealth(child, 3, "", "", "07:00")));
    }

    @Test
    public void theListHelperReplacesAndRemovesLogsByIdAndIgnoresUnknownOnes() {
        IndexGroupUpDataHelper helper = new IndexGroupUpDataHelper();
        // The logs arrive with createTime 3, 2, 1, and getTimeLine reports 1, the last log's
        // createTime.
        helper.refreshComplete(new ArrayList<>(Arrays.asList(log("a", 3), log("b", 2), log("c", 1))));
        assertEquals(1, helper.getTimeLine());

        GrowRecordDTO changed = log("b", 2);
        changed.jumpId = "new";
        // b is replaced by its changed copy, and x matches no id, so it changes nothing. Removing
        // a drops it, removing x does nothing, and b then c remain.
        helper.updateGrowRecordById(changed);
        helper.updateGrowRecordById(log("x", 9));
        helper.removeGrowRecordById("a");
        helper.removeGrowRecordById("x");

        assertEquals(2, helper.getGrowRecordDTOs().size());
        assertEquals("new", helper.getGrowRecordDTOs().get(0).jumpId);
        assertEquals("c", helper.getGrowRecordDTOs().get(1).id);
    }

    @Test
    public void theCalendarMovesAcrossTheYearAndReportsTheMonth() {
        final List<CustomDate> months = new ArrayList<>();
        // Only changeMonth is recorded, and each slide reports the first day of the month it moves
        // to.
        CalendarCard card = new CalendarCard(RuntimeEnvironment.getApplication(), new CalendarCard.OnCellClickListener() {
            @Override
            public void clickDate(CustomDate date) {
            }

            @Override
            public void changeDate(CustomDate date) {
            }

            @Override
            public void changeMonth(CustomDate date, boolean isClick) {
                months.add(date);
            }
        });
        // From 17 December 2025, one right slide crosses into January 2026, and two left slides
        // step back through December to November, so the year boundary is crossed both ways.
        card.setShowData(new CustomDate(2025, 12, 17));
        card.rightSlide();
        card.leftSlide();
        card.leftSlide();

        assertEquals(new CustomDate(2026, 1, 1), months.get(0));
        assertEquals(new CustomDate(2025, 12, 1), months.get(1));
        assertEquals(new CustomDate(2025, 11, 1), months.get(2));
        // parseFromString reads a full year-month-day string and returns null when the day is
        // missing.
        assertEquals(new CustomDate(2025, 11, 5), CustomDate.parseFromString("2025-11-05"));
        assertNull(CustomDate.parseFromString("2025-11"));
    }

    /**
     * Builds a bare log with only an id and a createTime, which is all the helper's id and time
     * handling needs.
     */
    private static GrowRecordDTO log(String id, long time) {
        GrowRecordDTO dto = new GrowRecordDTO();
        dto.id = id;
        dto.createTime = time;
        return dto;
    }

    /**
     * Sends the request and idles until either callback has fired. It then returns the result, or
     * fails the test with the server's error message.
     */
    private static <T> T call(XLCall<T> call) throws Exception {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        call.requestV2(new ReqCallBackV2<T>() {
            @Override
            public void onReqSuccess(T t) {
                result.set(t);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                error.set(errorMsg);
            }
        });
        GrowupTestServer.idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        return result.get();
    }

    /**
     * The counterpart of call for requests expected to fail. It returns the error message, or null
     * if the request succeeded instead, so the caller's assertEquals reports the mismatch.
     */
    private static String failure(XLCall<?> call) throws Exception {
        final AtomicReference<String> error = new AtomicReference<>();
        final AtomicReference<Object> result = new AtomicReference<>();
        ((XLCall<Object>) call).requestV2(new ReqCallBackV2<Object>() {
            @Override
            public void onReqSuccess(Object t) {
                result.set(t);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                error.set(errorMsg);
            }
        });
        GrowupTestServer.idleUntil(() -> result.get() != null || error.get() != null);
        return error.get();
    }
}
