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
import net.fenrezo.xuelets.homework.activity.HomeWorkStudentActivity;
import net.fenrezo.xuelets.fastwork.activity.FastWorkAnswerActivity;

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
    private AssignHomeworkActivity mAssign;

    private CreateAnswerCardActivity open() throws Exception {
        XLRouteManager.getInstance().clearRoute();
        XLRouteManager.getInstance().initLocalRouteModule(XLRouteConfig.LOCAL_FUNCTION_MODULE_LIST);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/teacherHomeWorkPublish").param("PARAM_TYPE", "1").go(host));
        final AssignHomeworkActivity assign = Robolectric.buildActivity(AssignHomeworkActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> assign.mClasses != null && shown(assign, R.id.rb_card) != null);
        shown(assign, R.id.rb_card);
        page(assign).findViewById(R.id.rb_card).performClick();
        mAssign = assign;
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
    public void aPublishedCardOpensForTheClasssStudent() throws Exception {
        // the card (its one choice item) saved back to the assign page and published to 三年级(2)班
        CreateAnswerCardActivity card = open();
        tap(card.findViewById(R.id.title_right_text));
        shadowOf(mAssign).receiveResult(card.getIntent(), Activity.RESULT_OK, shadowOf(card).getResultIntent());
        shown(mAssign, R.id.classes);
        ((RecyclerView) page(mAssign).findViewById(R.id.classes)).getChildAt(0).performClick();
        Thread.sleep(2100);
        mAssign.findViewById(R.id.title_right_text).performClick();
        HomeworkTestEnv.waitUntil(mAssign::isFinishing);
        com.alibaba.fastjson.JSONArray works = mEnv.server().store().list("homework");
        com.alibaba.fastjson.JSONObject work = works.getJSONObject(works.size() - 1);
        assertEquals(13, work.getIntValue("workType"));

        // the class's student opens it (route homeWork/studentHomeWorkDetail, as its push does) and starts answering the card
        mEnv.login("student01", "xs2024xm");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(XLRouteHelper.want("homeWork/studentHomeWorkDetail").param("notifyId", work.getString("workId")).go(host));
        final HomeWorkStudentActivity detail = Robolectric.buildActivity(HomeWorkStudentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        HomeworkTestEnv.waitUntil(() -> startButton(detail) != null);
        startButton(detail).performClick();
        FastWorkAnswerActivity answer = Robolectric.buildActivity(FastWorkAnswerActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        final android.support.v4.view.ViewPager pager = answer.findViewById(R.id.vp_fastWork_answer);
        HomeworkTestEnv.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals(1, pager.getAdapter().getCount());
    }

    /** The homework page's 开始答题 (its action bar's right text for an answer-card homework), or null before it shows. */
    private static View startButton(Activity detail) {
        shown(detail, R.id.actionBar_student_homework);
        View button = ((net.fenrezo.android.common.widget.XLActionbarLayout) detail.findViewById(R.id.actionBar_student_homework)).getTitleRightTextView();
        return button.isShown() && "开始答题".contentEquals(((android.widget.TextView) button).getText()) && button.hasOnClickListeners() ? button : null;
    }

    /** The assign page's shown tab (each tab's page holds its own copy of the views). */
    private static View page(AssignHomeworkActivity assign) {
        return ((android.support.v4.app.Fragment) assign.getCurrentFragment()).getView();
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
