package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.oa.activity.CheckOnActivity;
import net.fenrezo.app.oa.activity.OACheckSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Staff clock-in: "oa/dailyAttence" takes the location fix and clocks the teacher in on the
 * server, which keeps the day's record with the place; "oa/checkSetting" sets the work days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ClockInJobTest {
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.155070);
        here.setLatitude(30.274085);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void teacherClocksInAtTheSchoolPlace() throws Exception {
        CheckOnActivity checkOn = mOa.open("oa/dailyAttence");
        View button = checkOn.findViewById(R.id.view_check_on_btn);
        OaTestSupport.waitFor(button::isShown);
        button.performClick();
        JSONObject records = mOa.server.server.store().object("oaCheckRecords");
        OaTestSupport.waitFor(() -> !records.isEmpty() && records.values().iterator().next().toString().contains("checkInDatetime"));
        assertEquals(1, records.size());
        JSONObject record = (JSONObject) records.values().iterator().next();
        assertTrue(records.keySet().iterator().next().startsWith("tch1/"));
        assertEquals("120.155070,30.274085", record.getString("checkInDesc"));
    }

    @Test
    public void theHeadAddsSaturdayToTheWorkDays() throws Exception {
        OACheckSettingActivity rules = mOa.open("oa/checkSetting");
        OaTestSupport.waitFor(() -> OaTestSupport.shows(rules, "17:30"));
        ViewGroup week = rules.findViewById(R.id.fl_oaSetting_weekList);
        week.getChildAt(6).performClick();
        // The screen sends the work days a second after the last tap.
        OaTestSupport.waitFor(() -> "0111111".equals(mOa.server.server.store().object("oaCheckRule").getString("workingDays")));

        assertEquals("0111111", mOa.server.server.store().object("oaCheckRule").getString("workingDays"));
    }
}
