package net.fenrezo.android.common;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.Parameter;
import net.fenrezo.android.core.http.XLApiManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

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

    public void stop() {
        System.clearProperty("xl.server");
        server.stop();
    }
}
