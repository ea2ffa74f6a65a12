/*
 * Shows one student's answers to a piece of homework for a teacher to correct, with a header chart
 * of score summaries and a side drawer that lists the class's students to switch between. show
 * packs the work id, work type, class id and student into the intent, initParams reads them back,
 * and initViews wires up the recycler list, the header and the drawer. loadData sends two separate
 * requests: the student detail fills both the header and the list through mHelper, while the
 * student list fills the drawer. When onResume finds the KEY_NEED_FRESH global flag, it refreshes
 * the list and marks the work as changed, so finish returns RESULT_OK to the opener.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.commons.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionTeacherCorrectAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Student;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentDetail;
import net.fenrezo.xuelets.homework.model.Re_V3GetStudentList;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

/**
 * 描述：老师批改单个学生详情
 */
public class TeacherCorrectStudentActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * These are intent extra keys that show writes and initParams reads, so each must change in
     * both places together.
     */
    private static final String PARAM_WORK_ID = "work_id";
    private static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    private static final String PARAM_CLASS_ID = "class_id";
    private static final String PARAM_STUDENT = "student";
    /**
     * Request code for SubjectiveDetailActivity; onActivityResult reloads only when a result comes
     * back under this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_SUBJECT_DETAIL = 1001;


    private DrawerLayout mDrawerLayout;
    private XLRecyclerView mXLRecyclerView;
    private QuestionTeacherCorrectAdapter mAdapter;
    private HorizontalDoublePillarChart mChart;
    private MultiImageViewerLayout mMultiImageViewerLayout;
    private View mViewAnswerCardLine;
    private TextView mTvAnswerCard;

    /**
     * Students of the class for the drawer; it stays null until a student-list request returns a
     * non-empty list, and the drawer listener keeps requesting while it is empty.
     */
    private List<M_Student> mMStudents;

    private XLActionbarLayout mXLActionbarLayout;
    private ListView mListView;
    private CommonAdapter mCommonAdapter;

    /**
     * Student whose work is on screen; it comes from the intent and is replaced when another
     * student is tapped in the drawer, and loadData does nothing while it is null.
     */
    private M_Student mMStudent;
    private String mClassId;

    private XLRecyclerViewHelper mHelper;

    private String mWorkId;
    private String mWorkType;

    /**
     * Set only in onResume when the KEY_NEED_FRESH flag is found; finish turns it into RESULT_OK
     * for the opener.
     */
    private boolean mIsCorrectChange;

    /**
     * Global temp-variable key that onResume checks and then removes; while it is present, the
     * list here is refreshed.
     */
    public static final String KEY_NEED_FRESH = "KEY_NEED_FRESH";

    /**
     * 打开学生作业批改页
     */
    public static void show(Activity activity, String workId, String workType, String classId, M_Student mMStudent, int requestCodeForRefresh) {
        // The opener gets a result under requestCodeForRefresh; it is RESULT_OK only when
        // mIsCorrectChange was set, otherwise the default result stays.
        Intent mIntent = new Intent();
        mIntent.putExtra(PARAM_WORK_ID, workId);
        mIntent.putExtra(PARAM_WORK_TYPE, workType);
        mIntent.putExtra(PARAM_CLASS_ID, classId);
        mIntent.putExtra(PARAM_STUDENT, mMStudent);
        mIntent.setClass(activity, TeacherCorrectStudentActivity.class);
        activity.startActivityForResult(mIntent, requestCodeForRefresh);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_correct_student);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
            mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
            // The student was stored as a Serializable extra by show, so the cast matches how it
            // was put in.
            mMStudent = (M_Student) getIntent().getSerializableExtra(PARAM_STUDENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is removed after the refresh call, so later resumes do not refresh again until
        // it is set anew.
        if (XLGlobalManager.getInstance().getTempVariable(KEY_NEED_FRESH) != null) {
            mIsCorrectChange = true;
            mXLRecyclerView.refresh();
            XLGlobalManager.getInstance().removeVariable(KEY_NEED_FRESH);
        }
    }

    @Override
    protected void initViews() {
        mDrawerLayout = bindView(R.id.dl_teacherCorrectQuestion_root);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Each time the drawer closes, the student list scrolls back to its first row.
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // While no students are loaded, every drawer state change shows the loading dialog
                // and requests the list again; once mMStudents holds entries this is skipped.
                if (CommonUtil.isEmpty(mMStudents)) {
                    displayLoadingDlg();
                    getStudentList();
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        });

        mXLRecyclerView = bindView(R.id.rc_teacherCorrectQuestion);

        // The adapter gets mWorkId and mWorkType here, so initParams must already have read them
        // when initViews runs.
        mAdapter = new QuestionTeacherCorrectAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mAdapter.setWorkId(mWorkId);
        mAdapter.setWorkType(mWorkType);
        mAdapter.setOnItemChildClickListener(this);

        // Blank footer the size of its parent, in the white_dark color, added after the questions.
        View footView = new View(this);
        footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        footView.setBackgroundColor(ContextCompat.getColor(this, R.color.white_dark));
        mAdapter.addFooterView(footView);

        // The helper manages loading and error states for the recycler list; getSummaryData
        // reports its results and failures through it.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        mXLActionbarLayout = bindView(R.id.action_bar_teacherCorrectQuestion);
        StatusBarUtil.setTransparent(this, new View[]{mXLActionbarLayout});
        mListView = bindView(R.id.list_teacherCorrectQuestion_students);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //当前选中
                if (CommonUtil.equals(mMStudent.studentId, mMStudents.get(position).studentId)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.closeDrawers();
                    mMStudent = mMStudents.get(position);
                    bindTittleBar();
                    getSummaryData();
                }
            }
        });

        bindTittleBar();

        initHeaderView();
    }

    private void initHeaderView() {
        View headerView;
        // Work type "13" gets a header with answer-card images, and only this branch assigns
        // mMultiImageViewerLayout, mTvAnswerCard and mViewAnswerCardLine, which initHeaderData
        // uses under the same check.
        if (CommonUtil.equals(mWorkType, "13")) {
            headerView = LayoutInflater.from(this).inflate(R.layout.hw_header_item_teacher_correct_question_fast, null);
            mMultiImageViewerLayout = (MultiImageViewerLayout) headerView.findViewById(R.id.multi_image_view);
            mTvAnswerCard = (TextView) headerView.findViewById(R.id.tv_label_ansercard);
            mViewAnswerCardLine = headerView.findViewById(R.id.line_answercard);
        } else {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_item_teacher_correct_question, null);
        }
        // Both header layouts hold the chart under the same id, so mChart is set for either work
        // type.
        mChart = (HorizontalDoublePillarChart) headerView.findViewById(R.id.view_teacherCorrectQuestion_summaryChart);
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        loadData();
    }

    private void loadData() {

        // Without a student neither request is sent, which also covers retries from the error view
        // and pull-to-refresh.
        if (mMStudent == null) {
            return;
        }
        getSummaryData();
        getStudentList();
    }

    private void bindTittleBar() {
        mXLActionbarLayout.setTitle(mMStudent.stuName);
    }

    private void getSummaryData() {
        mHelper.query(Api.ready.v3_getStudentDetail(mWorkId, mMStudent.studentId), new ReqCallBackV2<Re_V3GetStudentDetail>() {
            @Override
            public void onReqSuccess(Re_V3GetStudentDetail result) {
                // An empty detail list is passed to the helper as null and leaves the header as it
                // was.
                if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                    mHelper.handleDataSuccess(null);
                    return;
                }
                // Questions are sorted by item class, except for fast work, which keeps the order
                // the server returned.
                if (!HomeworkUtils.isFastWork(mWorkType)) {
                    Collections.sort(result.wrapper.stuWorkDetailDTOs, HomeworkUtils.homeWorkCompareByItemClass());
                }
                // The header is filled before the list is handed to the helper.
                initHeaderData(result.wrapper);

                mHelper.handleDataSuccess(result.wrapper.stuWorkDetailDTOs);
            }


            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    private void initHeaderData(Re_V3GetStudentDetail.WrapperBean wrapper) {
        //初始化柱状图
        if (!CommonUtil.isEmpty(wrapper.workScoreSummaryDTOs) && wrapper.workScoreSummaryDTOs.size() >= 2) {
            DoublePillarChartModel model = HomeWorkHelper.generateChartData(wrapper.workScoreSummaryDTOs.get(0), wrapper.workScoreSummaryDTOs.get(1), mMStudent.stuName);
            // A null model hides the chart instead of binding it.
            if (model == null) {
                mChart.setVisibility(View.GONE);
            } else {
                mChart.setVisibility(View.VISIBLE);
                mChart.bindData(model);
            }
        }
        if (CommonUtil.equals(mWorkType, "13")) {
            List<String> imgUrls = FastWorkUtil.gneImageSrcList(wrapper.itemFiles);

            // The answer-card label and divider show only when at least one image URL came back,
            // while the image viewer is bound even with an empty list.
            boolean isImgEmpty = CommonUtil.isEmpty(imgUrls);
            mTvAnswerCard.setVisibility(isImgEmpty ? View.GONE : View.VISIBLE);
            mViewAnswerCardLine.setVisibility(isImgEmpty ? View.GONE : View.VISIBLE);
            //设置图片
            mMultiImageViewerLayout.bindData(imgUrls);
        }
    }

    private void getStudentList() {
        Api.ready
                .v3_getStudentList(mWorkId, mClassId)
                .request(new ReqCallBack<Re_V3GetStudentList>() {
                    @Override
                    public void onReqSuccess(Re_V3GetStudentList result) {
                        // The loading dialog is dismissed on both success and failure, because the
                        // drawer listener may have shown it before this request.
                        dismissLoadingDlg();
                        // An empty result leaves mMStudents and the drawer adapter unchanged, so
                        // an empty drawer will request again on its next state change.
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            return;
                        }
                        mMStudents = result.wrapper;

                        // A new adapter is built on every successful response, binding each row's
                        // name and a circular avatar.
                        mCommonAdapter = new CommonAdapter<M_Student>(TeacherCorrectStudentActivity.this, mMStudents, R.layout.item_student_correct) {
                            @Override
                            public void convert(ViewHolder holder, M_Student m_student) {
                                holder.setText(R.id.tv_correct_student_name, m_student.stuName);
                                UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                                ImageView iv = holder.getView(R.id.iv_correct_student_head);
                                ImageManager.bindImage(iv, m_student.stuIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                            }
                        };
                        mListView.setAdapter(mCommonAdapter);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error view reruns both requests.
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title image closes the page through finish, so the result code is set; the
        // right one opens the student drawer if it is not already open.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void finish() {
        // Without a change the result stays at the default, which lets the opener tell whether to
        // refresh.
        if (mIsCorrectChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first and finishes only when the drawer is closed; either way
        // the key is consumed by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.closeDrawers();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because mChart is assigned only once initHeaderView has run.
        if (mChart != null) {
            mChart.release();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // With no questions in the adapter there is nothing to pass to the detail page, so the tap
        // is ignored.
        if (CommonUtil.isEmpty(mAdapter.getMQuestionSub())) {
            return;
        }
        // The detail page opens only for items whose item class is "1" and whose item type is not
        // 51; any other item does nothing when tapped. The page receives the question list and the
        // tapped position.
        if (CommonUtil.equals(mAdapter.getItem(position).getItemClass(), "1") && (51 != ConvertUtil.toInt(mAdapter.getItem(position).getItemType()))) {
            SubjectiveDetailActivity.show(this, mWorkId, mMStudent.studentId, mAdapter.getMQuestionSub(), position, REQUEST_CODE_SUBJECT_DETAIL);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the detail page reloads the detail and the student list through
        // bindDatas, but leaves mIsCorrectChange unchanged.
        if (requestCode == REQUEST_CODE_SUBJECT_DETAIL && resultCode == RESULT_OK) {
            bindDatas();
        }
    }
}
