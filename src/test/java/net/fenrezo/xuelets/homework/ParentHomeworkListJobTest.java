package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;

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
        ParentHomeWorkActivity activity = Robolectric.buildActivity(ParentHomeWorkActivity.class).setup().get();
        final RecyclerView list = findRecycler(activity.findViewById(R.id.rv_un_do_recycle));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        assertTrue(list.getAdapter().getItemCount() >= 2);
        TextView unit = list.getChildAt(0).findViewById(R.id.tv_unit_name_work_info);
        assertEquals("第三单元生字练习", unit.getText().toString());
    }

    @Test
    public void theDoneListShowsOnlyTheHandedInHomework() throws Exception {
        JSONObject handedIn = new JSONObject();
        handedIn.put("workId", "hw2");
        handedIn.put("studentId", "stu1");
        handedIn.put("submitStatus", 1);
        mEnv.test.server.store().list("homeworkSubmissions").add(handedIn);
        ParentHomeWorkActivity pending = Robolectric.buildActivity(ParentHomeWorkActivity.class).setup().get();
        pending.findViewById(R.id.title_right_text).performClick();
        ParentHomeWorkActivity done = Robolectric.buildActivity(ParentHomeWorkActivity.class,
                shadowOf(pending).getNextStartedActivity()).setup().get();
        final RecyclerView list = findRecycler(done.findViewById(R.id.rv_un_do_recycle));
        HomeworkTestEnv.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);

        StringBuilder units = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView unit = list.getChildAt(i).findViewById(R.id.tv_unit_name_work_info);
            units.append(unit == null ? "" : unit.getText() + ";");
        }
        // hw2 handed in; hw1 (not handed in) is left out
        assertTrue(units.toString().contains("两位数乘法口算;"));
        assertFalse(units.toString().contains("第三单元生字练习"));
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
