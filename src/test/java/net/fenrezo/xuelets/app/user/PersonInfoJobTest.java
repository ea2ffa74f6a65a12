package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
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

/** Edit my profile: the profile page shows the server's contact info, and a change is stored. */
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
}
