package net.fenrezo.android.media;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;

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

    public void stop() {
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
