package net.fenrezo.android.common;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Collections;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import standin.server.StandInServer;

/**
 * The app's set-up for a test: XLApp, and the HTTP layer pointed at a fresh stand-in server,
 * with the token of the parent "par1" as the common field when logged in.
 */
public final class CommonTestServer {
    public final StandInServer server;
    public String token = "";

    private CommonTestServer(StandInServer server) {
        this.server = server;
    }

    public static CommonTestServer start() throws Exception {
        XLApp.init(RuntimeEnvironment.getApplication());
        final CommonTestServer test = new CommonTestServer(new StandInServer().start(0));
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + test.server.getPort() + "/");
        // The upload hosts that the code names go to the stand-in server as well.
        System.setProperty("xl.server", "http://127.0.0.1:" + test.server.getPort());
        XLApiManager.ready().setCommonParamProvider(() -> Collections.singletonList(new Parameter("token", test.token)));
        return test;
    }

    /** Logs the parent "par1" in on the server. */
    public CommonTestServer loginParent() {
        token = server.store().newToken("par1");
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    /**
     * Sends a stand-in web page's form as a browser does: GETs the page, then POSTs its hidden
     * fields and the given ones ("name=value&...") to its action. Returns the answer page.
     */
    public static String sendForm(String pageUrl, String fields) throws Exception {
        String page = read(new java.net.URL(pageUrl).openConnection());
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        if (!action.find()) {
            throw new AssertionError("no form: " + page);
        }
        StringBuilder body = new StringBuilder(fields);
        java.util.regex.Matcher hidden = java.util.regex.Pattern.compile("type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(new java.net.URL(pageUrl), action.group(1)).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(body.toString().getBytes("UTF-8"));
        return read(post);
    }

    private static String read(java.net.URLConnection connection) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    public void stop() {
        awaitAnswers();
        System.clearProperty("xl.server");
        server.stop();
    }

    /**
     * Lets the answers still on their way reach this test's screens: delivered in the next test,
     * they would bind views of a screen whose test has ended. Runs the main looper meanwhile; fails
     * naming the calls still unanswered after 30 s.
     */
    public static void awaitAnswers() {
        awaitAnswers(java.time.Duration.ofMillis(20));
    }

    /** As awaitAnswers(), the looper's clock moving by step at each turn. */
    public static void awaitAnswers(java.time.Duration step) {
        try {
            Field field = XLApiManager.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) field.get(XLApiManager.ready())).dispatcher();
            long end = System.currentTimeMillis() + 30000;
            // A call counts until its answer is posted to the main looper: none counted twice with
            // the looper run between, every answer is handled (and any call it made answered too).
            for (boolean none = false; ; Thread.sleep(20)) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(step);
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0) {
                    none = false;
                } else if (none) {
                    return;
                } else {
                    none = true;
                }
                if (System.currentTimeMillis() >= end) {
                    java.util.List<String> open = new java.util.ArrayList<>();
                    for (okhttp3.Call call : dispatcher.runningCalls()) {
                        open.add(call.request().url().encodedPath());
                    }
                    for (okhttp3.Call call : dispatcher.queuedCalls()) {
                        open.add(call.request().url().encodedPath());
                    }
                    throw new AssertionError("the server's answers not all in within 30 s, still waiting: " + open);
                }
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
