/*
 * A detail screen showing how students answered homework questions, with one pager page per
 * question or a single page for one item. It opens in one of three ways: with a question list
 * passed through XLGlobalManager, from a notification, or in type "11" mode with a class and item
 * id. initParams fills the shared fields and the page count, and initViews builds the pager and
 * title bar from them. In type "11" mode a right-side drawer lists the students, fetched on
 * demand, and picking one sends CHANGE_STUDENT to the first page. A correction reported back from
 * a child screen turns into RESULT_OK when the screen finishes.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.question.NumberProgressLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.HomeworkSituationFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherObjSituationFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherSubSituationFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_SmartWorkStudentModel;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 学生答题情况详情页
 */
@XLRouteAnno("homeWork/studentAnswerDetailActivity")
public class QuestionAnswerDetailActivity extends XLBaseNotifyActivity implements ViewPager.OnPageChangeListener {
    /**
     * PARAM_WORK_QUESTION_LIST never goes into the Intent; it is the key for the question list
     * held in XLGlobalManager temp variables between start and initParams.
     */
    public static final String PARAM_WORK_QUESTION_LIST = "PARAM_WORK_QUESTION_LIST";
    public static final String PARAM_POSITION = "PARAM_POSITION";

    public static final String PARAM_WORK_QUESTION = "PARAM_WORK_QUESTION";

    /**
     * The launchers here only ever write "11" under this key, which picks
     * HomeworkSituationFragment as the page and turns on the student drawer.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";

    /**
     * Action name passed through XLBaseFragment.doAction to page 0, with the chosen student id as
     * its argument.
     */
    public static final String CHANGE_STUDENT = "CHANGE_STUDENT";//切换当前查看的学生

    private DrawerLayout mDrawerLayout;
    private ListView mListView;
    private ImageView mImageView;//切换学生的按钮
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    private NumberProgressLayout mNumberProgressLayout;

    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvTitleRight;//右上角文本

    @SaveInstance
    private ArrayList<SimplifyQuestion> mQuestionArrayList;
    /**
     * Stays null until getStudentList gets back a non-empty list; while it is empty, each drawer
     * state change requests the list again.
     */
    private List<RE_SmartWorkStudentModel.StuListBean> mMStudents;

    /**
     * Index of the page on screen, so also the index into mQuestionArrayList; onPageSelected
     * updates it, and the slide and communicate actions read it.
     */
    private int mCurrentPosition;
    @SaveInstance
    private int mFixCount = 1;
    private CommonAdapter mCommonAdapter;
    private String mItemId;//每个试题的id
    private String mItemType;
    private String mQueTittle;
    private String mItemClass;
    private String mType;//布置的作业的类型
    private String mWorkId;
    private String mCurrentStudentId;
    private String mClassId;//当前班级id
    /**
     * Set by a successful result for request 100 or by setCorrectChange; finish reads it to choose
     * the result code.
     */
    private boolean mIsCorrectChange;

    /**
     * setCorrectChange stores true under this global key; this class never reads it back.
     */
    public static final String KEY_REFRESH_TEACHER_QUESTION = "KEY_REFRESH_TEACHER_QUESTION";

    /**
     * Only the work id and start position travel in the Intent; the list waits in XLGlobalManager
     * until initParams reads and removes it, so each call is consumed by one activity creation.
     */
    public static void start(Activity activity, String workId, ArrayList<SimplifyQuestion> questions, int position, int requestCode) {
        Intent intent = new Intent(activity, QuestionAnswerDetailActivity.class);
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_POSITION, position);
        XLGlobalManager.getInstance().putTempVariable(PARAM_WORK_QUESTION_LIST, questions);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No question list is stored, so initParams finds it empty, keeps one page, and createFragment
     * returns HomeworkSituationFragment for this class and work.
     */
    public static void startBySmart(Activity activity, String workId, String classId, String itemId, int requestCode) {
        Intent intent = new Intent(activity, QuestionAnswerDetailActivity.class);
        intent.putExtra(PARAM_TYPE, "11");
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra("PARAM_ITEM_ID", itemId);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Same as the Activity overload, but launched from the fragment, so Android delivers the
     * result to that fragment's onActivityResult.
     */
    public static void startBySmart(Fragment fragment, String workId, String classId, String itemId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), QuestionAnswerDetailActivity.class);
        intent.putExtra(PARAM_TYPE, "11");
        intent.putExtra("PARAM_WORK_ID", workId);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra("PARAM_ITEM_ID", itemId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_answer_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The notification path sets no class id or list, so mFixCount stays 1; the title joins
        // itemSort and the type label, e.g. itemSort "3" and itemType "11" give "3.单选题".
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mItemId = getNotifyParam("workItemId");
            mItemClass = getNotifyParam("itemClass");
            mItemType = getNotifyParam("itemType");
            String itemTypeStr = getItemType(mItemType);
            String itemSort = getNotifyParam("itemSort");
            mQueTittle = itemSort + "." + itemTypeStr;
            mType = getNotifyParam("workType");
        } else {
            if (getIntent() != null) {
                mItemId = getIntent().getStringExtra("PARAM_ITEM_ID");
                mWorkId = getIntent().getStringExtra("PARAM_WORK_ID");
                // Removed right after reading, so the list is not left in the global store once
                // this screen holds it.
                mQuestionArrayList = (ArrayList<SimplifyQuestion>) XLGlobalManager.getInstance().getTempVariable(PARAM_WORK_QUESTION_LIST);
                XLGlobalManager.getInstance().removeVariable(PARAM_WORK_QUESTION_LIST);
                mType = getIntent().getStringExtra(PARAM_TYPE);
                mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
                mCurrentPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
                // A null or empty list still gives one page, which createFragment fills from the
                // single-item fields.
                if (CommonUtil.isEmpty(mQuestionArrayList)) {
                    mFixCount = 1;
                } else {
                    mFixCount = mQuestionArrayList.size();
                }
            }
        }
    }


    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_question_detail);
        mTvTitleRight = mXLActionbarLayout.getTitleRightTextView();
        mTvTitleRight.setOnClickListener(this);
        mDrawerLayout = (DrawerLayout) bindView(R.id.dl_questionDetail);
        mListView = (ListView) bindView(R.id.list_questionDetail_students);
        mImageView = mXLActionbarLayout.getTitleRightImageView();

        mViewPager = (ViewPager) bindView(R.id.vp_questionDetail_content);
        mNumberProgressLayout = (NumberProgressLayout) bindView(R.id.npl_questionDetail);
        // The prev/next bar appears only with a list; pages show 1-based, e.g. start position 2 of
        // 5 shows 3/5 with both arrows on, and position 4 turns next off.
        if (!CommonUtil.isEmpty(mQuestionArrayList)) {
            mNumberProgressLayout.setVisibility(View.VISIBLE);
            mNumberProgressLayout.getTvPage().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            findViewById(R.id.view_shadowBottom).setVisibility(View.VISIBLE);
            mNumberProgressLayout.bindData(mCurrentPosition + 1, mQuestionArrayList.size());
            mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
            mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
            mNumberProgressLayout.setPageClickable(false);
            mNumberProgressLayout.setProgressListener(new NumberProgressLayout.IProgressListener() {
                @Override
                public void onPrevClicked() {
                    slideToPre();
                }

                @Override
                public void onNextClicked() {
                    slideToNext();
                }

                @Override
                public void onPageClicked() {

                }
            });
        }

        // Pages are built on demand. Without a list, type "11" wins first; then itemClass "1" with
        // any itemType but "51" gives the subjective page, and everything else gives the objective
        // page with empty answer id and extra.
        mViewPager.setAdapter(mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mFixCount) {
            @NonNull
            @Override
            protected XLBaseFragment createFragment(int position) {
                if (CommonUtil.isEmpty(mQuestionArrayList)) {
                    if (CommonUtil.equals(mType, "11")) {
                        return HomeworkSituationFragment.newInstance(mClassId, mWorkId);
                    }
                    if (CommonUtil.equals(mItemClass, "1") && !CommonUtil.equals(mItemType, "51")) {
                        //主观题fragment
                        return TeacherSubSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle);
                    }
                    return TeacherObjSituationFragment.newInstance(mWorkId, mItemId, mItemType, mQueTittle, "", "");
                } else {
                    return generateFragment(position);
                }
            }

        });

        // The listener is added before setCurrentItem, so a jump to a nonzero start position
        // reaches onPageSelected like a swipe.
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(mCurrentPosition);


        // Type "11" swaps the right text button for an image button that opens the student drawer
        // and adds the listener that loads the list; every other type shows the "交流" text button.
        if (CommonUtil.equals(mType, "11")) {
            //智能组卷
            mImageView.setImageResource(R.mipmap.hw_three_people);
            mImageView.setVisibility(View.VISIBLE);
            mTvTitleRight.setVisibility(View.GONE);
            mXLActionbarLayout.setTitle("最近完成");

            addStudentListener();
        } else {
            mImageView.setVisibility(View.GONE);
            mXLActionbarLayout.setRightText("交流");

            mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.hw_ic_homework_communication, 0, 0, 0);
            mTvTitleRight.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        }

        // Tapping the student already shown only closes the drawer; a different student is sent to
        // page 0, the only page in type "11" mode because no list is passed there.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                if (!CommonUtil.equals(mCurrentStudentId, mMStudents.get(position).studentId)) {
                    mCurrentStudentId = mMStudents.get(position).studentId;
                    XLBaseFragment.doAction(mPagerAdapter.getExistFragment(0), CHANGE_STUDENT, mCurrentStudentId);
                }
            }
        });
        // 1: locked closed, the drawer is only opened from the title button
        mDrawerLayout.setDrawerLockMode(1);

    }

    /**
     * The title is the 1-based number plus the type text, e.g. position 0 becomes "1." followed by
     * HomeWorkHelper's label; the rule is the same subjective/objective split as the single-item
     * path, but objective pages also get the question's answerId.
     */
    private XLBaseFragment generateFragment(int position) {
        SimplifyQuestion questionBean = mQuestionArrayList.get(position);
        String tittle = String.format("%d.%s", position + 1, HomeWorkHelper.getTypeString(questionBean.queType));
        if (CommonUtil.equals(questionBean.queClass, "1")
                && !CommonUtil.equals(questionBean.queType, "51")) {
            //主观题fragment
            return TeacherSubSituationFragment.newInstance(mWorkId, questionBean.queId, questionBean.queType, tittle);
        }
        return TeacherObjSituationFragment.newInstance(mWorkId, questionBean.queId, questionBean.queType, tittle, questionBean.answerId, "");
    }


    /**
     * 设置切换学生状态的监听
     */
    private void addStudentListener() {
        // Closing the drawer scrolls the list back to the top, and any state change starts a fetch
        // while the list is still empty, so the first drag loads it and an empty or failed fetch
        // is tried again on the next one.
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mListView.setSelection(0);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (CommonUtil.isEmpty(mMStudents)) {
                    getStudentList();
                }
            }
        });
    }


    /**
     * 获取一个子作业中的所有学生
     */
    public void getStudentList() {
        // Requested by class, work and the logged-in child student id; only a non-empty stuList is
        // stored and bound, so an empty reply or a failure leaves the drawer empty.
        Api.ready.getStudentList(mClassId, mWorkId, LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<RE_SmartWorkStudentModel>() {
                    @Override
                    public void onReqSuccess(RE_SmartWorkStudentModel result) {
                        List<RE_SmartWorkStudentModel.StuListBean> studentList = result.stuList;
                        if (CommonUtil.isEmpty(studentList)) {
                            return;
                        }
                        mMStudents = studentList;
                        mCommonAdapter = new CommonAdapter<RE_SmartWorkStudentModel.StuListBean>(
                                QuestionAnswerDetailActivity.this, mMStudents, R.layout.item_student_correct) {
                            @Override
                            public void convert(ViewHolder holder, RE_SmartWorkStudentModel.StuListBean bean) {
                                holder.setText(R.id.tv_correct_student_name, bean.studentName);
                                // Each row gets a ripple background, and its avatar is loaded as a
                                // circle.
                                UIUtils.trySetRippleBg(holder.getConvertView(), R.drawable.selector_transparent_gray);
                                ImageView imageView = (ImageView) holder.getView(R.id.iv_correct_student_head);
                                ImageManager.bindImage(imageView, bean.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 returning OK marks a correction and passes PARAM_WORK_DETAIL to the page on
        // screen under the action "100".
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            mIsCorrectChange = true;
            XLBaseFragment.doAction(mPagerAdapter.getCurrentPrimaryItem(), "100", data.getSerializableExtra("PARAM_WORK_DETAIL"));
        }
    }

    /**
     * Only asks the pager to move; mCurrentPosition changes later, in onPageSelected.
     */
    private void slideToPre() {
        if (mCurrentPosition == 0) {
            return;
        }
        mViewPager.setCurrentItem(mCurrentPosition - 1, true);
    }

    private void slideToNext() {
        int nextPosition = mCurrentPosition + 1;
        // Stops at the last question, e.g. at position 4 of 5 the next position 5 is out of range.
        if (nextPosition >= mQuestionArrayList.size()) {
            return;
        }
        mViewPager.setCurrentItem(nextPosition, true);
    }

    @Override
    public void finish() {
        // Without a correction no result is set, so the caller gets Android's default
        // RESULT_CANCELED.
        if (mIsCorrectChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back image finishes the screen, which also applies the result code from finish.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            //切换学生
            if (CommonUtil.equals(mType, "11") && !mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        } else if (v.getId() == R.id.title_right_text) {
            // Without a list, the communicate screen gets the single item id; otherwise it gets
            // the queId of the question on screen.
            if (CommonUtil.isEmpty(mQuestionArrayList)) {
                HomeWorkCommunicateActivity.start(QuestionAnswerDetailActivity.this, mWorkId, mItemId);
            } else {
                HomeWorkCommunicateActivity.start(QuestionAnswerDetailActivity.this, mWorkId, mQuestionArrayList.get(mCurrentPosition).queId);
            }
        }
    }

    /**
     * The global refresh key is set to true whatever value is passed in.
     */
    public void setCorrectChange(boolean correctChange) {
        mIsCorrectChange = correctChange;
        XLGlobalManager.getInstance().putTempVariable(KEY_REFRESH_TEACHER_QUESTION, true);
    }

    /**
     * Used only for the notification title; a null or unknown code returns "", so the title
     * becomes just "3." for itemSort "3".
     */
    private String getItemType(String itemType) {
        if (itemType == null) {
            return "";
        }
        switch (itemType) {
            case "11":
                return "单选题";
            case "12":
                return "多选题";
            case "2":
                return "判断题";
            case "3":
                return "填空题";
            case "4":
                return "主观题";
            case "51":
                return "口语题";
            case "52":
                return "听力题";
            case "53":
                return "中译英";
            case "54":
                return "英译中";
            case "6":
                return "翻转课堂";
            case "999":
                return "课外作业";
            default:
                return "";
        }
    }

    /**
     * Besides updating the bar, each page change stops and releases the shared audio player, so
     * sound from the page being left does not keep playing.
     */
    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mNumberProgressLayout.setCurrentPage(mCurrentPosition + 1);
        mNumberProgressLayout.setPreEnable(mCurrentPosition != 0);
        mNumberProgressLayout.setNextEnable(mCurrentPosition != mQuestionArrayList.size() - 1);
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
