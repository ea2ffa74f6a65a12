package net.fenrezo.xuelets.fastwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.router.XLRouteManager;
import net.fenrezo.xuelets.fastwork.activity.CreateAnswerCardActivity;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.homework.HomeworkTestEnv;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** (T) The teacher builds an answer card from the assign page: items are added and removed, and saving hands the card back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class CreateAnswerCardJobTest {
    private HomeworkTestEnv mEnv;

    @Before
    public void setUp() throws Exception {
        mEnv = HomeworkTestEnv.startAsTeacher();
    }

    @After
    public void tearDown() {
        mEnv.stop();
    }

    /** The answer-card editor, opened by choosing 答题卡 as the answer mode on the assign page (route homeWork/teacherHomeWorkPublish). */
    private static CreateAnswerCardActivity open() throws Exception {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/teacherHomeWorkPublish").param("PARAM_TYPE", "1").go(host));
        final AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null && shown(assign, R.id.rb_card) != null);
        shown(assign, R.id.rb_card).performClick();
        return Robolectric.buildActivity(CreateAnswerCardActivity.class, shadowOf(assign).getNextStartedActivityForResult().intent).setup().get();
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity activity) {
        return (BaseQuickAdapter<?, ?>) ((XLRecyclerView) activity.findViewById(R.id.xlRecycle)).getRecyclerView().getAdapter();
    }

    /** Taps the view the screen shows (the list laid out, so its rows and footer are bound). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(Activity activity, int viewId) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return activity.findViewById(viewId);
    }

    /** The close icon of the item row at the position. */
    private static View closeOf(Activity activity, int position) {
        shown(activity, R.id.xlRecycle);
        RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.xlRecycle)).getRecyclerView();
        return list.findViewHolderForAdapterPosition(position + adapter(activity).getHeaderLayoutCount()).itemView.findViewById(R.id.iv_close);
    }

    @Test
    public void teacherAddsAndRemovesItemsThenSavesTheCard() throws Exception {
        CreateAnswerCardActivity activity = open();
        BaseQuickAdapter<?, ?> adapter = adapter(activity);
        View save = activity.findViewById(R.id.title_right_text);
        assertEquals(1, adapter.getData().size());

        tap(shown(activity, R.id.view_addnew_answer_item));
        assertEquals(2, adapter.getData().size());

        tap(closeOf(activity, 1));
        tap(closeOf(activity, 0));
        assertEquals(0, adapter.getData().size());
        assertFalse(save.isEnabled());

        tap(shown(activity, R.id.view_addnew_answer_item));
        assertTrue(save.isEnabled());
        tap(save);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        List<AnswerCardItemBean> card = JsonUtil.jsonToArray(
                shadow.getResultIntent().getStringExtra(CreateAnswerCardActivity.PARAM_CARD_DATA), AnswerCardItemBean.class);
        assertEquals(1, card.size());
        assertEquals(3, card.get(0).getOptionList().size());
        assertTrue(card.get(0).getOptionList().get(0).isCorrect());
    }
}
