/*
 * Loads academic-burden data for one evaluation id and item id. It renders the data into three
 * time cards, four repeat-image comparison rows and two progress breakdowns, one daily and one
 * weekly. bindDatas shows the loading state and sends the request. On success it replaces missing
 * parts with empty DTOs, so each render method has an object to read. On failure it shows the
 * error in the loading indicator, whose reload calls bindDatas again. Every text card goes through
 * bindCardData, which builds a two-line HTML title and value and shows "—" when the value is
 * empty.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.RepeatImageWrapperLayout;
import net.fenrezo.xuelets.qualitywork.view.RepeatProgressWrapperLayout;

public class QualitySummaryBurdenFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * newInstance writes the arguments under this key and the next one, and initParams reads them
     * back.
     */
    private static final String PARAM_EVAID = "PARAM_EVAID";
    private static final String PARAM_ITEM_ID = "PARAM_ITEM_ID";

    public static QualitySummaryBurdenFragment newInstance(String evaId, String itemId) {
        Bundle args = new Bundle();
        args.putString(PARAM_EVAID, evaId);
        args.putString(PARAM_ITEM_ID, itemId);
        QualitySummaryBurdenFragment fragment = new QualitySummaryBurdenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private String mEvaId;
    private String mItemId;

    private TextView mTvWorkTime;
    private TextView mTvLessonTime;
    private TextView mTvSleepTime;
    private TextView mTvDailyTime;
    private TextView mTvWeekTime;

    private RepeatImageWrapperLayout mLessonKnowLayout;
    private RepeatImageWrapperLayout mWorkTryLayout;
    private RepeatImageWrapperLayout mExamTimeLayout;
    private RepeatImageWrapperLayout mSubjectLoveLayout;

    private RepeatProgressWrapperLayout mDailyTimeLayout;
    private RepeatProgressWrapperLayout mWeekTimeLayout;

    private LoadingIndicatorView mLoadingIndicatorView;


    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Both ids are read from the bundle under the same keys newInstance wrote. getString
        // yields null for a missing key.
        mEvaId = savedInstanceState.getString(PARAM_EVAID);
        mItemId = savedInstanceState.getString(PARAM_ITEM_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_summary_burden_fragment;
    }


    @Override
    protected void initViews() {
        this.mTvWorkTime = bindView(R.id.tv_qualitySummary_workTime);
        this.mTvLessonTime = bindView(R.id.tv_qualitySummary_lessonTime);
        this.mTvSleepTime = bindView(R.id.tv_qualitySummary_sleepTime);
        this.mTvDailyTime = bindView(R.id.tv_qualitySummary_dailyTime);
        this.mTvWeekTime = bindView(R.id.tv_qualitySummary_weekTime);

        this.mLessonKnowLayout = bindView(R.id.ll_qualitySummary_lessonKnow);
        this.mWorkTryLayout = bindView(R.id.ll_qualitySummary_workTry);
        this.mExamTimeLayout = bindView(R.id.ll_qualitySummary_examTime);
        this.mSubjectLoveLayout = bindView(R.id.ll_qualitySummary_subjectLove);

        this.mDailyTimeLayout = bindView(R.id.ll_qualitySummary_dailyTime);
        this.mWeekTimeLayout = bindView(R.id.ll_qualitySummary_weekTime);

        this.mLoadingIndicatorView = bindView(R.id.ll_qualitySummaryBurden_loading);
        // The fragment is registered as the indicator's listener, so its reload action arrives in
        // onErrorReLoadData. The content container is passed along with it.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_qualitySummaryBurden_actContainer));

        // Each card gets a rounded background with a 10 dp radius. The daily card reuses the
        // work-time colour, and the weekly card reuses the sleep-time colour.
        this.mTvWorkTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff4ad3ad).setAllRoundDp(10).build());
        this.mTvLessonTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff937cf8).setAllRoundDp(10).build());
        this.mTvSleepTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff6ba3ff).setAllRoundDp(10).build());
        this.mTvDailyTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff4ad3ad).setAllRoundDp(10).build());
        this.mTvWeekTime.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff6ba3ff).setAllRoundDp(10).build());
    }

    @Override
    public void bindDatas() {
        // The loading state stays until one of the callbacks below calls success or error.
        mLoadingIndicatorView.loading();
        Api.ready.getAcademicBurden(mEvaId, mItemId)
                .requestV2(this, new ReqCallBackV2<RE_AcademicBurden>() {
                    @Override
                    public void onReqSuccess(RE_AcademicBurden result) {
                        mLoadingIndicatorView.success();
                        // A null wrapper becomes an empty DTO, so the four render calls can read
                        // its fields. Each render method then handles its own null field.
                        if (result.wrapper == null) {
                            result.wrapper = new RE_AcademicBurden.AcademicBurdenDTO();
                        }
                        renderLearnTime(result.wrapper.learnTime);
                        renderCompareList(result.wrapper.subjectLearnCompare);
                        renderDailyWorkCard(result.wrapper.dayWorkDuration);
                        renderWeekWorkCard(result.wrapper.weekStudyDuration);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    /**
     * 各种卡片
     */
    private void renderLearnTime(RE_AcademicBurden.AcademicLearnTime learnTime) {
        // A null value becomes an empty object whose descriptions are unset. Whatever
        // strongerNumber returns for them, bindCardData shows an empty result as "—".
        if (learnTime == null) {
            learnTime = new RE_AcademicBurden.AcademicLearnTime();
        }
        this.bindCardData(mTvWorkTime, "每天作业时间",
                FormatUtils.strongerNumber(learnTime.taskTimeDesc, 2));
        this.bindCardData(mTvLessonTime, "每周补课时间",
                FormatUtils.strongerNumber(learnTime.remedialTeachingTimeDesc, 2));
        this.bindCardData(mTvSleepTime, "每天睡眠时间",
                FormatUtils.strongerNumber(learnTime.sleepTimeDesc, 2));
    }

    /**
     * 横线的柱状图
     */
    private void renderCompareList(RE_AcademicBurden.AcademicSubjectLearnCompare compare) {
        // A null value is replaced the same way, so each repeat layout still gets a model
        // translated from the unset field.
        if (compare == null) {
            compare = new RE_AcademicBurden.AcademicSubjectLearnCompare();
        }
        this.mLessonKnowLayout.bindData(QualityWorkUtils
                .translateToRepeatModel(compare.curriculumUnderstandingDegree));
        this.mWorkTryLayout.bindData(QualityWorkUtils
                .translateToRepeatModel(compare.effortIntoWork));
        this.mExamTimeLayout.bindData(QualityWorkUtils
                .translateToRepeatModel(compare.testFinishedRestTime));
        this.mSubjectLoveLayout.bindData(QualityWorkUtils
                .translateToRepeatModel(compare.subjectLoveDegree));
    }

    /**
     * 日圆形图
     */
    private void renderDailyWorkCard(RE_AcademicBurden.AcademicWeekStudyDuration subjectDuration) {
        // If there is no duration, the card shows "—" and the layout receives null. Otherwise the
        // average is converted from seconds with transSecondsToMinutes, and the per-subject list
        // becomes progress models.
        String avgDurationDesc;
        if (subjectDuration == null) {
            avgDurationDesc = "—";
            mDailyTimeLayout.bindData(null);
        } else {
            avgDurationDesc = QualityWorkUtils.transSecondsToMinutes(subjectDuration.avgDuration);
            mDailyTimeLayout.bindData(QualityWorkUtils.
                    translateToRoundProgressModel(subjectDuration.subjectsDuration));
        }

        // This card passes 1 to strongerNumber, while the other cards pass 2.
        bindCardData(mTvDailyTime, "平均每天作业时长",
                FormatUtils.strongerNumber(avgDurationDesc, 1));
    }

    /**
     * 周圆形图
     */
    private void renderWeekWorkCard(RE_AcademicBurden.AcademicWeekStudyDuration subjectDuration) {
        // This mirrors renderDailyWorkCard with the same DTO type. Only the target layout, the
        // title and the strongerNumber argument differ.
        String avgDurationDesc;
        if (subjectDuration == null) {
            avgDurationDesc = "—";
            mWeekTimeLayout.bindData(null);
        } else {
            avgDurationDesc = QualityWorkUtils.transSecondsToMinutes(subjectDuration.avgDuration);
            mWeekTimeLayout.bindData(QualityWorkUtils.
                    translateToRoundProgressModel(subjectDuration.subjectsDuration));
        }

        bindCardData(mTvWeekTime, "平均每周自习时长",
                FormatUtils.strongerNumber(avgDurationDesc, 2));
    }


    /**
     * For example, the title 每天作业时间 and the content 2小时 become 每天作业时间<br/>2小时, shown on two lines.
     * Empty or null content becomes "—". The content is parsed as HTML, so markup produced by
     * strongerNumber is rendered.
     */
    private void bindCardData(TextView textView, String title, String content) {
        textView.setText(Html.fromHtml(String.format("%s<br/>%s", title,
                TextUtils.isEmpty(content) ? "—" : content)));
    }

    @Override
    public void onErrorReLoadData() {
        // The reload repeats the whole request, starting again from the loading state.
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
