package net.fenrezo.xuelets.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelets.homework.activity.ParentHomeWorkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The child's homework list (parent): coachTask/workInfos fills the list with the class's homework. */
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
        TextView unit = list.getChildAt(0).findViewById(R.id.tv_unit_name_work_info);
        assertEquals("第三单元生字练习", unit.getText().toString());
    }

    /** The child's homework list, as the main screen's 全部作业 opens it (route homeWork/homeworkParentList). */
    static ParentHomeWorkActivity openList() {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        XLRouteHelper.want("homeWork/homeworkParentList").param("IS_COMPLETE", "0").go(host);
        return Robolectric.buildActivity(ParentHomeWorkActivity.class, org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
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
