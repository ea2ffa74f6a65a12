/*
 * Shows a teacher's overview of one homework assignment as a tabbed pager with a question tab, a
 * score tab and, if the server allows, a wrong-question tab, plus a class picker in the title bar.
 * The work id and type come from a notification or from intent extras. They are passed to every
 * fragment the pager creates. The class chosen in the title menu is kept in mClassId and pushed to
 * the existing fragments through XLBaseFragment.doAction. Fragments call back through doActionCMD
 * to update the shared comment model, remind students who have not submitted, open the comment
 * editor or open the analysis page. Results from the receive and edit-comment screens come back
 * through onActivityResult and update mCommentModel and the floating button.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.CaptchaView;
import net.fenrezo.android.ui.widget.tab.AlphaTabsIndicator;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.StudentInfoAdapter;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.fragment.HomeWorkWrongQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherClassListFragment;
import net.fenrezo.xuelets.homework.fragment.TeacherQuestionListFragment;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.RE_ClassList;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;
import net.fenrezo.xuelets.homework.model.Re_ShowWrongQueTab;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 作业概览页面(老师)
 */
@XLRouteAnno("homeWork/teacherHomeWorkDetail")
public class HomeWorkTeacherActivity extends XLBaseNotifySwipeBackActivity implements XLMenuPopup.IMenuOptionListener, IInteractiveListener {

    /**
     * Request code for ReceiveHomeworkDialogActivity; a RESULT_OK reply sets finishStatus to "1",
     * reloads the comment extras and switches the floating button to the comment icon.
     */
    private static final int REQUEST_CODE_GET_HOMEWORK = 1;
    /**
     * Request code for EditCommentDialogActivity; a RESULT_OK reply only reloads the comment text
     * and audio into mCommentModel.
     */
    private static final int REQUEST_CODE_EDIT_COMMENT = 2;
    public static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    public static final String PARAM_WORK_TYPE = "PARAM_WORK_TYPE";
    /**
     * The action strings below are sent down to pager fragments through XLBaseFragment.doAction;
     * note that ACTION_REFRESH_COMMENT carries the value "PARAM_REFRESH_COMMENT", not its field
     * name.
     */
    public static final String ACTION_SUBMIT_STUDENT_CHANGED = "ACTION_SUBMIT_STUDENT_CHANGED";
    public static final String ACTION_REFRESH_COMMENT = "PARAM_REFRESH_COMMENT";
    public static final String ACTION_REFRESH_LIST = "ACTION_REFRESH_LIST";
    public static final String ACTION_REFRESH_BY_CLASS = "ACTION_REFRESH_BY_CLASS";
    /**
     * Page indexes of the two fixed tabs; the optional wrong-question page has no constant and
     * sits at index 2, which onMenuClick uses as a literal.
     */
    private static final int TAB_QUESTION = 0;
    private static final int TAB_ACHIEVEMENT = 1;
    /**
     * initParams may overwrite this with a notification id or an intent extra; getStringExtra
     * gives null when the extra is absent.
     */
    private String mWorkId = ""; // 作业ID
    /**
     * Created empty in initParams, replaced wholesale on ACTION_REFRESH_COMMENT_DATA and edited
     * field by field in processCommentChange; a finishStatus of 1 makes the floating button open
     * the comment editor instead of the receive dialog.
     */
    private WorkBaseDTO mCommentModel; // 作业评语实体
    /**
     * Stays null until processList gets a non-empty list; with two or more classes it also holds a
     * leading entry with an empty classId for all classes.
     */
    private ArrayList<RE_ClassList.ClassBean> mClassList; // 班级列表

    /**
     * Puts the work id and type into the extras that initParams reads back when the activity is
     * not opened from a notification.
     */
    public static void start(Context context, String workId, String workType) {
        Intent starter = new Intent(context, HomeWorkTeacherActivity.class);
        starter.putExtra(PARAM_WORK_ID, workId);
        starter.putExtra(PARAM_WORK_TYPE, workType);
        context.startActivity(starter);
    }

    /**
     * The adapter is given this same list, so the two titles added in initParams set the starting
     * pages and a title appended in bindDatas adds the third page.
     */
    private List<String> mTitleArray = new ArrayList<>(3); // TAB数据
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mAdapter; // 分页适配器
    private ViewPager viewPager;
    private AlphaTabsIndicator indicator; // 分页指示器
    private ImageView mImageViewGetHomeWork; // 获取作业图标
    private String mWorkType = "";
    /**
     * An empty string stands for all classes; it matches the classId of the entry processList
     * prepends and is sent with remind, analysis and refresh requests.
     */
    private String mClassId = "";
    private TextView mTitleTextView;
    private View mViewShadow;
    private XLActionbarLayout mXLActionbarLayout;

    public static final int REQ_CODE_REFRESH = 110;
    public static final String PARAM_WORK_IMAGE_LIST = "PARAM_WORK_IMAGE_LIST";
    public static final String MENU_DELETE_WORK = "MENU_DELETE_WORK";
    public static final String PARAM_ITEM_CLASS = "PARAM_ITEM_CLASS";
    public static final String PARAM_ITEM_TYPE = "PARAM_ITEM_TYPE";
    public static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_QUE_TITTLE = "PARAM_QUE_TITTLE";
    /**
     * Time in milliseconds of the last successful reminder; 0 means none yet, and onMenuClick
     * resets it to 0 whenever the class changes.
     */
    private long preRemindTime = 0l;
    private CaptchaView captchaView = null;
    /**
     * Milliseconds left on the notify button's countdown, recomputed each time the remind popup
     * loads.
     */
    private static int mLeftTime;
    /**
     * Countdown window after a successful reminder: 60 * 1500 = 90000 ms.
     */
    private static final int COUNT_TIME = 60 * 1500;
    /**
     * Set by a fragment through ACTION_ALERT_UNSUBMIT_STUDENT; a value of 1 hides the notify
     * button in the remind popup.
     */
    private int mRealFinishStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_homework);
        StatusBarUtil.setTransparent(this, true);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch takes the id from getNotifyId and the type from its "workType"
        // param; otherwise the intent extras are used, and either source can leave the fields
        // null.
        if (mIsFromNotification) {
            mWorkId = getNotifyId();
            mWorkType = getNotifyParam("workType");
        } else if (getIntent() != null) {
            mWorkId = getIntent().getStringExtra(PARAM_WORK_ID);
            mWorkType = getIntent().getStringExtra(PARAM_WORK_TYPE);
        }
        mCommentModel = new WorkBaseDTO();
        // Only these two tabs exist at first; a third is added only when bindDatas gets a positive
        // reply.
        mTitleArray.add("题目");
        mTitleArray.add("成绩");
    }

    @Override
    protected void initViews() {

        mImageViewGetHomeWork = bindViewWithClick(R.id.iv_get_homework);
        viewPager = bindView(R.id.vp_teacherSummary_content);
        // Excluding the pager from swipe-back keeps horizontal drags on the pages from being
        // handled as a back gesture.
        mSwipeBackHelper.addIgnoredViews(viewPager);
        mTitleTextView = bindView(R.id.title_text);
        mViewShadow = bindView(R.id.shadow_questionTeacher);
        mXLActionbarLayout = bindView(R.id.action_teacher_homework);
        // Must run after viewPager is bound, because initAdapter attaches the adapter and the tab
        // indicator to it.
        initAdapter();
        getClassData(); // 获取班级信息
    }

    private void getClassData() {

        // On success the server list goes to processList; on failure only a toast appears, so
        // mClassList stays null and tapping the title does nothing.
        Api.ready.v3_getWorkClass(mWorkId).requestV2(this, new ReqCallBackV2<RE_ClassList>() {
            @Override
            public void onReqSuccess(RE_ClassList result) {
                processList(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "获取班级列表失败");
            }
        });
    }

    @Override
    public void bindDatas() {

        // Asks whether the wrong-question tab should be shown; a failed request is ignored and the
        // page keeps two tabs.
        Api.ready.showWrongQueTab(mWorkId).requestV2(this, new ReqCallBackV2<Re_ShowWrongQueTab>() {
            @Override
            public void onReqSuccess(Re_ShowWrongQueTab result) {
                // Only when the show flag is one: append the title, notify the adapter, then clear
                // and re-init the indicator so it rebuilds its tabs, now three.
                if (CommonUtil.isOne(result.wrapper.show)) {
                    mTitleArray.add("错题");
                    mAdapter.notifyDataSetChanged();
                    indicator.removeAllViews();
                    indicator.init();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

    private void initAdapter() {

        // Position 0 builds the question list and 1 the class score list, and any other position
        // builds the wrong-question page; each gets the work id and type as they stand when the
        // page is first created.
        mAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mTitleArray) {

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String s) {
                switch (position) {
                    case TAB_QUESTION:
                        return TeacherQuestionListFragment.newInstance(mWorkId, mWorkType);
                    case TAB_ACHIEVEMENT:
                        return TeacherClassListFragment.newInstance(mWorkId, mWorkType);
                    default:
                        return HomeWorkWrongQuestionFragment.newInstance(mWorkId);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleArray.get(position);
            }
        };

        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page, so the header changes while dragging:
                // page 0 shows the right image without shadow, page 1 shows both, and page 2 shows
                // the shadow and hides the right image.
                switch (position) {
                    case 0:
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        mViewShadow.setVisibility(View.GONE);
                        break;

                    case 1:
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                        mViewShadow.setVisibility(View.VISIBLE);
                        break;

                    default:
                        mViewShadow.setVisibility(View.VISIBLE);
                        mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Only a fragment that already exists at that index is asked to refresh its title;
                // a page not yet created is skipped.
                XLBaseFragment fragment = mAdapter.getExistFragment(position);
                if (fragment != null) {
                    fragment.doAction("CMD_REFRESH_TITLE", null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator = bindView(R.id.ll_teacherQuestion_tab);
        indicator.setupWithViewPager(viewPager);
    }

    // 设置单独班级
    private void setSingleClass(String className) {

        // Removing the drawable and the listener turns the title into a plain label with no class
        // menu.
        mTitleTextView.setText(className);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mTitleTextView.setOnClickListener(null);
    }

    // 执行列表
    private void processList(List<RE_ClassList.ClassBean> list) {

        // 服务器数据为空
        if (CommonUtil.isEmpty(list)) {
            // A null or empty list labels the title as all classes and leaves mClassList as it
            // was.
            setSingleClass("全部班级");
            return;
        }

        // Copies the list so that inserting the all-classes entry does not change the server's
        // list.
        mClassList = new ArrayList<>(list);
        // With exactly one class the title shows that class name; mClassList keeps the single
        // entry, but the title has no listener.
        if (mClassList.size() == 1) { // 只有一个班级
            setSingleClass(mClassList.get(0).className);
            return;
        }

        // 多个班级
        RE_ClassList.ClassBean classBean = new RE_ClassList.ClassBean();
        // With two or more classes an all-classes entry with empty classId is put first, so
        // classes A and B give the menu "all, A, B", and choosing the first resets mClassId to "".
        classBean.classId = "";
        classBean.className = "全部班级";
        mClassList.add(0, classBean);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.triangle_white_down), null);
        mTitleTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();

        } else if (i == R.id.title_right_image) {
            // 删除作业
            if (v.getTag() == null || ConvertUtil.toInt(v.getTag().toString()) == 0) {
                // Reached when the right title image has no tag or a tag that converts to 0: a
                // one-item menu offers deletion; a tag of 1 opens the analysis page instead, and
                // any other tag does nothing.
                List<KeyValuePair> list = new ArrayList<>(1);
                list.add(new KeyValuePair(MENU_DELETE_WORK, "删除作业"));
                new XLMenuPopup.Builder(this, v)
                        .setOptionList(list)
                        .setMenuOptionListener(this)
                        .build()
                        .show();
            } else if (ConvertUtil.toInt(v.getTag().toString()) == 1) {
                //显示作业题目解析
                openHtml();
            }
        } else if (i == R.id.iv_get_homework) {
            // Until finishStatus converts to 1 the button opens the receive dialog for a result;
            // after that it opens the comment editor.
            if (ConvertUtil.toInt(mCommentModel.finishStatus) != 1) {
                ReceiveHomeworkDialogActivity.start(this, mWorkId, REQUEST_CODE_GET_HOMEWORK, null, null);
            } else {
                openEditCommentDialog();
            }

        } else if (i == R.id.title_text) {
            // No menu when the class list is null or empty, as after a failed class request or an
            // empty server reply.
            if (CommonUtil.isEmpty(mClassList)) {
                return;
            }

            // Each class becomes a pair keyed by classId, so onMenuClick receives the classId as
            // identity and the class name as title.
            List<KeyValuePair> list = new ArrayList<>(mClassList.size());
            for (int j = 0; j < mClassList.size(); j++) {
                RE_ClassList.ClassBean model = mClassList.get(j);
                list.add(new KeyValuePair(model.classId, model.className));
            }

            // Caps the menu at 60% of the screen height, e.g. 1152 px on a 1920 px screen.
            new XLMenuPopup.Builder(this, v)
                    .setMaxHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.6))
                    .setOptionList(list)
                    .setMenuOptionListener(this)
                    .build()
                    .show();

        }
    }

    /**
     * 提醒未提交学生
     */
    private void remindStudents() {
        // The loading dialog is shown before the request, and the success path dismisses it.
        displayLoadingDlg("正在加载学生列表...");
        Api.ready.getNotDoneStudents(mWorkId, mClassId).requestV2(
                this,
                new ReqCallBackV2<RE_GetNotDoneStudents>() {
                    @Override
                    public void onReqSuccess(final RE_GetNotDoneStudents re_getNotSubmitStudentList) {

                        dismissLoadingDlg();
                        // If every student has submitted, only a toast is shown and no popup
                        // opens.
                        if (CommonUtil.isEmpty(re_getNotSubmitStudentList.getNotDoneStudents())) {
                            ToastUtil.xToast("所有学生已交");
                            return;
                        }

                        new XLPopup.Builder(HomeWorkTeacherActivity.this, findViewById(R.id.fl_teacherHomeWork_container))
                                .setLayout(R.layout.dialog_homework_remind_list)
                                .setPopupCallback(new XLPopup.IPopupCallback() {

                                    @Override
                                    public void onLoad(View rootView, PopupWindow popupWindow) {
                                        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.list_remind_students);
                                        // Kept in a field so onDestroy can stop a countdown that
                                        // is still running.
                                        captchaView = (CaptchaView) rootView.findViewById(R.id.btn_studentList_notify);
                                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();

                                        if (layoutParams == null) {
                                            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        }

                                        // Allows 60 dp per student, capped at half the screen;
                                        // e.g. 5 students at 3x density need 900 px, which stays
                                        // under the 960 px cap on a 1920 px screen.
                                        int maxHeight = (int) (DisplayUtil.getScreenHeight() * 0.5f);
                                        int unSubmitSize = re_getNotSubmitStudentList.getNotDoneStudents().size();
                                        int realHeight = DisplayUtil.dip2px(60.0f) * unSubmitSize;
                                        layoutParams.height = realHeight <= maxHeight ? realHeight : maxHeight;
                                        recyclerView.setLayoutParams(layoutParams);
                                        recyclerView.setAdapter(new StudentInfoAdapter(re_getNotSubmitStudentList.getNotDoneStudents()));
                                        recyclerView.setLayoutManager(new LinearLayoutManager(HomeWorkTeacherActivity.this, LinearLayoutManager.VERTICAL, false));
                                        ((TextView) rootView.findViewById(R.id.dialog_remind_title)).setText(String.format("%d学生未交作业", unSubmitSize));

                                        // One listener serves three views: the backdrop and OK
                                        // close the popup, while notify closes it and sends a
                                        // reminder for the current work and class.
                                        View.OnClickListener listener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                int i = v.getId();
                                                if (i == R.id.fl_studentList_popWindow || i == R.id.btn_studentList_ok) {
                                                    popupWindow.dismiss();

                                                } else if (i == R.id.btn_studentList_notify) {
                                                    popupWindow.dismiss();

                                                    Api.ready.remindWork(mWorkId, mClassId).request(new ReqCallBack<RE_Result>() {
                                                        @Override
                                                        public void onReqSuccess(RE_Result result) {
                                                            ToastUtil.xToastGreen("已发送提醒");
                                                            // The time is recorded only on success, so a failed
                                                            // reminder starts no countdown the next time the
                                                            // popup opens.
                                                            preRemindTime = System.currentTimeMillis();
                                                        }

                                                        @Override
                                                        public void onReqFailed(String errorMsg) {
                                                            showOpenApiErrorToast(errorMsg);

                                                        }
                                                    });
                                                }
                                            }
                                        };
                                        rootView.findViewById(R.id.fl_studentList_popWindow).setOnClickListener(listener);
                                        View notifyBtn = rootView.findViewById(R.id.btn_studentList_notify);
                                        notifyBtn.setOnClickListener(listener);
                                        View okView = rootView.findViewById(R.id.btn_studentList_ok);
                                        okView.setOnClickListener(listener);
                                        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, notifyBtn, okView);

                                        // When the fragment reported a status of 1 the notify
                                        // button is hidden and no countdown is set up.
                                        if (mRealFinishStatus == 1) {
                                            captchaView.setVisibility(View.GONE);
                                            return;
                                        }
                                        // No countdown when no reminder has been sent or the 90000
                                        // ms window has passed; the button keeps its layout state.
                                        if (preRemindTime == 0 || System.currentTimeMillis() - preRemindTime >= COUNT_TIME) {
                                            return;
                                        }
                                        // Remaining time, e.g. a reminder 30000 ms ago leaves
                                        // 90000 - 30000 = 60000 ms; the button is greyed out and
                                        // counts down with the remind text.
                                        mLeftTime = (int) (COUNT_TIME - (System.currentTimeMillis() - preRemindTime));
                                        captchaView.setTextColor(getResources().getColor(R.color.color757575));
                                        captchaView.setCountDownTime(mLeftTime);
                                        captchaView.setCountDownText(getResources().getString(R.string.remind_student_submit));
                                        captchaView.mFinishedText = getResources().getString(R.string.remind_student_submit);
                                        captchaView.startCountDown();
                                        captchaView.setTickCallback(new CaptchaView.TickCallback() {
                                            @Override
                                            public void onTickFinish() {
                                                // When the countdown ends the button gets its active
                                                // colour back.
                                                captchaView.setTextColor(getResources().getColor(R.color.color1567f0));
                                            }
                                        });
                                    }
                                }
                                )
                                .build()
                                .showFullScreen();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showOpenApiErrorToast(errorCode);

                    }
                });
    }

    @Override
    public void onMenuClick(String identity, String title) {

        // The delete option asks for confirmation first, and deleteWork runs only on confirm; the
        // return keeps the delete id from being taken as a class id.
        if (TextUtils.equals(identity, MENU_DELETE_WORK)) {
            new XLAlertPopup.Builder(this, mTitleTextView)
                    .setTitle("提示")
                    .setContent("确认删除该作业吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {

                        @Override
                        public void onClick(View rootView, boolean isConfirmClick) {
                            if (isConfirmClick) {
                                deleteWork();
                            }
                        }
                    })
                    .build()
                    .show();

            return;
        }

        // Any other identity is a classId from the title menu; clearing the timestamp keeps the
        // countdown from carrying over to the new class.
        this.preRemindTime = 0l;
        mClassId = identity;
        // Only fragments that already exist get the new class; index 2 exists only if the
        // wrong-question tab was added, and pages created later receive just the work id and type.
        XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_QUESTION), ACTION_REFRESH_BY_CLASS, mClassId);
        XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_ACHIEVEMENT), ACTION_REFRESH_BY_CLASS, mClassId);
        XLBaseFragment.doAction(mAdapter.getExistFragment(2), ACTION_REFRESH_BY_CLASS, mClassId);
        mTitleTextView.setText(title);
    }

    private void deleteWork() {

        displayLoadingDlg("删除作业中...");
        // On success a DELETE change event with the work id is posted on the event bus before the
        // activity closes; on failure the page stays open.
        Api.ready.delWork(mWorkId, mWorkType).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("删除作业成功");
                RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.DELETE,
                        mWorkId));
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.xToast(errorCode, "删除失败");
            }
        });
    }

    @Override
    public void doActionCMD(String action, Object... objs) {
        switch (action) {
            case "ACTION_REFRESH_COMMENT_DATA":
                // Callers must pass a WorkBaseDTO first and, second, a value that is forwarded to
                // the score tab as the changed submit data.
                mCommentModel = (WorkBaseDTO) objs[0];
                //通知学生列表页面刷新
                XLBaseFragment.doAction(
                        mAdapter.getExistFragment(TAB_ACHIEVEMENT),
                        ACTION_SUBMIT_STUDENT_CHANGED,
                        objs[1]);
                // Not yet received: the orange receive icon is always visible. Received: the
                // comment icon shows only while the comment has no text and no audio URL.
                if (ConvertUtil.toInt(mCommentModel.finishStatus) != 1) {
                    mImageViewGetHomeWork.setImageResource(R.mipmap.orange_circle_get_work);
                    mImageViewGetHomeWork.setVisibility(View.VISIBLE);
                    break;
                }
                mImageViewGetHomeWork.setImageResource(R.mipmap.yellow_circle_comment);
                mImageViewGetHomeWork.setVisibility(needShowCommentFab() ? View.VISIBLE : View.GONE);
                break;
            case "ACTION_ALERT_UNSUBMIT_STUDENT":
                // objs[0] must be an Integer, since it is cast and unboxed here.
                mRealFinishStatus = (Integer) objs[0];
                remindStudents();
                break;
            case "ACTION_OPEN_EDIT_COMMENT_DIALOG":
                openEditCommentDialog();
                break;
            case "ACTION_OPEN_HTML":
                openHtml();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the popup's countdown when the activity is destroyed, if a popup was ever shown.
        if (captchaView != null) {
            captchaView.stop();
        }
    }

    private void openHtml() {
        HomeWorkHelper.openHtml(this, mWorkId, mClassId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_GET_HOMEWORK:
                // Marks the work as received locally, so the next tap on the floating button opens
                // the comment editor.
                mCommentModel.finishStatus = "1";
                processCommentChange(data);
                mImageViewGetHomeWork.setImageResource(R.mipmap.yellow_circle_comment);
                RedEnvelopeUtils.requestRedEnvelope(this, 14);
                break;
            case REQUEST_CODE_EDIT_COMMENT:
                processCommentChange(data);
                break;
            case REQ_CODE_REFRESH:
                // The question tab always refreshes with the current class; the score tab
                // refreshes too unless the global flag KEY_REFRESH_TEACHER_QUESTION is set, in
                // which case the flag is removed and the score tab is skipped.
                XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_QUESTION), ACTION_REFRESH_LIST, mClassId);
                if (XLGlobalManager.getInstance().getTempVariable("KEY_REFRESH_TEACHER_QUESTION") != null) {
                    XLGlobalManager.getInstance().removeVariable("KEY_REFRESH_TEACHER_QUESTION");
                    return;
                }
                XLBaseFragment.doAction(mAdapter.getExistFragment(TAB_ACHIEVEMENT), ACTION_REFRESH_LIST, mClassId);
                break;
            default:
                break;
        }
    }

    private void processCommentChange(Intent data) {
        // data must be non-null here; a missing text extra leaves workComments null.
        mCommentModel.workComments = data.getStringExtra("PARAM_COMMENT_TEXT");

        M_Resource audioModel = (M_Resource) data.getSerializableExtra("PARAM_COMMENT_AUDIO");
        // With audio, its key, playable path and duration cast to int are copied; without it, all
        // three are cleared so the old audio does not stay on the model.
        if (audioModel != null) {
            mCommentModel.workCommentsKey = audioModel.getFileKey();
            mCommentModel.workCommentsUrl = ResourceSelectUtils.getAvailablePath(audioModel);
            mCommentModel.workCommentsDuration = (int) audioModel.getAudioTime();
        } else {
            mCommentModel.workCommentsKey = "";
            mCommentModel.workCommentsUrl = "";
            mCommentModel.workCommentsDuration = 0;
        }

        // After the update the floating button shows only if the comment still has neither text
        // nor audio URL.
        mImageViewGetHomeWork.setVisibility(needShowCommentFab() ? View.VISIBLE : View.GONE);
        // 题目页面刷新评语
        XLBaseFragment.doAction(
                mAdapter.getExistFragment(TAB_QUESTION),
                ACTION_REFRESH_COMMENT,
                mCommentModel);
    }

    private boolean needShowCommentFab() {
        // True only when both the text comment and the audio URL are empty.
        return TextUtils.isEmpty(mCommentModel.workComments)
                && TextUtils.isEmpty(mCommentModel.workCommentsUrl);
    }

    public void openEditCommentDialog() {
        M_Resource resource = null;
        // An audio resource is rebuilt only when a stored audio key exists; otherwise the editor
        // gets the text comment and a null resource.
        if (!TextUtils.isEmpty(mCommentModel.workCommentsKey)) {
            resource = new M_Resource();
            resource.setFileKey(mCommentModel.workCommentsKey);
            resource.setUrl(mCommentModel.workCommentsUrl);
            resource.setAudioTime(mCommentModel.workCommentsDuration);
        }
        EditCommentDialogActivity.start(
                this,
                mWorkId,
                REQUEST_CODE_EDIT_COMMENT,
                mCommentModel.workComments,
                resource);
    }

}
