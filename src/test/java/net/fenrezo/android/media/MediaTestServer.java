package net.fenrezo.android.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;
import net.fenrezo.im.ImTestEnv;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.common.util.MainTabHelper;

import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/**
 * The stand-in server for this part's tests, logged in as a teacher, with the app's HTTP layer
 * pointed at it.
 */
public final class MediaTestServer {

    public final StandInServer server;
    public final String origin;

    private MediaTestServer(StandInServer server) {
        this.server = server;
        this.origin = "http://127.0.0.1:" + server.getPort();
    }

    public static MediaTestServer start(String userId) throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        XLLibCoreUtils.init();
        File files = Files.createTempDirectory("media-files").toFile();
        StandInServer server = new StandInServer(new File("stubs/server/data.json"), files).start(0);
        final String token = server.store().newToken(userId);
        MediaTestServer test = new MediaTestServer(server);
        XLApiManager.ready().baseUrl(test.origin + "/");
        XLApiManager.ready().setCommonParamProvider(() -> Collections.singletonList(new Parameter("token", token)));
        return test;
    }

    /** The stand-in server for a test that starts at the app's login screen (the server setting xl.server). */
    public static MediaTestServer startForApp() throws Exception {
        StandInServer server = new StandInServer(new File("stubs/server/data.json"),
                Files.createTempDirectory("media-files").toFile()).start(0);
        System.setProperty("xl.server", "http://127.0.0.1:" + server.getPort());
        XLApiManager.ready().baseUrl(null);
        ActivityCollector.getActivityStack().clear();
        return new MediaTestServer(server);
    }

    /**
     * The parent logged in on the login screen, with a post of these resources (M_Resource's
     * fields; post type 1 pictures, 2 a video) in the child's class space, on the main screen's
     * 空间 tab once the post shows.
     */
    public MainActivity spaceTabWithPost(String postType, String text, JSONArray resources) throws Exception {
        JSONObject post = new JSONObject(true);
        post.put("postId", server.store().newId("post"));
        post.put("spaceId", "cls1");
        post.put("userId", "tch1");
        post.put("content", text);
        post.put("postType", postType);
        post.put("createTime", String.valueOf(System.currentTimeMillis()));
        post.put("images", new JSONArray());
        post.put("resources", resources);
        server.store().list("posts").add(post);
        MainActivity main = ImTestEnv.logIn("parent01", "xl2024jz");
        main.findViewById(R.id.fl_main_tab).findViewWithTag(MainTabHelper.PAGE_LABEL_CIRCLE).performClick();
        waitUntil(() -> shown(main.getWindow().getDecorView(), text) != null);
        return main;
    }

    /** The shown view of this class, or with this text, under view; null if none. */
    public static View shown(View view, Object textOrClass) {
        boolean match = textOrClass instanceof Class ? ((Class<?>) textOrClass).isInstance(view)
                : view instanceof TextView && textOrClass.toString().contentEquals(((TextView) view).getText());
        if (match && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), textOrClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void stop() {
        net.fenrezo.android.common.CommonTestServer.awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (30 s at most).
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached", condition.call());
    }
}
