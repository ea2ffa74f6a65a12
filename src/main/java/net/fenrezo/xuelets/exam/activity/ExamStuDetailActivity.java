/*
 * Shows one student's result for an exam as a header summary above a list of per-question results,
 * for either an offline exam (mIsUnderLine true) or an online one. The parameters come either from
 * a notification or from the start intent. initViews uses mIsUnderLine to set the adapter mode and
 * choose which header to create. fetchData then sends the request to queryUnderLine or
 * queryOnLine. A right-side drawer lists other students, and picking one swaps mCurrentStudentId
 * and mCurrentSchoolId, the shared state every request reads, before fetching again.
 * Pull-to-refresh and error reload also re-run fetchData.
 */
package net.fenrezo.xuelets.exam.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.xuelets.exam.adapter.ExamQuestionListStuAdapter;
import net.fenrezo.xuelets.exam.model.LiteStudentEntity;
import net.fenrezo.xuelets.exam.model.M_QuestionGroupListDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsInLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamQuestionsUnderLineStu;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.view.ExamDetailStuInLineView;
import net.fenrezo.xuelets.exam.view.ExamDetailStuOffLineView;
import net.fenrezo.xuelets.homework.R;

@XLRouteAnno("homeWork/stuExamDetail")
public class ExamStuDetailActivity extends XLBaseNotifySwipeBackActivity implements BaseQuickAdapter.OnItemChildClickListener,
        com.scwang.smartrefresh.layout.listener.OnRefreshListener, ILoadingIndicatorImp.IListener {


    private TextView mTvTopTitle;
    private String mExamId;
    private String mCurrentSchoolId;
    private String mCurrentStudentId;
    /**
     * Must be set in initParams before initViews, since it chooses the adapter mode and the
     * header. Only the matching one of the two header fields below is ever created, and the other
     * stays null.
     */
    private boolean mIsUnderLine;
    private ExamDetailStuInLineView mInlineHeadView;
    private ExamDetailStuOffLineView mOffLineHeaderView;

    private ExamQuestionListStuAdapter mAdapter;

    private XLRecyclerViewHelper mHelper;

    /**
     * Stays null when the screen is opened from a notification, because that path never reads the
     * list.
     */
    private ArrayList<LiteStudentEntity> mStudentList;

    private DrawerLayout mDrawerLayout;

    public static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";
    public static final String PARAM_IS_UNDER_LINE = "PARAM_IS_UNDER_LINE";
    public static final String PARAM_STUDENT_LIST = "PARAM_STUDENT_LIST";


    /**
     * The exam id uses the literal key "PARAM_EXAM_ID", while the other extras use the constants
     * above. initParams reads that same literal.
     */
    public static void start(Context context, String examId, String stuId, String schoolId, boolean isUnderLine, ArrayList<LiteStudentEntity> studentList) {
        Intent intent = new Intent(context, ExamStuDetailActivity.class);
        intent.putExtra("PARAM_EXAM_ID", examId);
        intent.putExtra(PARAM_STUDENT_ID, stuId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_IS_UNDER_LINE, isUnderLine);
        intent.putExtra(PARAM_STUDENT_LIST, studentList);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The notification path takes the school from the logged-in user instead of the payload
        // and leaves mStudentList unset.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mCurrentStudentId = getNotifyParam("PARAM_TYPE_EXAM_STUDENT_ID");
            mCurrentSchoolId = LoginManager.getInstance().getSchoolId();
            // source type 2 marks an offline exam
            mIsUnderLine = CommonUtil.equals(getNotifyParam("PARAM_TYPE_EXAM_SOURCE_TYPE"), String.valueOf(2));
        } else {
            mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
            mCurrentStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
            mCurrentSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
            // If the extra is missing, it defaults to true, so the exam is treated as offline.
            mIsUnderLine = getIntent().getBooleanExtra(PARAM_IS_UNDER_LINE, true);
            mStudentList = (ArrayList<LiteStudentEntity>) getIntent().getSerializableExtra(PARAM_STUDENT_LIST);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_exam_stu_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        mTvTopTitle = bindView(R.id.title_text);

        XLRecyclerView recyclerView = bindView(R.id.rv_exam_question_stu);
        recyclerView.getRecyclerView().setBackgroundColor(Color.parseColor("#e0e0e0"));
        recyclerView.setErrorReloadListener(this);
        recyclerView.setOnRefreshListener(this);
        // The adapter's offline/online mode is fixed here, so a later change to mIsUnderLine would
        // not reach it.
        mAdapter = new ExamQuestionListStuAdapter(mIsUnderLine);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // The helper links the list view, the adapter and this activity as reload listener. The
        // queries below run through it, so loading, success and failure states show in the list.
        mHelper = new XLRecyclerViewHelper(recyclerView, mAdapter, this);


        // For a student user, or when there is no student list to switch between, the right-hand
        // text of the second action bar is cleared.
        if (LoginManager.getInstance().isStudent() || CommonUtil.isEmpty(mStudentList)) {
            XLActionbarLayout actionbarStuList = bindView(R.id.abl_exam_list_stu);
            actionbarStuList.setRightText("");
        }

        // Only one header is added, matching the exam kind. The query for that kind later binds
        // data into this same header object.
        if (mIsUnderLine) {
            mOffLineHeaderView = new ExamDetailStuOffLineView(this);
            mOffLineHeaderView.setBackgroundColor(Color.parseColor("#0052DB"));

            mAdapter.addHeaderView(mOffLineHeaderView);
        } else {
            mInlineHeadView = new ExamDetailStuInLineView(this);
            mInlineHeadView.setBackgroundColor(Color.parseColor("#0052DB"));
            mAdapter.addHeaderView(mInlineHeadView);
        }

        mDrawerLayout = bindView(R.id.dl_exam_question_stu);
        XLRecyclerView recyclerViewStuList = bindView(R.id.rv_exam_question_stu_students);
        // This adapter is backed by mStudentList, which is null on the notification path.
        XLBaseAdapter<LiteStudentEntity, XLBaseViewHolder> adapter = new XLBaseAdapter<LiteStudentEntity, XLBaseViewHolder>(R.layout.hw_item_exam_student, mStudentList) {

            @Override
            protected void convert(XLBaseViewHolder helper, LiteStudentEntity item) {
                helper.setText(R.id.tv_student_name, item.studentName);
                helper.setText(R.id.tv_student_class, item.classOrSchoolName);

                UIUtils.trySetRippleBg(helper.itemView, R.drawable.selector_transparent_gray);
                ImageManager.bindImage((ImageView) helper.getView(R.id.iv_student_head), item.studentIcon,
                        ImageManager.getCommonProvider().getCircleAvatarOption());
            }

            @Override
            protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
                // Only delegates to the base implementation.
                return super.getItemView(layoutResId, parent);
            }
        };
        recyclerViewStuList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the student already shown does nothing and leaves the drawer open.
                // Otherwise, say at position 2 with a different studentId, the drawer closes, both
                // the student and school ids switch to that entry's values, and both requests run
                // again for the new student.
                if (!CommonUtil.equals(mStudentList.get(position).studentId, mCurrentStudentId)) {
                    mDrawerLayout.closeDrawers();
                    mCurrentStudentId = mStudentList.get(position).studentId;
                    mCurrentSchoolId = mStudentList.get(position).schoolId;
                    fetchData();
                }
            }
        });

    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        if (mIsUnderLine) {
            queryUnderLine();
        } else {
            queryOnLine();
        }
    }

    /**
     * Offline results come from two independent requests. The header and title use requestV2
     * outside the helper, so a failure there only shows a toast. The question list goes through
     * the helper. Either response may arrive first.
     */
    private void queryUnderLine() {
        ExamApi.ready.getExamStuUnderLineResult(mExamId, mCurrentStudentId)
                .requestV2(this, new ReqCallBackV2<RE_ExamStuUnderLineResult>() {
                    @Override
                    public void onReqSuccess(RE_ExamStuUnderLineResult result) {
                        // The header is bound with the school id current when the response
                        // arrives, not when the request was sent.
                        mOffLineHeaderView.bindData(result.wrapper, mCurrentSchoolId);
                        mTvTopTitle.setText(result.wrapper.examName);
                    }

                    @Override
                    public void onReqFailed(String errMsg, String statusDesc) {
                        ToastUtil.xToast(errMsg);
                    }
                });
        mHelper.query(ExamApi.ready.getExamQuestionsUnderLineStu(mExamId, mCurrentStudentId), new ReqCallBackV2<RE_ExamQuestionsUnderLineStu>() {
            @Override
            public void onReqSuccess(RE_ExamQuestionsUnderLineStu result) {
                // Group data is set on the adapter before the flat question list is handed to the
                // helper, so the groups are in place when the items render.
                List<M_QuestionGroupListDTO> modelList = ExamQuestionHelper.parseToMQuestionGroupForStu(result.wrapper);
                mAdapter.setGroupQuestionList(modelList);

                mHelper.handleDataSuccess(ExamQuestionHelper.parseToMQuestionForStu(result.wrapper));
            }

            @Override
            public void onReqFailed(String errMsg, String statusDesc) {
                // The helper shows the failure state in the list, and the toast repeats the
                // message.
                mHelper.handleDataFail(errMsg, statusDesc);
                ToastUtil.xToast(errMsg);
            }
        });
    }

    /**
     * For an online exam, one request supplies the header, the question list and the title
     * together, so one failure affects all three.
     */
    private void queryOnLine() {
        mHelper.query(ExamApi.ready.getExamQuestionsInlineResultStu(mExamId, mCurrentSchoolId, mCurrentStudentId)
                , new ReqCallBackV2<RE_ExamQuestionsInLineStu>() {
                    @Override
                    public void onReqSuccess(RE_ExamQuestionsInLineStu response) {
                        // The header gets the user, school, statistics, full score and duration
                        // from the same response.
                        mInlineHeadView.bindData(response.wrapper.user, mCurrentSchoolId, response.wrapper.statisticDTO, response.wrapper.examDTO.fullScore, response.wrapper.examDTO.durationTime);
                        mHelper.handleDataSuccess(ExamQuestionHelper.parseToMQuestionForStu(response.wrapper.questList));

                        mTvTopTitle.setText(response.wrapper.examDTO.examName);

                    }

                    @Override
                    public void onReqFailed(String errMsg, String statusDesc) {
                        ToastUtil.xToast(errMsg);
                        mHelper.handleDataFail(errMsg, statusDesc);
                    }
                });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull refresh re-runs the request(s) for the current student only.
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        // Called from the list's error view, set as reload listener in initViews.
        fetchData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the group card child opens the image preview, using the file key of the tapped
        // item's image info.
        if (view.getId() == R.id.tv_exam_question_list_group_card) {
            XLImagePreviewActivity.start(this, mAdapter.getItem(position).imageInfo.fileKey, null);
        }
    }

    @Override
    public void onClick(View v) {
        // The left title image closes the screen. The right title text opens the right drawer only
        // if it is not already open.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open right drawer and only finishes the screen when none is open.
        // Either way the event is consumed by returning true. The null check covers a key event
        // arriving before initViews has bound the drawer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                finish();
            }
            return true;
        }
        // Other keys keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
