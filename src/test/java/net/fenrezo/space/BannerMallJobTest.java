package net.fenrezo.space;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import net.fenrezo.android.common.base.DeclaredOrientation;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.space.activity.BannerMallActivity;
import net.fenrezo.space.adapter.BannerStoreAdapter;
import net.fenrezo.space.model.re.RE_BannerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The banner mall's job from the user's own space against the stand-in server: its change-banner
 * button opens the store, which lists the banners a space's cover may be bought with. The screens
 * are portrait as the manifest declares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class BannerMallJobTest {
    private SpaceTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SpaceTestServer.startLoggedIn();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new DeclaredOrientation());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void bannerMallListsTheStoresBanners() throws Exception {
        // The own space's change-banner button opens the mall with the space's type and id
        // (SpaceMemberDetailActivity); the manifest's portrait applies as the screen starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerMallActivity.class);
        intent.putExtra(BannerMallActivity.PARAM_STYPE, "1");
        intent.putExtra(BannerMallActivity.PARAM_SPACEID, "sp1");
        BannerMallActivity mall = Robolectric.buildActivity(BannerMallActivity.class, intent).setup().get();
        Field field = BannerMallActivity.class.getDeclaredField("mStoreAdapter");
        field.setAccessible(true);
        final BannerStoreAdapter adapter = (BannerStoreAdapter) field.get(mall);
        SpaceTestServer.idleUntil(() -> adapter.getData().size() == 2);

        List<RE_BannerStore.WrapperBean.BannersBean> banners = adapter.getData();
        assertEquals(2, banners.size());
        assertEquals("春日花园", banners.get(0).getBannerName());
        assertEquals("bn2", banners.get(1).getBannerId());
    }
}
