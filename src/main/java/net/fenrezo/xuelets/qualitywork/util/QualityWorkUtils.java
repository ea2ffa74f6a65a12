/*
 * Shared helpers for the quality-evaluation screens. It defines integer codes for item, comment,
 * method and state types, the action strings and the summary tab ids. Factory methods pick a
 * question view or a summary fragment from those codes. Other helpers append comment views,
 * shadows or a split line to a parent, and converters turn response lists into chart and progress
 * models, returning null for empty input. saveUserAnswer copies submitted answers back into the
 * item details, so a re-shown item reflects what was sent.
 */
package net.fenrezo.xuelets.qualitywork.util;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.android.ui.widget.chart.model.RadarChartDataModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.fragment.BlankUpdateFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryBurdenFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryLearnFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummaryScoreFragment;
import net.fenrezo.xuelets.qualitywork.fragment.QualitySummarySubTotalFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.DataLevelDTO;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;
import net.fenrezo.xuelets.qualitywork.model.RE_AcademicBurden;
import net.fenrezo.xuelets.qualitywork.model.RE_DataReportPage;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.view.CommentResourceLayout;
import net.fenrezo.xuelets.qualitywork.view.CommentTextLayout;
import net.fenrezo.xuelets.qualitywork.view.QuestionFillView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSelectView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSubjectiveView;

public class QualityWorkUtils {
    /**
     * 选择题
     */
    public static final int ITEM_TYPE_SELECT = 1;
    /**
     * 主观题
     */
    public static final int ITEM_TYPE_SUBJECTIVE = 2;
    /**
     * 填空数值
     */
    public static final int ITEM_TYPE_FILL_INT = 21;
    /**
     * 填空数值
     */
    public static final int ITEM_TYPE_FILL_FLOAT = 22;
    /**
     * 填空时长分钟
     */
    public static final int ITEM_TYPE_FILL_MINUTE = 23;
    /**
     * 填空文本
     */
    public static final int ITEM_TYPE_FILL_TEXT = 24;


    /**
     * 点评，选择
     */
    public static final int COMMENT_TYPE_SELECT = 1;

    /**
     * 点评，主观
     */
    public static final int COMMENT_TYPE_SUBJECTIVE = 2;

    /**
     * 本人评价
     */
    public static final int METHOD_TYPE_SELF = 2;
    /**
     * 家长评价
     */
    public static final int METHOD_TYPE_PARENT = 4;

    /**
     * 互相评价
     */
    public static final int METHOD_TYPE_EACH = 3;


    /**
     * 待评价
     */
    public static final int STATE_PRE = 1;

    /**
     * 评价中
     */
    public static final int STATE_ING = 2;

    /**
     * 已完成
     */
    public static final int STATE_FIN = 3;


    /**
     * Each action string's value equals its constant name.
     */
    public static final String ACTION_SUBMIT_USER_ANSWER = "ACTION_SUBMIT_USER_ANSWER";
    public static final String ACTION_MARK_USER_ANSWERED = "ACTION_MARK_USER_ANSWERED";
    public static final String ACTION_UPDATE_ACTION_BAR_TITLE = "ACTION_UPDATE_ACTION_BAR_TITLE";

    public static final String ACTION_SELECT_RESOURCE = "ACTION_SELECT_RESOURCE";
    public static final String ACTION_UPLOAD_RESOURCE = "ACTION_UPLOAD_RESOURCE";
    public static final String ACTION_SET_SUBJECTIVE_VIEW = "ACTION_SET_SUBJECTIVE_VIEW";
    public static final String ACTION_RECORD_AUDIO = "ACTION_RECORD_AUDIO";

    public static final String ACTION_UPDATE_CLASS_INFO = "ACTION_UPDATE_CLASS_INFO";

    /**
     * Indexed by getLevelIcon, which clamps a level to 1 through 4 and maps level n to entry n -
     * 1.
     */
    public static final int[] LEVEL_ICON_LIST = {
            R.mipmap.hw_hill_green_1,
            R.mipmap.hw_hill_green_2,
            R.mipmap.hw_hill_green_3,
            R.mipmap.hw_hill_green_4
    };


    /**
     * ARGB colors that translateToChartModel hands out by position, cycling after the fourth
     * entry.
     */
    private static final int[] LEVEL_COLOR_LIST = {
            0xFFBF7CFF,
            0xFF46DDB3,
            0xFF5BA7FD,
            0xFFEB8FB6
    };

    public static final int TAB_HIERARCHY_PARENT = 1;
    public static final int TAB_HIERARCHY_CHILD = 2;
    /**
     * Matched against ReportPageDTO.itemId in createSummaryFragment with String equality, so the
     * match is exact and case-sensitive.
     */
    public static final String TAB_ID_SUMMARY = "1";
    public static final String TAB_ID_LEARN = "1100";
    public static final String TAB_ID_QUALITY = "1400";
    public static final String TAB_ID_HOBBY = "1500";
    public static final String TAB_ID_BODY = "1600";
    public static final String TAB_ID_BURDEN = "1700";
    public static final String TAB_ID_SCORE = "6";

    /**
     * 创建问题区域的view
     */
    public static IQualityQuestionView createQuestionView(Context context, RE_EvalItem.EvalItemDetail evalItemDetail) {
        // The view is chosen from itemType alone. Any itemType not listed leaves iView null, and
        // the method then returns null without binding, so callers must handle null.
        IQualityQuestionView iView = null;
        switch (evalItemDetail.itemType) {
            case ITEM_TYPE_SELECT:
                iView = new QuestionSelectView(context);
                break;
            case ITEM_TYPE_SUBJECTIVE:
                iView = new QuestionSubjectiveView(context);
                break;
            // All four fill variants (int, float, minutes, text) share QuestionFillView.
            case ITEM_TYPE_FILL_INT:
            case ITEM_TYPE_FILL_FLOAT:
            case ITEM_TYPE_FILL_MINUTE:
            case ITEM_TYPE_FILL_TEXT:
                iView = new QuestionFillView(context);
                break;
        }
        if (iView == null) {
            return null;
        }
        iView.bindData(evalItemDetail);
        return iView;
    }

    /**
     * 附加的点评View
     */
    public static void attachCommentView(Context context, ViewGroup parent, RE_EvalItem.EvalRefer evalRefer) {
        // Only COMMENT_TYPE_SELECT gets the text layout. COMMENT_TYPE_SUBJECTIVE and any other
        // type get the resource layout.
        if (evalRefer.type == COMMENT_TYPE_SELECT) {
            CommentTextLayout commentTextLayout = new CommentTextLayout(context);
            parent.addView(commentTextLayout);
            commentTextLayout.bindData(evalRefer);
        } else {
            CommentResourceLayout commentResourceLayout = new CommentResourceLayout(context);
            parent.addView(commentResourceLayout);
            commentResourceLayout.bindData(evalRefer);
        }
    }

    public static void attachShadowDown(Context context, ViewGroup parent) {
        // With parent given as root, inflate attaches the shadow to parent and returns parent.
        LayoutInflater.from(context).inflate(R.layout.shadow_down_black_7, parent);
    }

    public static void attachShadowUp(Context context, ViewGroup parent) {
        LayoutInflater.from(context).inflate(R.layout.shadow_up_black_7, parent);
    }

    /**
     * Appends a full-width line whose height in dp is converted to pixels by DisplayUtil.dip2px.
     * The color must be a packed ARGB int, not a resource id.
     */
    public static void attachHorizontalSplit(Context context, ViewGroup parent, @ColorInt int color, float height) {
        View view = new View(context);
        view.setBackgroundColor(color);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(height)));
    }

    /**
     * Returns the first resource whose file type converts to 5, or null when the list is null,
     * empty or has no such entry.
     */
    public static M_Resource findAudioRes(List<M_Resource> resources) {
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (M_Resource resource : resources) {
            // 5: 音频
            if (ConvertUtil.toInt(resource.getFileType()) == 5) {
                return resource;
            }
        }
        return null;
    }

    /**
     * For every detail, the method scans every DTO and matches on itemId ignoring case. If several
     * DTOs share an id, the last one wins. Details with no matching DTO keep their current state.
     * Select items mark options by value; every other type receives the raw value string and the
     * DTO's resources list.
     */
    public static void saveUserAnswer(List<RE_EvalItem.EvalItemDetail> details, List<SubmitEvalAnswerDetailDTO> dtoList) {
        for (RE_EvalItem.EvalItemDetail detail : details) {
            for (SubmitEvalAnswerDetailDTO submitDTO : dtoList) {
                if (CommonUtil.equalsIgnoreCase(detail.itemId, submitDTO.itemId)) {
                    if (detail.itemType == ITEM_TYPE_SELECT) {
                        selectOption(detail.optionList, submitDTO.value);
                    } else {
                        detail.fillValue = submitDTO.value;
                        detail.resources = submitDTO.resources;
                    }
                }
            }
        }
    }

    /**
     * reportPageDTO.itemId must be non-null, because a switch on a null String throws
     * NullPointerException. Ids not listed fall through to BlankUpdateFragment.
     */
    public static XLBaseFragment createSummaryFragment(String studentId, RE_DataReportPage.ReportPageDTO reportPageDTO) {
        XLBaseFragment fragment;
        switch (reportPageDTO.itemId) {
            case QualityWorkUtils.TAB_ID_SUMMARY:
                fragment = QualitySummarySubTotalFragment.newInstance(studentId, reportPageDTO.itemId);
                break;
            // These four tabs share one fragment type; only this branch also passes the title and
            // subjectList.
            case TAB_ID_BODY:
            case TAB_ID_HOBBY:
            case TAB_ID_QUALITY:
            case TAB_ID_LEARN:
                fragment = QualitySummaryLearnFragment.newInstance(studentId, reportPageDTO.itemId, reportPageDTO.title,
                        reportPageDTO.subjectList);
                break;
            case TAB_ID_BURDEN:
                fragment = QualitySummaryBurdenFragment.newInstance(studentId, reportPageDTO.itemId);
                break;
            case QualityWorkUtils.TAB_ID_SCORE:
                fragment = QualitySummaryScoreFragment.newInstance(studentId, reportPageDTO.itemId);
                break;
            default:
                fragment = BlankUpdateFragment.newInstance();
                break;
        }
        return fragment;
    }

    /**
     * Sets isSelect on every option, so any earlier selection is cleared. Example: answer "2" with
     * option values 1, 2, 3 gives isSelect 0, 1, 0. The answer is converted with ConvertUtil.toInt
     * before comparing.
     */
    private static void selectOption(List<RE_EvalItem.EvalOption> optionList, String answer) {
        int selectValue = ConvertUtil.toInt(answer);
        for (RE_EvalItem.EvalOption option : optionList) {
            option.isSelect = option.value == selectValue ? 1 : 0;
        }
    }

    public static String transSecondsToMinutes(long seconds) {
        // Float division keeps fractions: 90 seconds gives "1.5分钟". The default locale decides the
        // decimal separator.
        return String.format("%.1f分钟", seconds / 60f);
    }

    /**
     * Builds one chart entry per level, labelled "levelName:count" with count as the value. For
     * example, levelName "A" with count 3 becomes "A:3". The color comes from LEVEL_COLOR_LIST by
     * index modulo 4, so a fifth level reuses the first color. The method returns null for null or
     * empty input.
     */
    @Nullable
    public static List<BaseChartDataModel> translateToChartModel(List<DataLevelDTO> dataLevels) {
        if (CommonUtil.isEmpty(dataLevels)) {
            return null;
        }
        List<BaseChartDataModel> modelList = new ArrayList<>();
        for (int i = 0; i < dataLevels.size(); i++) {
            DataLevelDTO levelDTO = dataLevels.get(i);
            int color = LEVEL_COLOR_LIST[i % LEVEL_COLOR_LIST.length];
            String level = String.format("%s:%d", levelDTO.levelName, levelDTO.count);
            modelList.add(new BaseChartDataModel(level, color, levelDTO.count));
        }
        return modelList;
    }

    /**
     * Copies each score item field by field into a radar model, in input order, and returns null
     * for null or empty input.
     */
    @Nullable
    public static List<RadarChartDataModel> translateToRadarModel(List<RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean> classEvaScoreItemsListBeanList) {
        if (CommonUtil.isEmpty(classEvaScoreItemsListBeanList)) {
            return null;
        }
        List<RadarChartDataModel> modelList = new ArrayList<>();
        for (RE_QualitySummaryDetail.WrapperBean.ClassEvaScoreItemsListBean item : classEvaScoreItemsListBeanList) {
            modelList.add(new RadarChartDataModel(item.itemName, item.levelName, item.maxNum, item.score,
                    item.level));
        }
        return modelList;
    }

    /**
     * One model per subject, built from its name, maxNum, degree and desc, in input order; the
     * method returns null for null or empty input.
     */
    @Nullable
    public static List<DoubleTextIconModel> translateToRepeatModel(List<RE_AcademicBurden.AcademicSubjectLearnCompareDetail> compareDetails) {
        if (CommonUtil.isEmpty(compareDetails)) {
            return null;
        }
        List<DoubleTextIconModel> modelList = new ArrayList<>();
        for (RE_AcademicBurden.AcademicSubjectLearnCompareDetail compareDetail : compareDetails) {
            modelList.add(new DoubleTextIconModel(compareDetail.subjectName, compareDetail.maxNum, compareDetail.degree,
                    compareDetail.desc));
        }
        return modelList;
    }

    /**
     * Two passes over the list. The first finds the largest duration, which starts from 0, so
     * negative durations never become the maximum. The second gives every subject that maximum as
     * its ceiling, its own duration as the value and a minutes label. Example: durations 600 and
     * 1200 give (1200, 600, "10.0分钟") and (1200, 1200, "20.0分钟"). The (int) casts keep only the
     * low 32 bits of durations above Integer.MAX_VALUE.
     */
    @Nullable
    public static List<DoubleTextIconModel> translateToRoundProgressModel(List<RE_AcademicBurden.AcademicWeekStudySubjectsDuration> studySubjectsDurationList) {
        if (CommonUtil.isEmpty(studySubjectsDurationList)) {
            return null;
        }
        List<DoubleTextIconModel> modelList = new ArrayList<>();
        long standardDuration = 0;
        for (RE_AcademicBurden.AcademicWeekStudySubjectsDuration studySubjectsDuration : studySubjectsDurationList) {
            if (studySubjectsDuration.duration > standardDuration) {
                standardDuration = studySubjectsDuration.duration;
            }
        }
        for (RE_AcademicBurden.AcademicWeekStudySubjectsDuration studySubjectsDuration : studySubjectsDurationList) {
            modelList.add(new DoubleTextIconModel(studySubjectsDuration.subjectName, (int) standardDuration, (int)
                    studySubjectsDuration.duration, transSecondsToMinutes(studySubjectsDuration.duration)));
        }
        return modelList;
    }

    /**
     * The level is clamped into 1 through 4 before indexing. 0 or a negative number maps to the
     * first icon, 3 to the third, and 7 to the fourth.
     */
    @DrawableRes
    public static int getLevelIcon(int level) {
        level = Math.min(level, LEVEL_ICON_LIST.length);
        level = Math.max(level, 1);
        return LEVEL_ICON_LIST[level - 1];
    }
}
