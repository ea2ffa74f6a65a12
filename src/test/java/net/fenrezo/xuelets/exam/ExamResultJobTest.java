package net.fenrezo.xuelets.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.CommonTestServer;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.ShadowEncryptedOpenHelper;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelejz.AppJobs;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.activity.ExamStuDetailActivity;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.homework.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A parent's look at the child's marked offline exam: its questions by group, the child's total, and the child's exams from its head. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEncryptedOpenHelper.class, instrumentedPackages = "org.greenrobot.greendao.database")
public class ExamResultJobTest {
    private CommonTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = CommonTestServer.start().loginParent();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child's ex1 result, opened by the route the home page's to-do row of a marked offline exam takes, with the to-do's exam and the child. */
    private static ExamStuDetailActivity childsExam() throws Exception {
        net.fenrezo.android.common.tools.ActivityCollector.getActivityStack().clear();
        net.fenrezo.xuelejz.MainActivity main = AppJobs.logIn("parent01", "xl2024jz").get();
        XLRouteHelper.want("homeWork/stuExamDetail").param("PARAM_TYPE_EXAM_EID", "ex1").param("PARAM_TYPE_EXAM_SOURCE_TYPE", "2")
                .param("PARAM_TYPE_EXAM_STUDENT_ID", LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .param("PARAM_TYPE_EXAM_SCHOOL_ID", LoginManager.getInstance().getSchoolId()).go(main);
        return AppJobs.follow(main, ExamStuDetailActivity.class);
    }

    @Test
    public void parentSeesTheChildsOfflineExamResultThenTheChildsExams() throws Exception {
        final ExamStuDetailActivity activity = childsExam();
        final XLRecyclerView rv = activity.findViewById(R.id.rv_exam_question_stu);
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getRecyclerView().getAdapter();
        // the questions and the exam's title with the child's total come in two answers
        waitFor(() -> adapter.getData().size() == 4 && findText(activity.getWindow().getDecorView(), "总得分") != null
                && findText(activity.getWindow().getDecorView(), "总得分").getText().toString().contains("95"));
        assertTrue(findText(activity.getWindow().getDecorView(), "总得分").getText().toString().contains("95"));
        assertNotNull(findText(activity.getWindow().getDecorView(), "三年级上学期期中数学"));
        // per group: its header row, then its questions
        assertEquals("选择题", ((M_QuestionListDTO) adapter.getData().get(0)).qTypeName);
        assertEquals("36 × 4 = ?", ((M_QuestionListDTO) adapter.getData().get(1)).content);

        // the child's name in the head opens the child's exams
        activity.findViewById(R.id.ll_exam_stu_base_top).performClick();
        final ExamListStuActivity exams = AppJobs.follow(activity, ExamListStuActivity.class);
        waitFor(() -> findText(exams.getWindow().getDecorView(), "三年级上学期期中数学") != null);
        assertNotNull(findText(exams.getWindow().getDecorView(), "三年级上学期期中数学"));
    }

    @Test
    public void aQuestionWithAColouredPassageLongerThanTwoLinesShows() throws Exception {
        // eq1's text: a lead-in, a coloured passage that fills more than four lines, then an underlined word
        String passage = "小明有十二个苹果，平均分给三个人。".repeat(90);
        mServer.server.store().list("exams").getJSONObject(0).getJSONArray("groups").getJSONObject(0).getJSONArray("questions")
                .getJSONObject(0).put("content", "读一读：<font color='#e53935'>" + passage + "</font><u>每人几个</u>");
        final ExamStuDetailActivity activity = childsExam();
        final android.support.v7.widget.RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.rv_exam_question_stu)).getRecyclerView();
        final BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor(() -> {
            list.scrollToPosition(adapter.getHeaderLayoutCount() + 1);
            return adapter.getData().size() == 4 && list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1) != null;
        });
        net.fenrezo.android.ui.magictext.MagicImageTextView title = list.findViewHolderForAdapterPosition(adapter.getHeaderLayoutCount() + 1)
                .itemView.findViewById(R.id.tv_question_detail_title);
        assertTrue(title.getCurrentText().contains("每人几个"));
        assertTrue(title.getHeight() > title.getCustomLineHeight());
        // the passage wraps inside the title, after the lead-in too: as many lines as it is wide
        assertTrue(title.getHeight() >= title.getPaint().measureText(passage) / title.getWidth() * title.getCustomLineHeight());
    }

    @Test
    public void theAnswerSheetOfAChoiceGroupOpensAsItsPicture() throws Exception {
        final ExamStuDetailActivity activity = childsExam();
        // the 选择题 group's head, under the child's result, offers its answer sheet: scrolled to
        final android.support.v7.widget.RecyclerView list = ((XLRecyclerView) activity.findViewById(R.id.rv_exam_question_stu)).getRecyclerView();
        waitFor(() -> {
            TextView card = findText(list, "查看答题卡");
            if (card == null || !card.isShown() || onScreen(card) < card.getHeight()) {
                list.scrollBy(0, 40);
                return false;
            }
            return true;
        });
        AppJobs.tap(findText(list, "查看答题卡"));
        final net.fenrezo.android.media.image.XLImagePreviewActivity preview
                = AppJobs.follow(activity, net.fenrezo.android.media.image.XLImagePreviewActivity.class);
        // the scanned page (150 x 200) once it has come from the server
        waitFor(() -> {
            // the picture is set a moment (30 ms) after it arrives
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            android.widget.ImageView image = preview.findViewById(net.fenrezo.android.media.R.id.imagePreview_image);
            return image != null && Boolean.TRUE.equals(image.getTag(net.fenrezo.android.media.R.id.media_zoom_image_raw_data_state));
        });
        android.widget.ImageView image = preview.findViewById(net.fenrezo.android.media.R.id.imagePreview_image);
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(150, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    /** How many pixels of the view lie on the screen, top to bottom. */
    private static int onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return Math.min(at[1] + view.getHeight(), view.getRootView().getHeight()) - Math.max(at[1], 0);
    }
}
