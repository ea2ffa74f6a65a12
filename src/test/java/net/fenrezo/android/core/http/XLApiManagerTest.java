/*
 * Drives the annotated TestApi through XLApiManager against a com.sun HttpServer on a free local
 * port. The server records each request's path and its body, joined to its Content-Type by "|",
 * and replies with whatever text the test put in answer. setUp points XLApiManager at that server
 * and adds a common token parameter, so every request carries token=tk1 as well. Each test starts
 * a call whose callback stores its outcome in an AtomicReference, and waitFor pumps the main
 * looper until that is set. tearDown stops the server and resets the server property and login
 * handler so they don't carry into later tests.
 */
package net.fenrezo.android.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqUploadCallBack;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls through an Api interface against a local HTTP server: the request it makes, and how the
 * answer (ok, failed, token expired, none) comes back to the callbacks on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class XLApiManagerTest {

    /**
     * Reply type for getChild. The tests read childName and age, filled from the reply's JSON keys
     * of the same names.
     */
    public static class RE_Child extends RE_Result {
        private String childName;
        private int age;

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

    interface TestApi {
        @POST("member/getChild")
        XLCall<RE_Child> getChild(@Param("childId") String childId, @Param("count") int count, @Param("note") String note);

        /**
         * When SERVER_PROPERTY is set, this call goes to that server but keeps the /openapi/ path
         * of its own base URL, as namedBaseUrlGoesToConfiguredServerKeepingItsPath checks.
         */
        @BaseUrl("http://openapi.school.example/openapi/")
        @POST("version/index")
        XLCall<RE_Result> version(@Param("ver") String version);

        /**
         * The File goes as a multipart part named Filedata carrying the file's own name, next to
         * the FileHash field and the common token.
         */
        @Multipart
        @POST("upload")
        XLCall<RE_Result> upload(@Param("FileHash") String hash, @Param("Filedata") File file);
    }

    private HttpServer server;
    /**
     * The handler adds to these on the server's threads while the test reads them on its own, so
     * the lists are synchronized. Index 0 is the test's first request.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Each entry is the raw body, then "|", then the request's Content-Type. form() cuts at the
     * last "|" to get the body back.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Sent as the body of every reply, so a test must set it before starting a call. The handler
     * reads it for each request.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // The Robolectric application goes to XLApp and XLLibCoreUtils before XLApiManager is
        // used.
        XLApp.init(RuntimeEnvironment.getApplication());
        XLLibCoreUtils.init();
        // Port 0 lets the system pick a free port. server.getAddress().getPort() reads it back
        // wherever a URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            // The Content-Type is kept with the body so the upload test can find
            // multipart/form-data in the same string.
            bodies.add(read(exchange.getRequestBody()) + "|" + exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] out = answer.get().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length is given up front, so the client reads exactly out.length bytes.
            // Non-ASCII text such as 小明 counts its UTF-8 bytes, not its characters.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // The trailing slash matters: "member/getChild" is appended to it, giving the
        // /member/getChild path the first test asserts.
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The provider returns one parameter, token=tk1, and it shows up in both form and
        // multipart bodies.
        XLApiManager.ready().setCommonParamProvider(() -> Collections.singletonList(new Parameter("token", "tk1")));
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Only the named base URL test sets this property. Clearing it here keeps the other tests
        // on the base URL from setUp.
        System.clearProperty(XLApiManager.SERVER_PROPERTY);
        // Removes the handler that expiredTokenReachesLoginHandler installs.
        XLApiManager.ready().setLoginHandler(null);
    }

    @Test
    public void postReachesServerAsFormAndAnswerIsParsed() throws Exception {
        // State "1" marks success in these replies, and the other keys fill RE_Child.
        answer.set("{\"state\":\"1\",\"childName\":\"小明\",\"age\":9}");
        AtomicReference<RE_Child> result = new AtomicReference<>();
        // "c 7" holds a space, so it arrives encoded, and form() decodes it back before the
        // comparison. The int 3 arrives as the field "3".
        XLApiManager.ready().getApi(TestApi.class).getChild("c 7", 3, null).requestV2(new ReqCallBackV2<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                result.set(child);
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                throw new AssertionError(errMsg);
            }
        });
        waitFor(result);

        assertEquals("小明", result.get().getChildName());
        assertEquals(9, result.get().getAge());
        assertEquals("/member/getChild", paths.get(0));
        Map<String, String> form = form(bodies.get(0));
        assertEquals("c 7", form.get("childId"));
        assertEquals("3", form.get("count"));
        assertEquals("tk1", form.get("token"));
        // a null argument sends no field
        assertTrue(!form.containsKey("note"));
    }

    @Test
    public void failedStateReachesFailurePathWithServerMessage() throws Exception {
        // On state "0", requestV2 hands the reply's message and errorCode to onReqFailed, so the
        // stored value becomes "孩子不存在/E404".
        answer.set("{\"state\":\"0\",\"message\":\"孩子不存在\",\"errorCode\":\"E404\"}");
        AtomicReference<String> failure = new AtomicReference<>();
        XLApiManager.ready().getApi(TestApi.class).getChild("9", 1, null).requestV2(new ReqCallBackV2<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                throw new AssertionError("state 0 must fail");
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                failure.set(errMsg + "/" + errorCode);
            }
        });
        waitFor(failure);
        assertEquals("孩子不存在/E404", failure.get());

        AtomicReference<String> oldFailure = new AtomicReference<>();
        // The older request()/ReqCallBack path gets the same failure but only its message.
        XLApiManager.ready().getApi(TestApi.class).getChild("9", 1, null).request(new ReqCallBack<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                throw new AssertionError("state 0 must fail");
            }

            @Override
            public void onReqFailed(String errMsg) {
                oldFailure.set(errMsg);
            }
        });
        waitFor(oldFailure);
        assertEquals("孩子不存在", oldFailure.get());
    }

    @Test
    public void failedConnectionReachesFailurePath() throws Exception {
        int closedPort;
        // Opening a socket on port 0 and closing it at once yields a port that nothing listens on,
        // so the connection below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Overrides the base URL from setUp for this test only. The next test's setUp sets it
        // again.
        XLApiManager.ready().baseUrl("http://127.0.0.1:" + closedPort + "/");
        AtomicReference<String> failure = new AtomicReference<>();
        XLApiManager.ready().getApi(TestApi.class).getChild("1", 1, null).requestV2(new ReqCallBackV2<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                throw new AssertionError("no server, no success");
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                failure.set(errorCode);
            }
        });
        waitFor(failure);
        // requestV2 reports a failed connection with the code CODE_NETWORK_ERROR rather than a
        // server message.
        assertEquals(ReqCallBackV2.CODE_NETWORK_ERROR, failure.get());

        AtomicReference<String> oldFailure = new AtomicReference<>();
        XLApiManager.ready().getApi(TestApi.class).getChild("1", 1, null).request(new ReqCallBack<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                throw new AssertionError("no server, no success");
            }

            @Override
            public void onReqFailed(String errMsg) {
                oldFailure.set(errMsg);
            }
        });
        waitFor(oldFailure);
        // Through request() the same failure arrives with an empty message.
        assertEquals("", oldFailure.get());
    }

    @Test
    public void expiredTokenReachesLoginHandler() throws Exception {
        // State "-1" is the expired-login reply. Its message should reach the login handler, not
        // only the callback.
        answer.set("{\"state\":\"-1\",\"message\":\"登录已过期\"}");
        AtomicReference<String> expired = new AtomicReference<>();
        XLApiManager.ready().setLoginHandler(new TokenInterceptor.ILoginHandler() {
            @Override
            public void handleTokenExpired(String errorMsg) {
                expired.set(errorMsg);
            }

            @Override
            public void handlePermission(String permission) {
            }
        });
        AtomicReference<String> failure = new AtomicReference<>();
        XLApiManager.ready().getApi(TestApi.class).getChild("1", 1, null).requestV2(new ReqCallBackV2<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                throw new AssertionError("an expired token must fail");
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                failure.set(errMsg);
            }
        });
        // Both must arrive: the call's own failure callback and the login handler, which receives
        // the server's message.
        waitFor(failure);
        waitFor(expired);
        assertEquals("登录已过期", expired.get());
    }

    @Test
    public void namedBaseUrlGoesToConfiguredServerKeepingItsPath() throws Exception {
        System.setProperty(XLApiManager.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        answer.set("{\"state\":\"1\"}");
        AtomicReference<RE_Result> result = new AtomicReference<>();
        XLApiManager.ready().getApi(TestApi.class).version("2.1").request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result r) {
                result.set(r);
            }

            @Override
            public void onReqFailed(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitFor(result);
        // The path keeps the /openapi/ part of the @BaseUrl, followed by the method's
        // version/index.
        assertEquals("/openapi/version/index", paths.get(0));
        assertEquals("2.1", form(bodies.get(0)).get("ver"));
    }

    @Test
    public void multipartUploadSendsFileAndReportsProgress() throws Exception {
        // The file holds the 8 bytes "JPEGDATA", which must appear in the recorded body.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        answer.set("{\"state\":\"1\"}");
        AtomicReference<RE_Result> result = new AtomicReference<>();
        // Holds the last updateProgress call: index 0 is current and index 1 is total. The final
        // call must report current equal to a nonzero total.
        long[] progress = new long[2];
        XLApiManager.ready().getApi(TestApi.class).upload("h1", file).request(new ReqUploadCallBack<RE_Result>() {
            @Override
            public void updateProgress(long current, long total) {
                progress[0] = current;
                progress[1] = total;
            }

            @Override
            public void onReqSuccess(RE_Result r) {
                result.set(r);
            }

            @Override
            public void onReqFailed(String errMsg) {
                throw new AssertionError(errMsg);
            }
        });
        waitFor(result);
        String body = bodies.get(0);
        assertTrue(body, body.contains("multipart/form-data"));
        assertTrue(body, body.contains("name=\"Filedata\"; filename=\"photo.jpg\""));
        assertTrue(body, body.contains("JPEGDATA"));
        // The common token parameter is sent as a part of the multipart body too.
        assertTrue(body, body.contains("tk1"));
        assertTrue(progress[1] > 0);
        assertEquals(progress[1], progress[0]);
    }

    @Test
    public void downloadWritesFileAndFailsOnHttpError() throws Exception {
        // The reply here is raw text, not JSON. downloadFile writes it unchanged into the target
        // file.
        answer.set("file-content");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "d/a.txt");
        AtomicReference<File> done = new AtomicReference<>();
        // downloadFile takes a full URL rather than a path under the base URL, and hands the
        // written File to onSuccess as response.body().
        XLApiManager.ready().downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/files/a.txt",
                target.getPath(), false, new XLApiCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        done.set(response.body());
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        waitFor(done);
        assertEquals("/files/a.txt", paths.get(0));
        assertEquals("file-content", read(new java.io.FileInputStream(done.get())));

        // Swapping the handler makes every later request get 404 with no body, since a length of
        // -1 means none.
        server.removeContext("/");
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        AtomicReference<Throwable> failed = new AtomicReference<>();
        XLApiManager.ready().downloadFile("http://127.0.0.1:" + server.getAddress().getPort() + "/files/none",
                target.getPath() + ".2", false, new XLApiCallback<File>() {
                    @Override
                    public void onSuccess(XLCall<File> call, XLResponse<File> response) {
                        throw new AssertionError("404 must fail");
                    }

                    @Override
                    public void onFailure(XLCall<File> call, Throwable t) {
                        failed.set(t);
                    }
                });
        waitFor(failed);
        assertNotNull(failed.get());
    }

    @Test
    public void cancelledCallReportsNothing() throws Exception {
        // A success reply is ready, so a call that still ran would report "success" and fail the
        // assertion below.
        answer.set("{\"state\":\"1\"}");
        AtomicReference<String> reported = new AtomicReference<>();
        XLCall<RE_Child> call = XLApiManager.ready().getApi(TestApi.class).getChild("1", 1, null);
        call.requestV2(new ReqCallBackV2<RE_Child>() {
            @Override
            public void onReqSuccess(RE_Child child) {
                reported.set("success");
            }

            @Override
            public void onReqFailed(String errMsg, String errorCode) {
                reported.set("failed");
            }
        });
        // The cancel comes right after requestV2. The loop then gives about 400 ms of idling so
        // any callback already posted would have run.
        call.cancel();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(reported.get());
        assertTrue(call.isCanceled());
    }

    /** Idles the paused main looper until the value is set (OkHttp posts its callbacks there). */
    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // The wait is capped at 30 seconds. If nothing arrives by then, the assertion below fails
        // with "no callback".
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted just as the value was set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no callback", ref.get());
    }

    /**
     * Takes the part before the last "|" and splits it on "&". Each pair splits at its first "="
     * and is URL-decoded, and a pair without "=" maps to "". For example,
     * "childId=c%207&count=3|application/x-www-form-urlencoded" gives childId "c 7" and count "3".
     */
    private static Map<String, String> form(String bodyAndType) throws Exception {
        Map<String, String> map = new HashMap<>();
        String body = bodyAndType.substring(0, bodyAndType.lastIndexOf('|'));
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, closes it, and decodes the bytes as UTF-8.
     * It serves both request bodies and the downloaded file.
     */
    private static String read(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
