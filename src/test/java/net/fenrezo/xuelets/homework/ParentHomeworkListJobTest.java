package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;
import net.fenrezo.xuelets.homework.activity.StudentIndexWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The child's homework list (parent): coachTask/workInfos fills the list with the class's homework;
 * its 已完成作业 list has only the handed-in ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ParentHomeworkListJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsParent();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    @Test
    public void listsTheChildsHomework() throws Exception {
        ParentHomeWorkActivity activity = openList();
        final RecyclerView list = findRecycler(activity.findViewById(R.id.rv_un_do_recycle));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        // newest first: hw2 was published a day after hw1
        TextView unit = list.getChildAt(0).findViewById(R.id.tv_unit_name_work_info);
        assertEquals("两位数乘法口算", unit.getText().toString());
    }

    @Test
    public void theChildsHomeworkTabListsEachHomeworkOnceUnderItsDate() throws Exception {
        mEnv.login("student01", "xs2024xm");
        StudentIndexWorkActivity activity = Robolectric.buildActivity(StudentIndexWorkActivity.class,
                TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList")).setup().get();
        final RecyclerView list = findRecycler(activity.findViewById(R.id.lv_work_list));
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // the class's homework and smart homework, the ended ones fetched as its history
        int stored = mEnv.test.server.store().findAll("homework", "classId", "cls1").size()
                + mEnv.test.server.store().findAll("smartWorks", "classId", "cls1").size();
        HomeworkTestEnv.waitUntil(() -> adapter.getData().size() >= stored);
        assertEquals(stored, adapter.getData().size());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        View hw1 = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView unit = list.getChildAt(i).findViewById(R.id.tv_unit_name_work_info);
            hw1 = unit != null && "第三单元生字练习".equals(unit.getText().toString()) ? list.getChildAt(i) : hw1;
        }
        // published 2024-03-04 08:00 (data.json), the oldest
        assertEquals("2024年\n3月4日", ((TextView) hw1.findViewById(R.id.tv_week_work_info)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theChildsHomeworkTabOffersItsFilterOnceAndNoAssignEntries() throws Exception {
        mEnv.login("student01", "xs2024xm");
        StudentIndexWorkActivity activity = Robolectric.buildActivity(StudentIndexWorkActivity.class,
                TeacherHomeworkJobTest.route("homeWork/studentHomeWorkList")).setup().get();
        final RecyclerView list = findRecycler(activity.findViewById(R.id.lv_work_list));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        // the teacher's assign entries are not the child's
        for (String entry : new String[]{"AI堂堂清", "同步题库", "翻转课堂", "教辅作业"}) {
            assertTrue(entry, TeacherHomeworkJobTest.showing(activity, entry).isEmpty());
        }
        net.fenrezo.xuelejz.AppJobs.tap(TeacherHomeworkJobTest.onlyShown(activity, "筛选"));
        assertEquals(net.fenrezo.xuelets.homework.activity.HomeworkFilterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theDoneListShowsOnlyTheHandedInHomework() throws Exception {
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw2");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        ParentHomeWorkActivity pending = openList();
        pending.findViewById(R.id.title_right_text).performClick();
        ParentHomeWorkActivity done = Robolectric.buildActivity(ParentHomeWorkActivity.class,
                shadowOf(pending).getNextStartedActivity()).setup().get();
        final RecyclerView list = findRecycler(done.findViewById(R.id.rv_un_do_recycle));
        // the server's answer (a list kept from before may show first)
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && units(list).contains("两位数乘法口算;") && !units(list).contains("第三单元生字练习"));
        String units = units(list);
        // hw2 handed in; hw1 (not handed in) is left out
        assertTrue(units.contains("两位数乘法口算;"));
        assertFalse(units.contains("第三单元生字练习"));
    }

    /** The unit names of the list's rows once laid out. */
    private static String units(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        StringBuilder units = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView unit = list.getChildAt(i).findViewById(R.id.tv_unit_name_work_info);
            units.append(unit == null ? "" : unit.getText() + ";");
        }
        return units.toString();
    }

    /** The child's homework list, as the main screen's 全部作业 opens it (route homeWork/homeworkParentList). */
    static ParentHomeWorkActivity openList() {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        XLRouteHelper.want("homeWork/homeworkParentList").param("IS_COMPLETE", "0").go(host);
        return Robolectric.buildActivity(ParentHomeWorkActivity.class, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Taps the laid-out row of the homework list (of the id) whose unit name is unit, once it shows: the screen it opens. */
    static android.content.Intent tapRow(android.app.Activity screen, int listId, String unit) throws Exception {
        final RecyclerView list = findRecycler(screen.findViewById(listId));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && units(list).contains(unit + ";"));
        // The list binds in steps (its cached rows, the current page, the history page after it):
        // a tap on rows laid out before the last step opens the homework now at that row's place.
        // So the tap comes once every answer is in, on rows laid out from the data they then hold.
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        assertTrue(unit + " left the list once its answers were in", units(list).contains(unit + ";"));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_unit_name_work_info);
            if (name != null && unit.contentEquals(name.getText())) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
