package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.personinfo.activity.ContactInfoModifyActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserInfoActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserSearchActivity;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Edit my profile: the profile page shows the server's contact info, and a changed name (typed and
 * saved with the bar's 保存) and gender (picked from the menu) are stored;
 * search users: a student's profile shows the school and class, a teacher's the classes taught.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class PersonInfoJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void profileShowsAndChangesTheNameAndGender() throws Exception {
        PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        UserJobs.await(() -> name.length() > 0);
        assertEquals("王丽", name.getText().toString());
        assertEquals("par1", ((TextView) activity.findViewById(R.id.tv_xlnum)).getText().toString());

        activity.findViewById(R.id.container_name).performClick();
        ContactInfoModifyActivity edit = Robolectric.buildActivity(ContactInfoModifyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.count_manager_sign)).setText("王丽华");
        edit.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(() -> "王丽华".equals(mServer.server.store().user("par1").getString("username")));
        assertEquals("王丽华", mServer.server.store().user("par1").getString("username"));

        activity.findViewById(R.id.container_gender).performClick();
        UserJobs.await(() -> ShadowDialog.getLatestDialog() != null);
        shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女").performClick();
        UserJobs.await(() -> "1".equals(mServer.server.store().user("par1").getString("sex")));
        assertEquals("1", mServer.server.store().user("par1").getString("sex"));
    }

    @Test
    public void searchFindsUsersByNameAndOpensOne() throws Exception {
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_userSearch)).setText("王小");
        search.findViewById(R.id.tv_userSearch_search).performClick();
        RecyclerView list = ((XLRecyclerView) search.findViewById(R.id.recycler_userSearch)).getRecyclerView();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) list.getAdapter();
        UserJobs.await(() -> found.getData().size() == 2 && UserJobs.row(list, 1) != null);
        assertEquals("王小明", ((RE_QueryUserDetails.UserInfoDTO) found.getData().get(0)).realName);

        UserJobs.row(list, 0).performClick();
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, info).setup().get();
        ((ViewPager) profile.findViewById(R.id.vp_userInfo_viewPager)).setCurrentItem(1);
        UserJobs.await(() -> "阳光实验小学".equals(row(profile, 0)));
        assertEquals("三年级(2)班", row(profile, 1));
    }

    @Test
    public void aTeacherFoundShowsTheClassesTaught() throws Exception {
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_userSearch)).setText("陈刚");
        search.findViewById(R.id.tv_userSearch_search).performClick();
        RecyclerView list = ((XLRecyclerView) search.findViewById(R.id.recycler_userSearch)).getRecyclerView();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>) list.getAdapter();
        UserJobs.await(() -> found.getData().size() == 1 && UserJobs.row(list, 0) != null);
        UserJobs.row(list, 0).performClick();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((ViewPager) profile.findViewById(R.id.vp_userInfo_viewPager)).setCurrentItem(1);
        UserJobs.await(() -> "阳光实验小学".equals(row(profile, 1)));
        assertEquals("三年级(2)班 等2个班级", row(profile, 2));
        assertEquals("男", row(profile, 3));
    }

    /** The shown view under root whose text is text. */
    private static View shownText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The value of a row of the profile page, or null before it is shown. */
    private static String row(UserInfoActivity profile, int index) {
        ViewGroup rows = profile.findViewById(R.id.ll_personInfo_rootView);
        return rows == null || rows.getChildCount() <= index ? null
                : ((TextView) rows.getChildAt(index).findViewById(R.id.tv_personInfoItem_content)).getText().toString();
    }
}
