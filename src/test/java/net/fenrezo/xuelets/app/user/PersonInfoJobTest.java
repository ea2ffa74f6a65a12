package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserInfoActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.UserSearchActivity;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_QueryUserDetails;
import net.fenrezo.xuelets.app.user.personinfo.model.RE_UpdateUserContactInfo;
import net.fenrezo.xuelets.app.user.personinfo.model.UserInfoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Edit my profile: the profile page shows the server's contact info, and a change is stored;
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
    public void profileShowsAndChangesTheGender() throws Exception {
        PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        final TextView name = activity.findViewById(R.id.tv_name);
        UserJobs.await(() -> name.length() > 0);
        assertEquals("王丽", name.getText().toString());
        assertEquals("par1", ((TextView) activity.findViewById(R.id.tv_xlnum)).getText().toString());

        final AtomicBoolean changed = new AtomicBoolean();
        new UserInfoModel().modifyGender("1", new ReqCallBack<RE_UpdateUserContactInfo>() {
            @Override
            public void onReqSuccess(RE_UpdateUserContactInfo result) {
                changed.set(true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        UserJobs.await(changed::get);

        assertEquals("1", mServer.server.store().user("par1").getString("sex"));
        assertEquals("王丽", mServer.server.store().user("par1").getString("username"));
    }

    @Test
    public void searchFindsUsersByNameAndOpensOne() throws Exception {
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_userSearch)).setText("王小");
        search.findViewById(R.id.tv_userSearch_search).performClick();
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) search.findViewById(R.id.recycler_userSearch)).getRecyclerView().getAdapter();
        UserJobs.await(() -> found.getData().size() == 2);
        assertEquals("王小明", ((RE_QueryUserDetails.UserInfoDTO) found.getData().get(0)).realName);

        found.getOnItemClickListener().onItemClick(found, null, 0);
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
        BaseQuickAdapter<?, ?> found = (BaseQuickAdapter<?, ?>)
                ((XLRecyclerView) search.findViewById(R.id.recycler_userSearch)).getRecyclerView().getAdapter();
        UserJobs.await(() -> found.getData().size() == 1);
        found.getOnItemClickListener().onItemClick(found, null, 0);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        ((ViewPager) profile.findViewById(R.id.vp_userInfo_viewPager)).setCurrentItem(1);
        UserJobs.await(() -> "阳光实验小学".equals(row(profile, 1)));
        assertEquals("三年级(2)班 等2个班级", row(profile, 2));
        assertEquals("男", row(profile, 3));
    }

    /** The value of a row of the profile page, or null before it is shown. */
    private static String row(UserInfoActivity profile, int index) {
        ViewGroup rows = profile.findViewById(R.id.ll_personInfo_rootView);
        return rows == null || rows.getChildCount() <= index ? null
                : ((TextView) rows.getChildAt(index).findViewById(R.id.tv_personInfoItem_content)).getText().toString();
    }
}
