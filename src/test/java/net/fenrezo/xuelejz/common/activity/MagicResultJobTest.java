package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;

import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelejz.MainActivity;
import net.fenrezo.xuelejz.R;
import net.fenrezo.xuelejz.info.InfoJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import standin.server.StandInServer;

/**
 * The child's magic-work result: its row in the home page's 成长轨迹 opens the result, which shows
 * the practice's questions from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class MagicResultJobTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = InfoJobs.start();
        ActivityCollector.getActivityStack().clear();
    }

    @After
    public void tearDown() {
        InfoJobs.stop(server);
    }

    @Test
    public void resultShowsThePracticesQuestions() throws Exception {
        server.store().list("growLogs").add(JSON.parseObject("{\"id\": \"gl9\", \"studentId\": \"stu1\", \"posterId\": \"stu1\", \"type\": 107,"
                + " \"jumpId\": \"mc1\", \"createTime\": " + System.currentTimeMillis() + ", \"content\": {\"name\": \"王小明\","
                + " \"title\": \"神算子测试\", \"accuracy\": \"100%\", \"point\": \"10\", \"level\": \"优秀\"}}"));
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        ArrayList<View> tab = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(tab, "成长轨迹", View.FIND_VIEWS_WITH_TEXT);
        View tapped = tab.get(0).hasOnClickListeners() || tab.get(0).isClickable() ? tab.get(0) : (View) tab.get(0).getParent();
        tapped.performClick();
        InfoJobs.await(() -> main.findViewById(R.id.rv_home_page_grow_up) != null);
        RecyclerView list = ((XLRecyclerView) main.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        InfoJobs.await(() -> row(list) != null);
        row(list).performClick();

        ParentResultMagicActivity result = AppJobs.follow(main, ParentResultMagicActivity.class);
        // The result shows (its loading indicator gives way) once the server's practice is in.
        View shown = result.findViewById(R.id.sv_magicWork_resultContainer);
        InfoJobs.await(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown.getVisibility());
    }

    /** The newest log's row (the magic work's), once the server's logs are in and it is laid out. */
    private static View row(RecyclerView list) {
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        if (rows == null || rows.getData().isEmpty()
                || ((net.fenrezo.app.growup.model.GrowRecordDTO) rows.getData().get(0)).type != 107) {
            return null;
        }
        list.scrollToPosition(rows.getHeaderLayoutCount());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The sticky home page gives its pager's list no height here: it is laid out on a phone's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(rows.getHeaderLayoutCount());
        return holder == null ? null : holder.itemView;
    }
}
