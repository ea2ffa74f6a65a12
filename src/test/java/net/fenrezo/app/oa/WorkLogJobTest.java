package net.fenrezo.app.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.activity.LogDetailActivity;
import net.fenrezo.app.oa.activity.LogEditActivity;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.view.LogEditInputItemView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Work logs: a teacher writes a daily log on "oa/logEdit"; it goes to the receivers of the last
 * log and keeps what was written. A received log is read on "oa/logDetail" and forwarded.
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

    @Test
    public void aReceivedLogIsForwardedToAnotherColleague() throws Exception {
        JSONObject log = new JSONObject(true);
        log.put("id", "log9");
        log.put("userId", "tch2");
        log.put("logType", 1);
        log.put("beginDate", System.currentTimeMillis());
        log.put("endDate", System.currentTimeMillis());
        log.put("createTime", System.currentTimeMillis());
        log.put("workDone", "批改四年级数学作业");
        log.put("receivers", new JSONArray(new ArrayList<Object>(Collections.singletonList("tch1"))));
        log.put("readBy", new JSONArray());
        mOa.server.server.store().list("oaLogs").add(log);
        // As the received-logs list opens it (mode 1): forwarding is its one menu option.
        LogDetailActivity detail = mOa.open("oa/logDetail", "param_log_id", "log9", "param_log_type", "1", "param_log_mode", "1");
        View menu = detail.findViewById(R.id.title_right_image);
        OaTestSupport.waitFor(() -> menu.getVisibility() == View.VISIBLE);
        menu.performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(net.fenrezo.android.common.R.id.lv_pop_menu_list);
        options.performItemClick(null, 0, 0);

        ApproveSelectPersonActivity select = Robolectric.buildActivity(ApproveSelectPersonActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        OaTestSupport.waitFor(() -> OaTestSupport.shows(select, "王丽"));
        RecyclerView people = findList(select.getWindow().getDecorView());
        BaseQuickAdapter adapter = (BaseQuickAdapter) people.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("tch3".equals(((IApproveSelectPersonItem) adapter.getData().get(i)).getUserId())) {
                adapter.getOnItemClickListener().onItemClick(adapter, people, i);
            }
        }
        select.findViewById(R.id.title_right_text).performClick();
        OaTestSupport.waitFor(select::isFinishing);

        assertTrue(log.getJSONArray("receivers").contains("tch3"));
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter
                && !((BaseQuickAdapter) ((RecyclerView) view).getAdapter()).getData().isEmpty()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
