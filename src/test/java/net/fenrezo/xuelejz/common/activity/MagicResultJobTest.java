package net.fenrezo.xuelejz.common.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * The child's magic-work results: their rows in the home page's 成长轨迹 open the result, which shows
 * the practice's questions from the server (a magic result, and a magic work the child did).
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
                + " \"title\": \"神算子测试\", \"accuracy\": \"100%\", \"point\": \"10\", \"trainTime\": \"01:05\", \"level\": \"优秀\"}}"));
        // a minute before: the magic work the child did (magicChallenges mch1, 1 草原)
        server.store().list("growLogs").add(JSON.parseObject("{\"id\": \"gl10\", \"studentId\": \"stu1\", \"posterId\": \"stu1\", \"type\": 107,"
                + " \"jumpId\": \"mch1\", \"createTime\": " + (System.currentTimeMillis() - 60000) + ", \"content\": {\"name\": \"王小明\","
                + " \"title\": \"语文魔法作业\", \"accuracy\": \"100%\", \"point\": \"10\", \"level\": \"优秀\"}}"));
        MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        ArrayList<View> tab = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(tab, "成长轨迹", View.FIND_VIEWS_WITH_TEXT);
        View tapped = tab.get(0).hasOnClickListeners() || tab.get(0).isClickable() ? tab.get(0) : (View) tab.get(0).getParent();
        tapped.performClick();
        InfoJobs.await(() -> main.findViewById(R.id.rv_home_page_grow_up) != null);
        RecyclerView list = ((XLRecyclerView) main.findViewById(R.id.rv_home_page_grow_up)).getRecyclerView();
        // its one question answered right, its 得分 and 用时 the entry's; then the magic work's two
        ParentResultMagicActivity first = result(main, list, 0);
        assertEquals("1题", title(first, R.id.magicWork_result_correct));
        assertEquals("10", title(first, R.id.magicWork_result_score));
        assertEquals("01:05", title(first, R.id.magicWork_result_takeTime));
        assertEquals("2题", title(result(main, list, 1), R.id.magicWork_result_correct));
    }

    /** The shown value of the result's figure of this id (答对, 得分, 用时). */
    private static String title(ParentResultMagicActivity result, int id) {
        return ((TextView) result.findViewById(id).findViewById(R.id.verticalTitleTextView_title)).getText().toString();
    }

    /** The result that the magic-work row at this position opens, once the server's practice is in and shown. */
    private static ParentResultMagicActivity result(MainActivity main, RecyclerView list, int position) throws Exception {
        InfoJobs.await(() -> row(list, position) != null);
        row(list, position).performClick();
        ParentResultMagicActivity result = AppJobs.follow(main, ParentResultMagicActivity.class);
        // The result shows (its loading indicator gives way) once the server's practice is in.
        View shown = result.findViewById(R.id.sv_magicWork_resultContainer);
        InfoJobs.await(() -> shown.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown.getVisibility());
        return result;
    }

    /** The log's row at this position (a magic work's), once the server's logs are in and it is laid out. */
    private static View row(RecyclerView list, int position) {
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> rows = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        if (rows == null || rows.getData().size() <= position
                || ((net.fenrezo.app.growup.model.GrowRecordDTO) rows.getData().get(position)).type != 107) {
            return null;
        }
        list.scrollToPosition(rows.getHeaderLayoutCount() + position);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The sticky home page gives its pager's list no height here: it is laid out on a phone's size.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(rows.getHeaderLayoutCount() + position);
        return holder == null ? null : holder.itemView;
    }
}
