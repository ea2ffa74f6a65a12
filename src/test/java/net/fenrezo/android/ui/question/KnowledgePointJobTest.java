package net.fenrezo.android.ui.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.question.view.KnowledgePointLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A question's knowledge points: a tag with a page opens it in the white web page screen; a tag
 * without one opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgePointJobTest {

    @Test
    public void tagWithPageOpensItInTheWebScreen() {
        XLApp.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KnowledgePointLayout layout = new KnowledgePointLayout(host);
        host.setContentView(layout);
        layout.bindData(Arrays.asList(point("分数的意义", "http://127.0.0.1:9/kp/1"), point("约分", null)));

        ViewGroup tags = layout.findViewById(R.id.vg_knowledgePoint_container);
        assertEquals(2, tags.getChildCount());
        assertFalse(tags.getChildAt(1).hasOnClickListeners());
        tags.getChildAt(1).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());

        tags.getChildAt(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WhiteCloseWebViewActivity.class.getName(), started.getComponent().getClassName());

        WhiteCloseWebViewActivity page = Robolectric.buildActivity(WhiteCloseWebViewActivity.class, started).setup().get();
        assertEquals("知识点", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_webView_content)).getChildAt(0);
        assertEquals("http://127.0.0.1:9/kp/1", shadowOf(web).getLastLoadedUrl());
    }

    private static M_KnowledgePoint point(String name, String url) {
        M_KnowledgePoint point = new M_KnowledgePoint();
        point.settName(name);
        point.settUrl(url);
        return point;
    }
}
