package net.fenrezo.xuelejz.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.AddChildrenActivity;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.view.ChildSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** My tab: the header's child row switches the current child; its add entry opens add-a-child. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyTabJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        InfoJobs.login("parent01", "xl2024jz");
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void childRowSwitchesAndAddOpensAddAChild() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainMyInfoFragment tab = MainMyInfoFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        InfoJobs.await(() -> host.findViewById(R.id.ll_roles_my_info) != null);
        LinearLayout children = host.findViewById(R.id.ll_roles_my_info);
        InfoJobs.await(() -> children.getChildCount() == 2);
        assertEquals(2, children.getChildCount());
        assertEquals("stu1", LoginManager.getInstance().getChildrenStudentId());

        ChildSelectView second = (ChildSelectView) children.getChildAt(1);
        second.performClick();
        InfoJobs.await(() -> "stu2".equals(LoginManager.getInstance().getChildrenStudentId()));
        assertEquals("stu2", LoginManager.getInstance().getChildrenStudentId());

        host.findViewById(R.id.tv_add_children).performClick();
        assertEquals(AddChildrenActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
