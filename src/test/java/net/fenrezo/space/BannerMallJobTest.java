package net.fenrezo.space;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
 * The banner mall's job from its screen against the stand-in server: the store lists the banners
 * a space's cover may be bought with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class BannerMallJobTest {
    private SpaceTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SpaceTestServer.startLoggedIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void bannerMallListsTheStoresBanners() throws Exception {
        // As a portrait screen of the app does on its start: the density that dip2px reads.
        android.app.Activity portrait = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        portrait.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        net.fenrezo.android.common.tools.DisplayUtil.adaptScreen4VerticalSlide(portrait);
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
