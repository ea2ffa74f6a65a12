package net.fenrezo.commons.resourceselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.commons.resourceselect.activity.ResourceSelectActivity;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pick media: ResourceSelectHelper asks for storage, then opens ResourceSelectActivity on the
 * image picker with the requested count.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceSelectJobTest {

    @Before
    public void setUp() {
        XLApp.init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void imageSelectOpensThePickerOnItsImages() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ResourceSelectHelper.showImageSelect(host, host.getWindow().getDecorView(), 7, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ResourceSelectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getIntExtra("PARAM_MAX_COUNT", 0));

        ResourceSelectActivity picker = Robolectric.buildActivity(ResourceSelectActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean imagePage = false;
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            imagePage |= fragment instanceof ImageSelectFragment;
        }
        assertTrue(imagePage);
        assertEquals(0, picker.getSelectedCount());
    }
}
