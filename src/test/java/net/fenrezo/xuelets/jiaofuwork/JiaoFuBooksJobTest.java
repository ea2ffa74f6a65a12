package net.fenrezo.xuelets.jiaofuwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.Looper;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.jiaofuwork.activity.SelectJiaoFuBooksActivity;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.view.SelectJiaoFuBooksLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** (T) 教辅: the supplementary books of a textbook are listed, and the chosen one becomes its default. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class JiaoFuBooksJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static <T> T answer(XLCall<T> call) throws Exception {
        final AtomicReference<T> answer = new AtomicReference<>();
        call.requestV2(new ReqCallBackV2<T>() {
            @Override
            public void onReqSuccess(T result) {
                answer.set(result);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                throw new AssertionError(errorMsg);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void teacherChoosesTheDefaultSupplementaryBook() throws Exception {
        RE_GetSupplementaryBooks books = answer(Api.ready.getSupplementaryBooks("book1"));
        assertEquals(2, books.wrapper.size());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectJiaoFuBooksActivity.class);
        intent.putExtra("PARAM_BOOK_ID", "book1");
        intent.putExtra("PARAM_BOOK_LIST", books.wrapper);
        final SelectJiaoFuBooksActivity activity = Robolectric.buildActivity(SelectJiaoFuBooksActivity.class, intent).setup().get();
        SelectJiaoFuBooksLayout layout = activity.findViewById(R.id.ll_jiaoFuSelect_List);
        android.support.v7.widget.RecyclerView list = ((XLRecyclerView) layout.findViewById(R.id.rv_jiaoFu_selectCourseItem)).getRecyclerView();
        // the second book's row, tapped once the screen laid its list out
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(1 + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        layout.findViewById(R.id.btn_jiaoFu_selectCourseConfirm).performClick();

        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Collections.singletonList("sb2"),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS"));

        RE_GetDefSupplementaryBooks chosen = answer(Api.ready.getDefSupplementaryBooks("book1"));
        assertEquals(1, chosen.wrapper.supplementaryBooks.size());
        assertEquals("口算天天练三年级上", chosen.wrapper.supplementaryBooks.get(0).bookName);
    }
}
