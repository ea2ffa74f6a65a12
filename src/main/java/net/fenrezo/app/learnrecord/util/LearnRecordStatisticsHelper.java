/*
 * Loads the learning-record data for the child or student tied to the current login through
 * LearnRecordApi. Each outcome is reported through the base helper's callBackSuccess or callBack,
 * under one of the codes STATE, TOP_DATE, TYPE_CB_VIP or RECORD_DETAIL. indexInit fires the header
 * requests together. obtainStatistics first fills a four-slot model list with empty placeholders,
 * then replaces them when the detail response arrives. date and periodType are stamped onto every
 * model by addCommonParam. Class, school, grade and student ids are read from LoginManager at each
 * request, so a child switch shows up on the next fetch.
 */
package net.fenrezo.app.learnrecord.util;

import android.arch.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.helper.XLActiveManager;
import net.fenrezo.app.learnrecord.activity.AutoCoachBuyActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.model.ReBeadStudy;
import net.fenrezo.app.learnrecord.model.ReLearnRecordIndex;
import net.fenrezo.app.learnrecord.model.ReState;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.model.dto.ActionDTO;
import net.fenrezo.app.learnrecord.model.dto.ClassDayRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassRoomPerformanceArrayModel;
import net.fenrezo.app.learnrecord.model.dto.ClassWeekRankArrayModel;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class LearnRecordStatisticsHelper extends HelperBase {

    public static final String GLOBAL_KEY_COACH_STATUS = "GLOBAL_KEY_COACH_STATUS_TMP";
    public static final String GLOBAL_KEY_COACH_TASKCOUNT = "GLOBAL_KEY_COACH_TASKCOUNT";

    public static final int STATE = 2;
    public static final int RECORD_DETAIL = 4;
    public static final int TOP_DATE = 5;
    public static final int TYPE_CB_VIP = 1111;
    private ReState mState;
    private long date;
    /**
     * Compared against 1 (daily models) and 2 (weekly default date); any value other than 1 takes
     * the weekly model path.
     */
    private int periodType;//按天还是按周
    /**
     * Slot order is fixed: 0 knowledge, 1 class rank, 2 classroom performance, 3 actions;
     * initDataModel overwrites by these indexes.
     */
    private List<LearnRecordBaseModel> models = new ArrayList<>(4);
    private ReBeadStudy mReBeadStudy;//学豆, 顶部按钮

    private Re_Jurisdiction.JurisdictionResult mJurisdictionResult;

    public LearnRecordStatisticsHelper(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public LearnRecordStatisticsHelper(LifecycleOwner lifecycleOwner, long date, int periodType) {
        super(lifecycleOwner);
        this.date = date;
        this.periodType = periodType;

        // A date of 0 means none was supplied. For periodType 2 it becomes now minus 86400000 ms
        // (one day, so yesterday); otherwise it becomes now.
        if (this.date == 0) {
            //初始没有传值,
            // 如果是周报,时间为当前时间的前一天
            // 否则按当前时间
            if (this.periodType == 2) {
                this.date = System.currentTimeMillis() - 86400000L;
            } else {
                this.date = System.currentTimeMillis();
            }
        }
    }

    /**
     * 小知学霸 权益内容
     */
    public static String getCoachJurisdictionContent(Re_Jurisdiction.JurisdictionResult jurisdictionResult) {
        // Returns null both for a null result and for a VIP, so a non-null return means a non-VIP
        // user with the server's content text.
        if (jurisdictionResult == null || jurisdictionResult.isVip()) {
            return null;
        }
        return jurisdictionResult.context;
    }

    /**
     * Starts four independent requests. Their callbacks arrive in any order, each under its own
     * code.
     */
    public void indexInit() {
        obtainState();
        getBeadStudy();

        getJurisdiction();//学生和家长都需要获取
        fetchSmartCoachTaskCount();
    }

    public void fetchSmartCoachTaskCount() {
        WrongWorkHelper.fetchSmartCoachTaskCount();
    }

    /**
     * Uses requestV2, so failures carry an error code as well. A failure is toasted and reported
     * under TOP_DATE with false, leaving mReBeadStudy at its previous value.
     */
    private void getBeadStudy() {
        LearnRecordApi.ready.beadStudy(getClassId(), getSchoolId(),
                getStudentId(), getGrade()).requestV2(new ReqCallBackV2<ReBeadStudy>() {
            @Override
            public void onReqSuccess(ReBeadStudy result) {
                mReBeadStudy = result;
                callBackSuccess(TOP_DATE);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                toastErrorMessage(errorMsg);
                callBack(TOP_DATE, false);
            }
        });
    }

    public ReBeadStudy getReBeadStudy() {
        return mReBeadStudy;
    }

    public void obtainState() {
        // Only parents request the state. For other users mState is never set and no STATE
        // callback fires.
        if (!LoginManager.getInstance().isParent()) {
            return;
        }
        LearnRecordApi.ready.state(getStudentId(), getSchoolId()).request(new ReqCallBack<ReState>() {
            @Override
            public void onReqSuccess(ReState result) {
                mState = result;
                callBackSuccess(STATE);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Clearing on failure makes getState return null rather than stale data from an
                // earlier child.
                mState = null;
                callBack(STATE, false);
            }
        });
    }

    public void getJurisdiction() {
        // The child id and the top activity class are captured before the request, so the callback
        // can tell whether the user switched child or navigated away meanwhile.
        final String studentIdOrUserId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        final Class lastActivityClass = ActivityCollector.getTopActivityClass();
        LearnRecordApi.ready.jurisdiction(studentIdOrUserId).request(new ReqCallBack<Re_Jurisdiction>() {
            @Override
            public void onReqSuccess(Re_Jurisdiction result) {
                if (result.isParentShowAd()) {
                    // The purchase screen opens only if the same activity class is still on top
                    // and checkParentAutoCoachAd agrees. The last argument is 2 for a parent and 3
                    // otherwise.
                    boolean isShowing = ActivityCollector.getTopActivity() != null
                            && ActivityCollector.getTopActivityClass() == lastActivityClass;
                    if (isShowing && XLActiveManager.getInstance().checkParentAutoCoachAd()) {
                        AutoCoachBuyActivity.start(ActivityCollector.getTopActivity(),
                                result.wrapper.surplusNum, result.wrapper.limitNum,
                                LoginManager.getInstance().isParent() ? 2 : 3);
                    }
                }

                // A null wrapper counts as failure under TYPE_CB_VIP, and the global coach status
                // is left untouched.
                if (result.wrapper != null) {
                    XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);
                    mJurisdictionResult = result.wrapper;
                    String coachJurisdictionContent = getCoachJurisdictionContent(mJurisdictionResult);
                    // The change event is posted only if the selected child is still the one the
                    // request was made for. The global status value below is written either way.
                    if (CommonUtil.equals(studentIdOrUserId, LoginManager.getInstance().getChildrenStudentIdOrUserId())) {
                        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
                        event.setCoachVipContent(coachJurisdictionContent);
                        EventBusManager.post(event);
                    }
                    XLGlobalManager.getInstance().putTempVariable(GLOBAL_KEY_COACH_STATUS, coachJurisdictionContent);

                    callBackSuccess(TYPE_CB_VIP);
                } else {
                    callBack(TYPE_CB_VIP, false);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                callBack(TYPE_CB_VIP, false);
            }
        });
    }

    /**
     * initModel must run first because initDataModel uses set() on indexes 0 to 3, which needs
     * those four entries to exist. Until the response arrives, callers get the placeholders.
     */
    public void obtainStatistics() {
        initModel();
        getDetailData();
    }

    private void getDetailData() {

        // The request is built from the current date and periodType; changing either later needs a
        // new obtainStatistics call.
        LearnRecordApi.ready.growingThreeIndex(date, getClassId(), getGrade(), periodType, getSchoolId(), getStudentId()).requestV2(new ReqCallBackV2<ReLearnRecordIndex>() {
            @Override
            public void onReqSuccess(ReLearnRecordIndex result) {

                initDataModel(result.getWrapper());

                callBackSuccess(RECORD_DETAIL);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                toastErrorMessage(errorMsg);
                callBack(RECORD_DETAIL, false);
            }
        });

    }

    private void initDataModel(ReLearnRecordIndex.WrapperBean data) {
        models.set(0, addCommonParam(new KnowledgeDTO(data)));
        models.set(1, getClassRankDTO(data));
        models.set(2, addCommonParam(new ClassRoomPerformanceArrayModel(data.getLessonPerformanceList())));
        models.set(3, addCommonParam(new ActionDTO(data.getFunctionUsageList(), data.getInteractionPersonsList())));
    }

    /**
     * periodType 1 gives the day-rank model, which also carries the performance level; any other
     * value gives the week-rank model.
     */
    private LearnRecordBaseModel getClassRankDTO(ReLearnRecordIndex.WrapperBean data) {
        if (periodType == 1) {
            return addCommonParam(new ClassDayRankArrayModel(data.getClassDistributionDayList(), data.getPerformanceLevel()));
        }
        return addCommonParam(new ClassWeekRankArrayModel(data.getClassDistributionList()));
    }


    private void initModel() {
        models.clear();
        models.add(addCommonParam(new KnowledgeDTO()));
        if (periodType == 1) {
            models.add(addCommonParam(new ClassDayRankArrayModel()));
        } else {
            models.add(addCommonParam(new ClassWeekRankArrayModel()));
        }
        models.add(addCommonParam(new ClassRoomPerformanceArrayModel()));
        // Both action lists are null here, giving an empty action placeholder.
        models.add(addCommonParam(new ActionDTO(null, null)));
    }

    public void onDetailChangeChild() {
        obtainStatistics();
    }

    /**
     * Clears the cached jurisdiction and the global coach status, then posts an event with null
     * content so listeners reset. Only then is the index reloaded for the new child.
     */
    public void onIndexChangeChild() {
        mJurisdictionResult = null;
        XLGlobalManager.getInstance().removeVariable(GLOBAL_KEY_COACH_STATUS);
        CoachStatusChangedEvent event = new CoachStatusChangedEvent();
        event.setCoachVipContent(null);
        EventBusManager.post(event);
        indexInit();
    }

    public List<LearnRecordBaseModel> getStatisticsModels() {
        // Returns a new list so callers can't reorder or resize the internal slots; the model
        // objects inside are the same instances.
        return new ArrayList<>(models);
    }

    /**
     * Mutates the given model and returns it, so it can wrap a constructor inline.
     */
    public LearnRecordBaseModel addCommonParam(LearnRecordBaseModel model) {
        model.setPeriodType(periodType);
        model.setDate(date);
        return model;
    }

    public long getDate() {
        return date;
    }

    /**
     * Changing the date rebuilds the placeholders and refetches at once with the new date.
     */
    public void setDate(long date) {
        this.date = date;
        obtainStatistics();
    }

    public ReState getState() {
        return mState;
    }

    public String getStudentId() {
        return LoginManager.getInstance().getChildrenStudentIdOrUserId();
    }

    public String getClassId() {
        return LoginManager.getInstance().getClassId();
    }

    public String getGrade() {
        return LoginManager.getInstance().getGradeId();
    }

    public String getSchoolId() {
        return LoginManager.getInstance().getSchoolId();
    }

}
