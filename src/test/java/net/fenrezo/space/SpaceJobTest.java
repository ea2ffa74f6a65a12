package net.fenrezo.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.android.common.router.XLRouterCreator;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.MainCircleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The space's jobs, each from its entry (the tab's fragment or a route) against the stand-in
 * server, as the parent parent01 (child stu1 in class cls1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class SpaceJobTest {
    private SpaceTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = SpaceTestServer.startLoggedIn();
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void theSpaceTabShowsTheFeedOfTheChildsClass() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MainCircleFragment.newInstance()).commitNow();
        SpaceTestServer.idleUntil(() -> shows(host, "今天的朗读比赛"));
        // the newest post of the child's class, under the own space's tabs
        assertTrue(texts(host), shows(host, "最新"));
        assertTrue(texts(host), shows(host, "今天的朗读比赛"));
    }

    @Test
    public void aSpacesFeedListsItsPosts() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircleFragment feed = CircleFragment.newInstance("cls1", "三年级(2)班", "0", "Class", "tch1", false, false, "1", "0");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        SpaceTestServer.idleUntil(() -> shows(host, "周末带孩子去了科技馆"));
        assertTrue(texts(host), shows(host, "今天的朗读比赛"));
        assertTrue(texts(host), shows(host, "周末带孩子去了科技馆"));
        assertTrue(texts(host), shows(host, "2024-03-04"));
    }

    @Test
    public void aPostIsPublishedToTheSpace() throws Exception {
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("运动会加油！");
        View post = publish.findViewById(R.id.title_right_text);
        assertTrue(texts(publish), post.isEnabled());
        post.performClick();
        SpaceTestServer.idleUntil(publish::isFinishing);

        JSONObject stored = newestPost();
        assertEquals("运动会加油！", stored.getString("content"));
        assertEquals("cls1", stored.getString("spaceId"));
        assertEquals("par1", stored.getString("userId"));
    }

    @Test
    public void aPostIsPraisedAndCommentedOnFromItsDetail() throws Exception {
        CircleNewDetailActivity detail = open("circle/circleDetail", "notifyId", "p1");
        SpaceTestServer.idleUntil(() -> shows(detail, "今天的朗读比赛"));
        assertTrue(texts(detail), shows(detail, "今天的朗读比赛"));

        detail.findViewById(R.id.ltv_circle_number).performClick();
        JSONObject p1 = mServer.server.store().find("posts", "postId", "p1");
        SpaceTestServer.idleUntil(() -> p1.getJSONArray("praises") != null && !p1.getJSONArray("praises").isEmpty());
        assertEquals("par1", p1.getJSONArray("praises").getString(0));

        detail.doCommand("", "孩子们真棒");
        SpaceTestServer.idleUntil(() -> shows(detail, "孩子们真棒"));
        JSONArray comments = p1.getJSONArray("comments");
        assertEquals("孩子们真棒", comments.getJSONObject(0).getString("content"));
        assertTrue(texts(detail), shows(detail, "孩子们真棒"));
    }

    @Test
    public void myPostsListsTheParentsOwnPosts() throws Exception {
        Activity mine = open("space/myCircle");
        SpaceTestServer.idleUntil(() -> shows(mine, "周末带孩子去了科技馆"));
        assertTrue(texts(mine), shows(mine, "周末带孩子去了科技馆"));
        assertTrue(!shows(mine, "今天的朗读比赛"));
    }

    @Test
    public void theClassSpacePageShowsTheClassAndItsMembers() throws Exception {
        Activity page = open("space/userDetail", "spaceId", "cls1");
        SpaceTestServer.idleUntil(() -> shows(page, "三年级(2)班"));
        assertTrue(texts(page), shows(page, "三年级(2)班"));
        assertTrue(texts(page), shows(page, "班主任：李静"));
    }

    @Test
    public void aPageIsSharedIntoTheClassSpace() throws Exception {
        Activity share = open("space/toShareCircle", "title", "春游照片", "content", "春游的精彩瞬间",
                "classIdsJSON", "[\"cls1\"]");
        share.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(share::isFinishing);

        // A parent shares into the own space.
        JSONObject stored = newestPost();
        assertEquals("8:par1", stored.getString("spaceId"));
        assertEquals("春游照片", stored.getJSONObject("share").getString("title"));
    }

    @Test
    public void theParentSignsUpForAClassActivity() throws Exception {
        mServer.server.store().list("posts").add(JSON.parseObject("{\"postId\": \"act1\", \"spaceId\": \"cls1\","
                + " \"userId\": \"tch1\", \"content\": \"春季亲子运动会\", \"createTime\": \"1709600400000\", \"postType\": \"4\","
                + " \"activity\": {\"address\": \"学校操场\", \"content\": \"欢迎家长和孩子一起参加\", \"isCheck\": \"0\"}}"));
        Activity detail = open("circle/activityDetail", "notifyId", "act1");
        SpaceTestServer.idleUntil(() -> detail.findViewById(R.id.tv_act_join) != null && detail.findViewById(R.id.tv_act_join).isShown());
        View join = detail.findViewById(R.id.tv_act_join);
        assertTrue(texts(detail), shows(detail, "学校操场"));
        join.performClick();
        JSONObject act1 = mServer.server.store().find("posts", "postId", "act1");
        SpaceTestServer.idleUntil(() -> act1.getJSONArray("registers") != null && !act1.getJSONArray("registers").isEmpty());

        JSONObject register = act1.getJSONArray("registers").getJSONObject(0);
        assertEquals("par1", register.getString("userId"));
        assertEquals("1", register.getString("status"));
    }

    @Test
    public void aMicroGuidanceVideoIsOpenedAndLiked() throws Exception {
        mServer.server.store().list("spaceGuidances").add(JSON.parseObject("{\"resourceId\": \"g1\", \"userId\": \"tch1\","
                + " \"userName\": \"李静\", \"title\": \"两位数乘法\", \"summary\": \"竖式计算的步骤\", \"bookName\": \"三年级下册\","
                + " \"unitName\": \"第四单元\", \"fileKey\": \"\", \"fileUrl\": \"\", \"updateTime\": 1765900000000}"));
        Activity detail = open("space/guidanceDetail", "notifyId", "g1");
        SpaceTestServer.idleUntil(() -> shows(detail, "竖式计算的步骤"));
        assertTrue(texts(detail), shows(detail, "竖式计算的步骤"));

        detail.findViewById(R.id.tv_guidanceDetail_like).performClick();
        JSONObject g1 = mServer.server.store().find("spaceGuidances", "resourceId", "g1");
        SpaceTestServer.idleUntil(() -> g1.getJSONArray("praises") != null && g1.getJSONArray("praises").contains("par1"));
        assertTrue(g1.getJSONArray("praises").contains("par1"));
        assertTrue(g1.getJSONArray("seenBy").contains("par1"));
    }

    @Test
    public void theHeadTeacherLetsAParentJoinTheClassSpace() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        mServer.server.store().list("spaceApplies").add(JSON.parseObject(
                "{\"spaceId\": \"cls1\", \"userId\": \"par2\", \"attendTime\": \"2024-03-05 10:00:00\"}"));
        Activity applies = open("space/applyManage", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(applies, "张伟"));
        assertTrue(texts(applies), shows(applies, "张伟"));

        applies.findViewById(R.id.tv_memberManage_agree).performClick();
        SpaceTestServer.idleUntil(() -> mServer.server.store().list("spaceApplies").isEmpty());
        assertTrue(mServer.server.store().list("spaceApplies").isEmpty());
        assertTrue(mServer.server.store().object("spaceMembers").getJSONArray("cls1").contains("par2"));
    }

    @Test
    public void theHeadTeacherSeesTheSpacesSettings() throws Exception {
        mServer.stop();
        mServer = SpaceTestServer.startLoggedIn("teacher01", "js2024lj");
        Activity manage = open("space/manageMain", "spaceId", "1:cls1");
        SpaceTestServer.idleUntil(() -> shows(manage, "三年级(2)班"));
        assertTrue(texts(manage), shows(manage, "三年级(2)班"));
        // who may post and comment
        assertTrue(texts(manage), shows(manage, "发帖"));
        assertTrue(texts(manage), shows(manage, "评论"));
    }

    @Test
    public void aPostWithASensitiveWordIsRefused() throws Exception {
        Activity publish = open("space/publishCircle", "PARAM_TYPE_SPACE_ID", "cls1", "PARAM_TYPE_SPACE_NAME", "三年级(2)班");
        ((EditText) publish.findViewById(R.id.et_circle_post_text)).setText("周末一起去赌博吧");
        publish.findViewById(R.id.title_right_text).performClick();
        SpaceTestServer.idleUntil(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);

        assertEquals(2, mServer.server.store().list("posts").size());
        assertTrue(!publish.isFinishing());
    }

    private JSONObject newestPost() {
        JSONArray posts = mServer.server.store().list("posts");
        assertTrue(posts.size() > 2);
        return posts.getJSONObject(posts.size() - 1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String route, String... params) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        XLRouterCreator builder = XLRouteHelper.want(route);
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.param(params[i], params[i + 1]);
        }
        assertTrue(builder.go(host));
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        SpaceTestServer.idleUntil(() -> false);
        return screen;
    }

    /** The texts the screen shows, for a failure's message. */
    private static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
