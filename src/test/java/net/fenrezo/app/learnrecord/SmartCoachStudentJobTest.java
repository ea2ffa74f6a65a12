package net.fenrezo.app.learnrecord;

import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.find;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.started;
import static net.fenrezo.app.learnrecord.LearnRecordTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.learnrecord.activity.SelectRoleActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.fragment.PropBagFragment;
import net.fenrezo.app.learnrecord.fragment.PropShopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The child's own smart-coaching jobs, logged in with the child's account: the props and role of
 * the endless land ("smartCoach/endLessLand/firstPage").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SmartCoachStudentJobTest {
    private LearnRecordTestSupport mTest;

    @Before
    public void setUp() throws Exception {
        mTest = new LearnRecordTestSupport().loginStudent();
    }

    @After
    public void tearDown() {
        mTest.stop();
    }

    @Test
    public void childChoosesARoleAndBuysAPropWithClouds() throws Exception {
        SmartCoachPropActivity land = mTest.open("smartCoach/endLessLand/firstPage");
        // no role yet: the role choice opens once the entry's clouds have parted
        waitFor(() -> shadowOf(land).peekNextStartedActivity() != null);
        SelectRoleActivity role = started(land);
        // the roles come with the server's image list
        waitFor(() -> field(role, "mFemaleImage") != null);
        role.findViewById(R.id.rb_selectRole_female).performClick();
        role.findViewById(R.id.tv_smartCoach_begin).performClick();
        waitFor(role::isFinishing);
        assertEquals("role/girl.png", mTest.server.server.store().object("userImages").getJSONObject("stu1").getString("icon"));

        // the shop lists the props of the child's subjects; one exchange card for 15 of its 60 clouds
        ((ViewGroup) land.findViewById(R.id.ll_smartCoach_container)).getChildAt(SmartCoachPropActivity.POSITION_PROP_SHOP).performClick();
        waitFor(() -> find(land.getWindow().getDecorView(), "复活卡") != null);
        View row = find(fragment(land, PropShopFragment.class).getView(), "换题卡");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_cropBag_payFlower).performClick();
        PopupWindow buy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        buy.getContentView().findViewById(R.id.tv_getBonus).performClick();
        waitFor(() -> !buy.isShowing());
        assertEquals(45, mTest.server.server.store().object("cloudBalances").getIntValue("stu1"));

        // the bag holds it
        ((ViewGroup) land.findViewById(R.id.ll_smartCoach_container)).getChildAt(SmartCoachPropActivity.POSITION_PROP_BAG).performClick();
        View bag = fragment(land, PropBagFragment.class).getView();
        waitFor(() -> find(bag, "已拥有：1") != null);
        assertTrue(find(bag, "换题卡") != null);
    }

    private static Fragment fragment(SmartCoachPropActivity land, Class<? extends Fragment> type) {
        for (Fragment fragment : land.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
