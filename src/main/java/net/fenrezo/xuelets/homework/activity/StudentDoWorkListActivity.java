/*
 * Shows either one student's challenge list for a homework or the question list of one challenge,
 * chosen by the PARAM_TYPE extra that the two static starters set. initParams copies the extras
 * and creates the backing lists; initViews picks the matching adapter around those lists and wires
 * the listeners; bindDatas sends the network requests that fill the summary header and the list.
 * Scrolling the sticky header drives the action bar's background alpha and whether its title shows
 * the student name. In work-list mode a right-hand drawer lists students, and picking one reloads
 * everything for that student.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionListAdapter;
import net.fenrezo.xuelets.homework.adapter.StudentWorkListAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.RE_StudentSummary;
import net.fenrezo.xuelets.homework.model.RE_StudentWorkList;
import net.fenrezo.xuelets.homework.model.RE_WorkSummary;
import net.fenrezo.xuelets.homework.model.Re_SmartWorkAnswerDetail;
import net.fenrezo.xuelets.homework.util.Api;

public class StudentDoWorkListActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Only TYPE_WORK_LIST selects work-list mode; any other value, including a missing extra,
     * falls into the question-list branches of initViews, bindDatas and the item click.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String TYPE_WORK_LIST = "TYPE_WORK_LIST";
    public static final String TYPE_QUESTION_LIST = "TYPE_QUESTION_LIST";

    /**
     * Work id, class id and student id are read only by the work-list requests; the challenge id
     * is read only by the question-list requests.
     */
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_STUDENT_ID = "PARAM_STUDENT_ID";

    public static final String PARAM_CHALLENGE_ID = "PARAM_CHALLENGE_ID";

    private String mType;

    private String mWorkId;
    private String mClassId;
    private String mChallengeId;
    /**
     * Starts as the extra, is replaced when another student is picked in the drawer, and is read
     * again by each work request at call time.
     */
    private String mCurrentStudentId;

    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    ImageView mIvHeadIcon;
    TextView mTvName;
    TextView mTvClass;
    TextView mTvStartTime;

    VerticalTitleTextView mLlChallengeCount;
    VerticalTitleTextView mLlQuestionCount;
    VerticalTitleTextView mLlTarget;
    VerticalTitleTextView mLlTargetTime;

    XLActionbarLayout mActionBar;
    XLRecyclerView mRvWorkList;
    StickyNavLayout mStickyNavLayout;
    private CommonAdapter mCommonAdapter;

    /**
     * Empty until getStudentList gets a non-empty response, then it refers to the response list
     * itself; the drawer click indexes it by row, which matches because the drawer adapter is
     * built on the same list.
     */
    private List<RE_SmartWorkStudentModel.StuListBean> mMStudents;
    private TranslationRefreshHeader mTranslationHead;

    //滚动控制
    private int mActionBarHeight;
    /**
     * The previous header offset; its difference from the new offset, kept in mDeltaY, gives the
     * scroll direction that changeBackgroundAlpha also reads.
     */
    private int mLastY;
    private int mDeltaY;
    /**
     * Both stay 0 until the posted runnable in initViews measures the header and action bar.
     */
    private int mScrollHeight = 0;
    private int mSpaceBgHeight;
    /**
     * The last applied title alpha, from 0 to 1, so changeBackgroundAlpha can skip updates once it
     * is fully opaque or fully clear.
     */
    private float mTitlePreviousAlpha;
    private int mTitleBackgroundColor;
    private String mStudentName;
    /**
     * Whether the title currently shows mStudentName; showBar and dismissBar use it to change the
     * title only on a real switch.
     */
    private boolean mIsShowBar;
    XLBaseAdapter mListAdapter;
    /**
     * The activity owns these lists and hands them to the adapters, so the refresh code must clear
     * and refill them in place rather than reassign them.
     */
    ArrayList<ChallengeListBean> mWorkArrayList;
    ArrayList<M_Question> mQuestionArrayList;

    /**
     * Work-list mode needs all three ids; the student id chooses whose challenges and summary are
     * loaded first.
     */
    public static void startByHomework(Context context, String workId, String classId, String studentId) {
        Intent intent = new Intent(context, StudentDoWorkListActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_STUDENT_ID, studentId);
        intent.putExtra(PARAM_TYPE, TYPE_WORK_LIST);
        context.startActivity(intent);
    }

    /**
     * Only the challenge id is passed, so the work, class and student fields stay null in question
     * mode.
     */
    public static void startByQuestion(Context context, String challengeId) {
        Intent intent = new Intent(context, StudentDoWorkListActivity.class);
        intent.putExtra(PARAM_TYPE, TYPE_QUESTION_LIST);
        intent.putExtra(PARAM_CHALLENGE_ID, challengeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar lets content draw under it, which is why the action bar gets
        // top padding equal to the status bar height below.
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.hw_activity_student_do_work_list);
    }

    @Override
    protected void initParams() {
        // Missing extras come back as null, which leaves the mode checks on the question-list
        // branch.
        mType = getIntent().getStringExtra(PARAM_TYPE);
        mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mChallengeId = getIntent().getStringExtra(PARAM_CHALLENGE_ID);
        mCurrentStudentId = getIntent().getStringExtra(PARAM_STUDENT_ID);
        mWorkArrayList = new ArrayList<>();
        mMStudents = new ArrayList<>();
        mQuestionArrayList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        bindAllView();
        mTitleBackgroundColor = getResources().getColor(R.color.color1567f0);
        // Locked closed, the drawer cannot be swiped open, but the right title button can still
        // open it in code through onClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
            bindView(R.id.ll_workList_indicator).setVisibility(View.VISIBLE);
            bindView(R.id.ll_questionList_indicator).setVisibility(View.GONE);
            mListAdapter = new StudentWorkListAdapter(mWorkArrayList);
            addStudentListener();
        } else {
            bindView(R.id.ll_workList_indicator).setVisibility(View.GONE);
            bindView(R.id.ll_questionList_indicator).setVisibility(View.VISIBLE);
            mListAdapter = new QuestionListAdapter(mQuestionArrayList);
            // Hiding the right title image removes the only way to open the student drawer in
            // question mode.
            mActionBar.getTitleRightImageView().setVisibility(View.GONE);
        }
        mActionBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        // Example: a 600px header and a 150px bar give a scroll range of 450 and a fade span of
        // 300.
        mActionBar.post(new Runnable() {
            //重写用post的原因是 在initView调用之后  这些高度默认还是0
            @Override
            public void run() {
                mActionBarHeight = mActionBar.getHeight();
                // Setting the sticky height to the bar height pins the list header just under the
                // action bar.
                mStickyNavLayout.setStickyHeight(mActionBarHeight);
                mScrollHeight = mTranslationHead.getHeight() - mActionBarHeight;
                mSpaceBgHeight = mScrollHeight - mActionBarHeight;
            }
        });

        // The position indexes whichever list backs the current adapter, so the mode check must
        // agree with the adapter chosen above.
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
                    // Opens a new instance of this screen in question mode for the tapped
                    // challenge.
                    startByQuestion(StudentDoWorkListActivity.this, mWorkArrayList.get(position).challengeId);
                } else {
                    // Passes the whole loaded question list and the tapped index.
                    SmartWorkQuestionActivity.startCheck(StudentDoWorkListActivity.this, mQuestionArrayList, position);
                }

            }
        });

        mStickyNavLayout.bindKeyViewId(R.id.sticky_top_head, R.id.ll_workList_indicator_container, R.id.rv_work_list, R.id.sticky_top_head);
        mStickyNavLayout.addRefreshListener(this);
        mRvWorkList.setLayoutManager(new LinearLayoutManager(this));
        mRvWorkList.setAdapter(mListAdapter);
        // An error-state reload ends up in onErrorReLoadData, which reruns bindDatas.
        mRvWorkList.setErrorReloadListener(this);

        mStickyNavLayout.setStickyNavLayoutListener(new StickyNavLayout.StickyNavLayoutListener() {

            @Override
            public void onHeadScroll(StickyNavLayout nav, int yHasScroll) {
                mDeltaY = yHasScroll - mLastY;
                // Upward scrolling past the bar height fades the bar in and shows the title;
                // downward scrolling below mScrollHeight fades it out and hides the title. With a
                // 150px bar, an offset of 200 while moving up shows the title.
                if (mDeltaY > 0) {
                    //判断是Head是否被头了
                    if (yHasScroll > mActionBarHeight) {
                        changeBackgroundAlpha(yHasScroll);
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (yHasScroll < mScrollHeight) {
                        changeBackgroundAlpha(yHasScroll);
                        dismissBar();
                    }
                }

                // Saved after the checks so the next event measures its delta from this offset.
                mLastY = yHasScroll;
            }

            @Override
            public void onTotalScrollStop(StickyNavLayout nav, int dyStopped) {
                // When scrolling stops, the final offset alone decides the alpha and whether the
                // title shows, measured against the bar's current height.
                changeBackgroundAlpha(dyStopped);
                if (dyStopped > mActionBar.getHeight()) {
                    showBar();
                } else {
                    dismissBar();
                }
            }

            @Override
            public void onTotalScrollDy(StickyNavLayout nav, int dy) {

            }
        });

    }

    /**
     * Maps the header offset linearly onto a title background alpha across mSpaceBgHeight. Example
     * with mSpaceBgHeight 300: offset 150 gives alpha 0.5, offset 400 is clamped to 300 and gives
     * 1.0, and offset -20 is clamped to 0 and gives 0.
     */
    private void changeBackgroundAlpha(int yHasScrolled) {

        // Returns before the runnable has measured the views, or when the header is too short, so
        // the division below never uses zero or a negative span.
        if (mSpaceBgHeight <= 0) {
            return;
        }

        // Uses the direction from the most recent onHeadScroll; once fully opaque while moving up,
        // or fully clear while moving down, nothing changes.
        if (mTitlePreviousAlpha >= 1.0f && mDeltaY > 0) {
            return;
        } else if (mTitlePreviousAlpha <= 0 && mDeltaY < 0) {
            return;
        }
        if (yHasScrolled > mSpaceBgHeight) {
            yHasScrolled = mSpaceBgHeight;
        }
        if (yHasScrolled < 0) {
            yHasScrolled = 0;
        }
        mTitlePreviousAlpha = yHasScrolled * 1.0f / mSpaceBgHeight;
        //计算alpha
        int color = ColorUtil.calcColorWithAlpha(mTitlePreviousAlpha, mTitleBackgroundColor);
        mActionBar.setBackgroundColor(color);
    }


    /**
     * Registered only in work-list mode, since only that mode lets the drawer open.
     */
    private void addStudentListener() {
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Each time the drawer closes, its student list scrolls back to the top.
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerStateChanged(int i) {
                // Any drawer state change retries the student request while no students are
                // loaded, so a failed or empty earlier load is tried again.
                if (CommonUtil.isEmpty(mMStudents)) {
                    getStudentList();
                }
            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking the student already shown just closes the drawer; another student
                // becomes current and triggers a full reload with the loading indicator shown
                // first.
                if (CommonUtil.equals(mCurrentStudentId, mMStudents.get(i).studentId)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.closeDrawers();
                    mCurrentStudentId = mMStudents.get(i).studentId;
                    mRvWorkList.indicatorLoading();
                    bindDatas();
                }
            }
        });
    }

    @Override
    public void bindDatas() {
        if (CommonUtil.equals(mType, TYPE_WORK_LIST)) {
            getWorkList();
            getWorkHeadData();
            // Requested on every load, independently of the drawer listener's retry.
            getStudentList();
        } else {
            mLlChallengeCount.setTitleText("错误");
            mLlQuestionCount.setTitleText("正确");
            mLlTarget.setTitleText("答题用时");
            mLlTargetTime.setTitleText("达到作业等级");
            getQuestion();
            getQuestionHeadData();
        }
    }

    /**
     * All later view code relies on these lookups, so initViews calls this first.
     */
    private void bindAllView() {
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_workList_root);
        mListView = (ListView) bindView(R.id.list_workListy_students);
        mIvHeadIcon = (ImageView) bindView(R.id.iv_workList_headIcon);

        mTvName = (TextView) bindView(R.id.tv_workList_name);
        mTvClass = (TextView) bindView(R.id.tv_workList_class);

        mLlChallengeCount = (VerticalTitleTextView) bindView(R.id.ll_workList_challengeCount);
        mLlQuestionCount = (VerticalTitleTextView) bindView(R.id.ll_workList_questionCount);
        mLlTarget = (VerticalTitleTextView) bindView(R.id.ll_workList_target);
        mLlTargetTime = (VerticalTitleTextView) bindView(R.id.ll_workList_targetTime);

        mRvWorkList = (XLRecyclerView) bindView(R.id.rv_work_list);
        mActionBar = (XLActionbarLayout) bindView(R.id.xl_cation_bar_workList);
        mStickyNavLayout = (StickyNavLayout) bindView(R.id.stick_container);
        mTvStartTime = (TextView) bindView(R.id.tv_workList_start_time);
        mTranslationHead = (TranslationRefreshHeader) bindView(R.id.sticky_top_head);

        mLlChallengeCount.setGravity(Gravity.START);
        mLlQuestionCount.setGravity(Gravity.START);
        mLlTarget.setGravity(Gravity.START);
        mLlTargetTime.setGravity(Gravity.START);
    }

    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        // Clearing the title hides the name while the header itself is still visible.
        mActionBar.setTitle("");
        mIsShowBar = false;
    }

    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        // Shows whatever name the last header request stored, which may still be null.
        mActionBar.setTitle(mStudentName);
        mIsShowBar = true;
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image && !mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
        }
    }



    public void getQuestion() {
        // Shows the loading state before the request; the indicator later moves to empty, success
        // or error.
        mRvWorkList.indicatorLoading();
        Api.ready.getSmartWorkQuestionsWithAnswer(mChallengeId).requestV2(this,new ReqCallBackV2<Re_SmartWorkAnswerDetail>() {
            @Override
            public void onReqSuccess(Re_SmartWorkAnswerDetail result) {
                // Ending the pull-to-refresh in both outcomes stops the refresh header from
                // spinning.
                mStickyNavLayout.refreshComplete();
                List<M_Question> questionList = result.wrapper;
                // On an empty result the backing list keeps its previous items and only the
                // indicator changes.
                if (CommonUtil.isEmpty(questionList)) {
                    mRvWorkList.indicatorEmpty();
                    return;
                }
                // Refilling in place keeps the adapter pointing at the same list.
                mQuestionArrayList.clear();
                mQuestionArrayList.addAll(questionList);
                mRvWorkList.indicatorSuccess();
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mStickyNavLayout.refreshComplete();
                mRvWorkList.indicatorError(errorCode, errorMessage);
            }
        });
    }

    public void getQuestionHeadData() {
        Api.ready.smartQuestionHead(mChallengeId).request(new ReqCallBack<RE_WorkSummary>() {
            @Override
            public void onReqSuccess(RE_WorkSummary result) {

                RE_WorkSummary.WorkSummary wrapper = result.wrapper;
                // A null wrapper leaves the header as it was.
                if (wrapper == null) {
                    return;
                }
                mStudentName = wrapper.studentName;

                mLlChallengeCount.setBottomText(wrapper.wrongNum);
                mLlQuestionCount.setBottomText(wrapper.rightNum);
                // The time is converted to an int and formatted as a duration in milliseconds.
                mLlTarget.setBottomText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(wrapper.useTime)));
                mLlTargetTime.setBottomText(wrapper.scoreContext);

                ImageManager.bindImage(mIvHeadIcon, wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                mTvName.setText(mStudentName);
                mTvClass.setText(wrapper.className);
                // The challenge time is shown as month-day hour:minute after a fixed label.
                mTvStartTime.setText("挑战时间:" + DateTimeUtil.longToDateStr(wrapper.challengeTime, "MM-dd HH:mm"));
            }

            @Override
            public void onReqFailed(String errorMessage) {
                // Zeroes the header, then overrides the grade cell with a none label.
                showErrorHead(errorMessage);
                mLlTargetTime.setBottomText("无");
            }
        });
    }


    public void getWorkHeadData() {
        // Fills the header for mCurrentStudentId: challenge count, question total, best score text
        // and best time.
        Api.ready.stuSummary(mCurrentStudentId, mWorkId).request(new ReqCallBack<RE_StudentSummary>() {
            @Override
            public void onReqSuccess(RE_StudentSummary result) {

                RE_StudentSummary.StudentSummary wrapper = result.wrapper;
                if (wrapper == null) {
                    return;
                }
                // Stored so showBar can later put the name in the title.
                mStudentName = wrapper.studentName;

                mLlChallengeCount.setBottomText(wrapper.times);
                mLlQuestionCount.setBottomText(wrapper.totalNum);
                mLlTarget.setBottomText(wrapper.bestScoreContext);
                mLlTargetTime.setBottomText(HomeWorkHelper.getPracticeTimeStrByMillisecond(ConvertUtil.toInt(
                        wrapper.bestTime)));

                ImageManager.bindImage(mIvHeadIcon, wrapper.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption
                        ());
                mTvName.setText(wrapper.studentName);
                mTvClass.setText(wrapper.className);
            }

            @Override
            public void onReqFailed(String errorMessage) {
                showErrorHead(errorMessage);
                // After the reset, the score cell shows a none label instead of 0.
                mLlTarget.setBottomText("无");
            }
        });
    }

    /**
     * Resets every header cell and the avatar, and clears the stored name; if the title is showing
     * it is set to the cleared name, while mIsShowBar stays true.
     */
    private void showErrorHead(String errorMessage) {
        mLlChallengeCount.setBottomText("0");
        mLlQuestionCount.setBottomText("0");
        mLlTarget.setBottomText("0");
        mLlTargetTime.setBottomText("0");
        mTvStartTime.setText("");
        mTvName.setText("—");
        mTvClass.setText("—");
        mIvHeadIcon.setImageDrawable(null);
        mStudentName = null;
        if (mIsShowBar) {
            mActionBar.setTitle(mStudentName);
        }
        showOpenApiErrorToast(errorMessage);
    }

    @Override
    public void onErrorReLoadData() {
        // Reloads everything for the current mode, not only the part that failed.
        bindDatas();
    }

    public void getWorkList() {
        // Fetches the challenge list of mCurrentStudentId within mWorkId; empty and failure
        // handling match getQuestion.
        mRvWorkList.indicatorLoading();
        Api.ready.studentWorkList(mCurrentStudentId, mWorkId).requestV2(this,new ReqCallBackV2<RE_StudentWorkList>() {
            @Override
            public void onReqSuccess(RE_StudentWorkList result) {
                mStickyNavLayout.refreshComplete();
                ArrayList<ChallengeListBean> listBeen = result.challengeList;
                if (CommonUtil.isEmpty(listBeen)) {
                    mRvWorkList.indicatorEmpty();
                    return;
                }
                mWorkArrayList.clear();
                mWorkArrayList.addAll(listBeen);
                mRvWorkList.indicatorSuccess();
                mListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mStickyNavLayout.refreshComplete();
                mRvWorkList.indicatorError(errorCode, errorMessage);
            }
        });
    }

    public void getStudentList() {
        // Also sends the logged-in account's child student id; an empty or failed response leaves
        // the drawer unchanged.
        Api.ready.getStudentList(mClassId, mWorkId, LoginManager.getInstance().getChildrenStudentId()).requestV2(this,new ReqCallBackV2<RE_SmartWorkStudentModel>() {
            @Override
            public void onReqSuccess(RE_SmartWorkStudentModel result) {
                List<RE_SmartWorkStudentModel.StuListBean> listBeen = result.stuList;
                if (CommonUtil.isEmpty(listBeen)) {
                    return;
                }
                mMStudents = listBeen;
                // Each successful load builds a new adapter on the response list and replaces the
                // previous one.
                mCommonAdapter = new CommonAdapter<RE_SmartWorkStudentModel.StuListBean>(StudentDoWorkListActivity.this, mMStudents, R
                        .layout.item_student_correct) {
                    @Override
                    public void convert(ViewHolder holder, RE_SmartWorkStudentModel.StuListBean t) {
                        holder.setText(R.id.tv_correct_student_name, t.studentName);
                        // Gives each row a ripple background using the transparent-gray selector.
                        UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_correct_student_head), t.studentIcon, ImageManager
                                .getCommonProvider()
                                .getCircleAvatarOption());
                    }
                };
                mListView.setAdapter(mCommonAdapter);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }


    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // A pull on the sticky header reloads all data for the current mode.
        bindDatas();
        return true;
    }


}
