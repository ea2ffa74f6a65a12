package net.fenrezo.xuelets.app.user;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.app.user.personinfo.activity.ContactInfoModifyActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Edit my profile (我的 → 个人资料): the profile page shows the server's contact info, and a changed name (typed and
 * saved with the bar's 保存) and gender (picked from the menu) are stored.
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
        PersonInformationActivity activity = AppJobs.myTabRow("个人资料", PersonInformationActivity.class);
        final TextView name = activity.findViewById(R.id.tv_name);
        UserJobs.await(() -> name.length() > 0);
        assertEquals("王丽", name.getText().toString());
        assertEquals("par1", ((TextView) activity.findViewById(R.id.tv_xlnum)).getText().toString());
        // 王丽 is stored female ("2")
        assertEquals("女", ((TextView) activity.findViewById(R.id.tv_gender)).getText().toString());

        activity.findViewById(R.id.container_name).performClick();
        ContactInfoModifyActivity edit = Robolectric.buildActivity(ContactInfoModifyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.count_manager_sign)).setText("王丽华");
        edit.findViewById(R.id.title_right_text).performClick();
        UserJobs.await(() -> "王丽华".equals(mServer.server.store().user("par1").getString("username")));
        assertEquals("王丽华", mServer.server.store().user("par1").getString("username"));

        activity.findViewById(R.id.container_gender).performClick();
        // The name's saving dialog may still be the latest one: wait for the menu that offers 男.
        View[] male = new View[1];
        UserJobs.await(() -> ShadowDialog.getLatestDialog() != null
                && (male[0] = shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "男")) != null);
        male[0].performClick();
        UserJobs.await(() -> "男".contentEquals(((TextView) activity.findViewById(R.id.tv_gender)).getText()));
        // stored as the other answers read it: "1" male
        assertEquals("1", mServer.server.store().user("par1").getString("sex"));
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
}
