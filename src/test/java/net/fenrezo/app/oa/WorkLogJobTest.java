package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.oa.activity.LogEditActivity;
import net.fenrezo.app.oa.view.LogEditInputItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Work logs: a teacher writes a daily log on "oa/logEdit"; it goes to the receivers of the last
 * log and keeps what was written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class WorkLogJobTest {
    private OaTestSupport mOa;

    @Before
    public void setUp() throws Exception {
        mOa = new OaTestSupport().login("teacher01", "js2024lj");
        // The daily log the teacher sent before went to the head teacher tch2.
        JSONArray last = new JSONArray();
        last.add("tch2");
        mOa.server.server.store().object("oaLastReceivers").put("tch1/1", last);
    }

    @After
    public void tearDown() {
        mOa.stop();
    }

    @Test
    public void dailyLogGoesToTheLastReceivers() throws Exception {
        LogEditActivity edit = mOa.open("oa/logEdit", "PARAM_TYPE", "1");
        View commit = edit.findViewById(R.id.title_right_text);
        OaTestSupport.waitFor(() -> commit.getVisibility() == View.VISIBLE);
        LogEditInputItemView done = edit.findViewById(R.id.fl_oaLog_editInputItemOne).findViewById(R.id.logitem_oaLog_edit);
        done.getEtContent().setText("完成三年级期中试卷讲评");
        edit.onClick(commit);
        OaTestSupport.waitFor(() -> mOa.server.server.store().list("oaLogs").size() == 1);

        JSONObject log = mOa.server.server.store().list("oaLogs").getJSONObject(0);
        assertEquals("tch1", log.getString("userId"));
        assertEquals("[\"tch2\"]", log.getJSONArray("receivers").toJSONString());
        assertEquals("完成三年级期中试卷讲评", log.getString("workDone"));
    }
}
