package net.fenrezo.android.handwrite;

import static org.junit.Assert.assertEquals;

import net.fenrezo.android.handwrite.draw.penGroup.DrawPenGroup;
import net.fenrezo.android.handwrite.draw.penfactory.DrawPenFactory;
import net.fenrezo.android.handwrite.util.LatexRequestHelper;
import net.fenrezo.android.media.MediaTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandwriteRecognizeJobTest {

    private MediaTestServer server;
    private final DrawPenFactory factory = DrawPenFactory.createInstance();
    private final DrawPenGroup group = new DrawPenGroup();

    @Before
    public void setUp() throws Exception {
        server = MediaTestServer.start("tch1");
        System.setProperty("xl.ws.server", "http://127.0.0.1:" + server.server.getSocketPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("xl.ws.server");
        server.stop();
    }

    private void stroke(int x1, int y1, int x2, int y2) {
        group.addPenPath(factory.createPen());
        for (int i = 0; i <= 10; i++) {
            group.addPoint(x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f);
        }
        group.onFinish();
    }

    /**
     * Finished strokes go over the recognizer's WebSocket; the formula comes back read from them,
     * and later strokes are read together with the earlier ones of the same instance.
     */
    @Test
    public void strokesAreRecognizedIntoAFormula() throws Exception {
        final LatexRequestHelper helper = new LatexRequestHelper(group);
        stroke(10, 0, 10, 40);
        stroke(40, 20, 80, 20);
        stroke(60, 0, 60, 40);
        stroke(100, 0, 100, 40);
        helper.request();
        MediaTestServer.waitUntil(() -> !helper.getFormula().isEmpty());
        assertEquals("1+1", helper.getFormula());
        String instanceId = helper.getInstanceId();

        stroke(130, 15, 170, 15);
        stroke(130, 30, 170, 30);
        helper.request();
        MediaTestServer.waitUntil(() -> helper.getFormula().length() > 3);
        assertEquals("1+1=", helper.getFormula());
        assertEquals(instanceId, helper.getInstanceId());
        helper.release();
    }
}
