/*
 * Robolectric tests of the 我的 tab on the main screen; each logs in as parent01 through myTab and
 * taps the tab's bottom bar entry. The tests wait on views that fill in only after server answers,
 * then read state from LoginManager, read text on screen, or tap a row and check the intent the
 * main screen started. Menu rows live in a BaseQuickAdapter whose header views shift adapter
 * positions, so each row is addressed as the header count plus its data index. The hot news test
 * also builds the web page activity from the intent and fetches the loaded address from the server
 * to check its content.
 */
package net.fenrezo.xuelejz.info.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.permission.URLWhiteListManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.extension.barscanner.activity.BarScanActivity;
import net.fenrezo.space.activity.MyCircleActivity;
import net.fenrezo.xuelets.app.user.educationvip.util.EducationVipHelper;
import net.fenrezo.xuelets.app.user.personinfo.activity.MyCloudActivity;
import net.fenrezo.xuelets.app.user.personinfo.activity.PersonInformationActivity;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;
import net.fenrezo.xuelets.app.user.vip.activity.VipCenterActivity;
import net.fenrezo.xuelets.qualitywork.activity.QualityEvalActivity;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.activity.AddChildrenActivity;
import net.fenrezo.xuelejz.common.util.MainTabHelper;
import net.fenrezo.xuelejz.info.InfoJobs;
import net.fenrezo.xuelejz.info.activity.MyFamilyActivity;
import net.fenrezo.xuelejz.info.activity.SettingActivity;
import net.fenrezo.xuelejz.info.view.ChildSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import standin.server.StandInServer;

/**
 * My tab (the main screen's 我的, after logging in): the header's child row switches the current child; its add entry opens add-a-child; each
 * menu item opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MyTabJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        // Robolectric doesn't destroy the screens an earlier test left open: forget them.
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    /** The main screen after logging in, on its 我的 tab, tapped in the bottom tab bar. */
    private static MainActivity myTab() throws Exception {
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        // The tab is found by the tag MainTabHelper.PAGE_LABEL_PERSON inside fl_main_tab, so the
        // test does not depend on the tab's position in the bar.
        main.findViewById(R.id.fl_main_tab).findViewWithTag(MainTabHelper.PAGE_LABEL_PERSON).performClick();
        return main;
    }

    @Test
    public void childRowSwitchesAndAddOpensAddAChild() throws Exception {
        MainActivity host = myTab();
        // ll_roles_my_info may not exist until the tab has been shown, and its rows fill in later,
        // so one wait covers the view and the next covers its two children.
        InfoJobs.await(() -> host.findViewById(R.id.ll_roles_my_info) != null);
        LinearLayout children = host.findViewById(R.id.ll_roles_my_info);
        InfoJobs.await(() -> children.getChildCount() == 2);
        assertEquals(2, children.getChildCount());
        assertEquals("stu1", LoginManager.getInstance().getChildrenStudentId());

        ChildSelectView second = (ChildSelectView) children.getChildAt(1);
        second.performClick();
        // The switch is checked through LoginManager, which holds the current child id, rather
        // than through the view.
        InfoJobs.await(() -> "stu2".equals(LoginManager.getInstance().getChildrenStudentId()));
        assertEquals("stu2", LoginManager.getInstance().getChildrenStudentId());

        host.findViewById(R.id.tv_add_children).performClick();
        assertEquals(AddChildrenActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void duringTheSchoolAuthorizationTrialThePayHintShows() throws Exception {
        JSONObject trial = new JSONObject();
        // The 3L makes the product a long: 3 × 24 × 3600 × 1000 = 259,200,000 ms, three days from
        // now, so the trial is still running.
        trial.put("endTime", System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
        server.store().object("eiVipTrials").put("par1", trial);
        MainActivity host = myTab();
        // isShown is true only if the hint and all its ancestors are visible, not merely present.
        InfoJobs.await(() -> host.findViewById(R.id.rl_message_pay_hint) != null && host.findViewById(R.id.rl_message_pay_hint).isShown());

        TextView content = host.findViewById(R.id.rl_message_pay_hint).findViewById(R.id.tv_notifyBar_content);
        // The expected text is built from the same endTime, formatted yyyy/MM/dd by DateTimeUtil,
        // so it matches whatever date three days ahead falls on.
        assertEquals("学校授权试用中，试用期至" + DateTimeUtil.dateToString(new Date(trial.getLongValue("endTime")), "yyyy/MM/dd"),
                content.getText().toString());
    }

    @Test
    public void hotNewsOpensItsPageWhichTheWhiteListAllowsAndTheServerServes() throws Exception {
        URLWhiteListManager.getInstance().refresh();
        InfoJobs.await(() -> URLWhiteListManager.getInstance().isInWhiteList("http://127.0.0.1/")
                && !URLWhiteListManager.getInstance().isInWhiteList("http://elsewhere.example/"));
        MainActivity host = myTab();
        InfoJobs.await(() -> host.findViewById(R.id.rv_container) != null);
        RecyclerView list = host.findViewById(R.id.rv_container);
        BaseQuickAdapter<?, ?> menu = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < menu.getData().size(); i++) {
            if ("资讯热点".equals(((MainMyInfoHelper.Item) menu.getItem(i)).desc)) {
                // With one header view, data index 3 would sit at adapter position 4.
                int position = menu.getHeaderLayoutCount() + i;
                list.scrollToPosition(position);
                // Scrolling only requests a layout, so idling 100 ms lets it run and the view
                // holder at that position exists before it is clicked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        String url = intent.getStringExtra(CommonWebViewActivity.PARAM_URL);

        assertEquals(View.GONE, page.findViewById(R.id.iv_webView_blockedUrl).getVisibility());
        // the web view loads that path on the server setting (the stand-in), as an absolute address is reached
        URL loaded = new URL(shadowOf(page.getWebView()).getLastLoadedUrl());
        // The intent's url may carry another host, so only the port of this server and the path
        // are required to match.
        assertEquals(server.getPort(), loaded.getPort());
        assertEquals(new URL(url).getPath(), loaded.getPath());
        HttpURLConnection served = (HttpURLConnection) loaded.openConnection();
        assertEquals(200, served.getResponseCode());
        // The \\A delimiter matches only the start of input, so next() returns the whole response
        // body as one string.
        String html = new Scanner(served.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // The body must contain the title kept in the store's webPages record for headlines/s/h5.
        assertTrue(html.contains(server.store().object("webPages").getJSONObject("headlines/s/h5").getString("title")));
    }

    @Test
    public void eachMenuItemOpensItsPage() throws Exception {
        // Maps every expected menu label, nine in all, to the activity its tap must start.
        Map<String, Class<?>> pages = new HashMap<>();
        pages.put("扫一扫", BarScanActivity.class);
        pages.put("会员中心", VipCenterActivity.class);
        pages.put("素质评价", QualityEvalActivity.class);
        pages.put("资讯热点", CommonWebViewActivity.class);
        pages.put("家庭信息", MyFamilyActivity.class);
        pages.put("个人资料", PersonInformationActivity.class);
        pages.put("我的动态", MyCircleActivity.class);
        pages.put("云朵", MyCloudActivity.class);
        pages.put("设置", SettingActivity.class);
        MainActivity host = myTab();
        InfoJobs.await(() -> host.findViewById(R.id.rv_container) != null);
        RecyclerView list = host.findViewById(R.id.rv_container);
        BaseQuickAdapter<?, ?> menu = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Equal sizes together with the lookup on each row mean every menu row has an entry here;
        // a row missing from the map makes pages.get return null and the test fails.
        assertEquals(pages.size(), menu.getData().size());
        for (int i = 0; i < menu.getData().size(); i++) {
            String item = ((MainMyInfoHelper.Item) menu.getItem(i)).desc;
            // The user scrolls the menu to the row and taps it.
            int position = menu.getHeaderLayoutCount() + i;
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent page = shadowOf(host).getNextStartedActivity();
            // The row label is the assert message, so a failure names the row whose started class
            // differs.
            assertEquals(item, pages.get(item).getName(), page.getComponent().getClassName());
        }
    }
}
