/*
 * Static helpers for the homework screens. They convert file resources between FileReSourceDTO and
 * M_Resource, map score codes and question types to icons, labels and answer-sheet cells, and
 * build DoublePillarChartModel bars from score summaries. They also start network actions (submit,
 * praise, solution feedback), open share pages in a web view, and rewrite blank markers in
 * question text. Most paths are chains: simplifyQuestion* feeds getUserAnswerStateList;
 * generateChartData builds bars via generateOption and places them via setSubjectiveInfo;
 * bindHomeWorkSolution goes through VipHelper to showSolution. The only state is what LoginManager
 * reports and the comment history kept through SettingUtil.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.component.FixedLinkList;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.commons.widget.chart.model.DoublePillarChartModel;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.homework.event.SubmitHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.ItemFillTextView;

/**
 * Has no instance state; every member is static, and its one constant is SHARE_PAGE_VERSION.
 */
public class HomeWorkHelper {

    /**
     * Returns an empty list rather than null for null or empty input, so callers can iterate the
     * result directly.
     */
    public static List<M_Resource> toM_Resource(List<FileReSourceDTO> fileReSourceDTOList) {
        List<M_Resource> mResourceList = new ArrayList<>();
        if (CommonUtil.isEmpty(fileReSourceDTOList)) {
            return mResourceList;
        }
        // Numeric DTO fields become strings by concatenation, e.g. size 2048 becomes "2048". Only
        // the fields set below are carried across; fileClass, which getAudio checks, is not among
        // them.
        for (FileReSourceDTO fileReSourceDTO : fileReSourceDTOList) {
            M_Resource mResource = new M_Resource();
            mResource.setFileKey(fileReSourceDTO.fileKey);
            mResource.setFileType(String.valueOf(fileReSourceDTO.fileType));
            mResource.setFileName(fileReSourceDTO.fileName);
            mResource.setFileExtension(fileReSourceDTO.extension);
            mResource.setFileSize(fileReSourceDTO.size + "");
            mResource.setTotalTime(fileReSourceDTO.fileDuration + "");
            mResource.setUrl(fileReSourceDTO.fileUrl);
            mResource.setSmallUrl(fileReSourceDTO.fileSmallUrl);
            mResource.setSort(fileReSourceDTO.sort + "");
            mResourceList.add(mResource);
        }
        return mResourceList;
    }

    /**
     * Inverse of toM_Resource: the string fields go back through ConvertUtil.toInt. Like
     * toM_Resource, it returns an empty list for null or empty input.
     */
    public static List<FileReSourceDTO> toFileResourceList(List<M_Resource> mResourceList) {
        List<FileReSourceDTO> fileReSourceDTOList = new ArrayList<>();
        if (CommonUtil.isEmpty(mResourceList)) {
            return fileReSourceDTOList;
        }
        for (M_Resource mResource : mResourceList) {
            FileReSourceDTO fileReSourceDTO = new FileReSourceDTO();
            fileReSourceDTO.fileKey = mResource.getFileKey();
            fileReSourceDTO.fileType = ConvertUtil.toInt(mResource.getFileType());
            fileReSourceDTO.fileName = mResource.getFileName();
            fileReSourceDTO.extension = mResource.getFileExtension();
            fileReSourceDTO.size = ConvertUtil.toInt(mResource.getFileSize());
            fileReSourceDTO.fileDuration = ConvertUtil.toInt(mResource.getTotalTime());
            fileReSourceDTO.fileUrl = mResource.getUrl();
            fileReSourceDTO.fileSmallUrl = mResource.getSmallUrl();
            fileReSourceDTO.sort = ConvertUtil.toInt(mResource.getSort());
            fileReSourceDTOList.add(fileReSourceDTO);
        }
        return fileReSourceDTOList;
    }

    //根据itemClass返回不同的对号边框
    public static int getScoreIcon(String state, String itemClass) {
        // Both arguments must be non-null, because switching on a null String throws
        // NullPointerException. Item class "1" selects grade icons A–D for states "1"–"4" and the
        // un-corrected icon otherwise. Every other class gets the right icon for state "1" and the
        // wrong icon for any other state, "0" included.
        switch (itemClass) {
            case "1":
                switch (state) {
                    case "1":
                        return R.mipmap.icon_score_a;
                    case "2":
                        return R.mipmap.icon_score_b;
                    case "3":
                        return R.mipmap.icon_score_c;
                    case "4":
                        return R.mipmap.icon_score_d;
                    default:
                        return R.mipmap.icon_score_un_correct;
                }
            default:
                switch (state) {
                    case "1":
                        return R.mipmap.icon_score_right;
                    case "0":
                        return R.mipmap.icon_score_wrong;
                    default:
                        return R.mipmap.icon_score_wrong;
                }
        }
    }

    /**
     * A null list yields an empty result because size is taken as 0. When type is 0 every cell
     * shows "未做" unchecked, whatever the stored state. Otherwise cells follow each question's
     * finish state and score, one cell per question in list order.
     */
    public static List<M_CircleNumberGrid> getUserAnswerStateList(@Nullable List<SimplifyQuestion> simplifyQuestionList, int type) {
        int size = simplifyQuestionList == null ? 0 : simplifyQuestionList.size();
        List<M_CircleNumberGrid> stateList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            M_CircleNumberGrid answerSheetItemInfo = new M_CircleNumberGrid();
            SimplifyQuestion simplifyQuestion = simplifyQuestionList.get(i);
            // finishSate is the field name as declared on SimplifyQuestion; a value of 0 marks the
            // question as not done.
            if (type == 0 || simplifyQuestion.finishSate == 0) {
                answerSheetItemInfo.setText("未做");
                answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.NOT_CHECK);
            } else {
                int score = 0;
                // For class "2" the score level and correct flag are OR-ed, so scoreLevel 0 with
                // isCorrect 1 gives 1, which the branch below shows as Correct.
                if (CommonUtil.equals(simplifyQuestion.queClass, "2")) {
                    score = simplifyQuestion.scoreLevel | simplifyQuestion.isCorrect;
                } else {
                    score = simplifyQuestion.scoreLevel;
                }
                // Class "1" cells show a grade letter; scores outside 1–4 fall to "未改", unchecked.
                if (CommonUtil.equals(simplifyQuestion.queClass, "1")) {
                    switch (score + "") {
                        case "1":
                            answerSheetItemInfo.setText("A");
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "2":
                            answerSheetItemInfo.setText("B");
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "3":
                            answerSheetItemInfo.setText("C");
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        case "4":
                            answerSheetItemInfo.setText("D");
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.HAS_CHECK);
                            break;
                        default:
                            answerSheetItemInfo.setText("未改");
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.NOT_CHECK);
                            break;
                    }
                } else {
                    // Cells outside class "1" show the 1-based position, so numbering follows list
                    // order. Only score 1 is Correct; 0 and anything else are Wrong.
                    switch (score + "") {
                        case "1":
                            answerSheetItemInfo.setText(String.valueOf(i + 1));
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.Correct);
                            break;
                        case "0":
                            answerSheetItemInfo.setText(String.valueOf(i + 1));
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                            break;
                        default:
                            answerSheetItemInfo.setText(String.valueOf(i + 1));
                            answerSheetItemInfo.setOptionStateEnum(QuestionState.OptionStateEnum.Wrong);
                            break;
                    }
                }
            }
            stateList.add(answerSheetItemInfo);
        }
        return stateList;
    }

    /**
     * homeWorkType 0 ignores scores and shows only done or undone. Students get the grey pen for
     * undone, and everyone else gets the undo icon. Other types show undo for unfinished questions
     * and otherwise delegate to the two-argument overload. getItemClass must be non-null for the
     * equals call.
     */
    public static int getScoreIcon(M_Question mQuestion, int homeWorkType) {
        // 查看作答 上课
        if (homeWorkType == 0) {
            //未提交作业
            if (mQuestion.getFinishStatus() == 0) {
                return LoginManager.getInstance().isStudent() ? R.mipmap.icon_grey_pen : R.mipmap.icon_score_undo;
            }
            return R.mipmap.icon_score_done;
        } else {
            //课下
            if (mQuestion.getFinishStatus() == 0) {
                return R.mipmap.icon_score_undo;
            }
            // Class "2" combines score level and correct flag by OR, the same rule
            // getUserAnswerStateList uses, so icon and answer-sheet cell agree.
            if (mQuestion.getItemClass().equals("2")) {
                return getScoreIcon((mQuestion.getScoreLevel() | mQuestion.getIsCorrect()) + "", mQuestion.getItemClass());
            } else {
                return getScoreIcon(mQuestion.getScoreLevel() + "", mQuestion.getItemClass());
            }
        }
    }


    /**
     * With pageType 0, students see only pen or done, while other roles see the graded icon even
     * when finishState is 0. On other pages the undo icon is used only for an unfinished class "1"
     * question. Unfinished questions of other classes fall through to the right/wrong icons by
     * state.
     */
    public static int getScoreIcon(String state, String itemClass, int pageType, int finishState) {
        // 查看作答 上课
        if (pageType == 0) {
            if (LoginManager.getInstance().isStudent()) {
                if (finishState == 0) {
                    return R.mipmap.icon_grey_pen;
                }
                return R.mipmap.icon_score_done;
            } else {
                return getScoreIcon(state, itemClass);
            }
        } else {
            //课下
            if (finishState == 0 && itemClass.equals("1")) {
                return R.mipmap.icon_score_undo;
            }
            return getScoreIcon(state, itemClass);
        }
    }


    //选项绿色对号icon
    public static int getScoreIcon(String scoreLevel) {
        // scoreLevel must be non-null for the switch. Values outside "1"–"4" fall back to the A
        // icon.
        switch (scoreLevel) {
            case "1":
                return R.mipmap.ic_score_green_a;
            case "2":
                return R.mipmap.ic_score_green_b;
            case "3":
                return R.mipmap.ic_score_green_c;
            case "4":
                return R.mipmap.ic_score_green_d;
            default:
                return R.mipmap.ic_score_green_a;
        }
    }

    /**
     * find audio file
     */
    public static FileReSourceDTO getAudio(List<FileReSourceDTO> resources) {
        // Returns the first resource whose fileType is 5 and fileClass is 1, or null when there is
        // none or the list is null or empty.
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (FileReSourceDTO resource : resources) {
            if (resource.fileType == 5 && resource.fileClass == 1) {
                return resource;
            }
        }
        return null;
    }

    /**
     * delete audio file
     */
    public static List<FileReSourceDTO> getResourceWithoutAudio(List<FileReSourceDTO> resources) {
        // Uses the same match rule as getAudio and removes only the first match. It edits and
        // returns the caller's own list, and returns null for null or empty input.
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        for (FileReSourceDTO resource : resources) {
            if (resource.fileType == 5 && resource.fileClass == 1) {
                // Returning right after remove keeps the for-each loop from advancing its iterator
                // over the changed list.
                resources.remove(resource);
                return resources;
            }
        }
        return resources;
    }

    /**
     * Class 2 knows five types and returns "" for the rest. Class 1 maps type 1 and every unknown
     * type to "主观题". Any other class returns "".
     */
    public static String getQueNameByType(int itemClass, int itemType) {
        String result = "";
        if (itemClass == ConvertUtil.toInt("2")) {
            switch (itemType) {
                case 11:
                    result = "单选题";
                    break;
                case 12:
                    result = "多选题";
                    break;
                case 3:
                    result = "填空题";
                    break;
                case 2:
                    result = "判断题";
                    break;
                case 52:
                    result = "听力题";
                    break;
            }
        } else if (itemClass == ConvertUtil.toInt("1")) {
            switch (itemType) {
                case 6:
                    result = "翻转课堂";
                    break;
                case 51:
                    result = "口语题";
                    break;
                case 53:
                    result = "中译英";
                    break;
                case 54:
                    result = "英译中";
                    break;
                case 999:
                    result = "课外题";
                    break;
                case 1      :
                default:
                    result = "主观题";
                    break;

            }
        }
        return result;
    }

    /**
     * String form of the lookup; both arguments go through ConvertUtil.toInt before the int
     * overload runs.
     */
    public static String getQueNameByType(String itemClass, String itemType) {
        return getQueNameByType(ConvertUtil.toInt(itemClass), ConvertUtil.toInt(itemType));
    }


    /**
     * Every bar value is a fraction of the matching total, so the inputs must be non-null
     * summaries. The legend lists the class first and then myClassTitle, with the same two colors
     * generateOption uses for its bars, in the same order.
     */
    public static DoublePillarChartModel generateChartData(WorkScoreSummaryDTO myInfo, WorkScoreSummaryDTO classInfo, String myClassTitle) {
        DoublePillarChartModel model = new DoublePillarChartModel();

        List<DoublePillarChartModel.DataCategoryInfo> infos = new ArrayList<>(2);
        DoublePillarChartModel.DataCategoryInfo info = new DoublePillarChartModel.DataCategoryInfo();
        info.setName("全班");
        info.setColor(Color.parseColor("#9ff347"));
        infos.add(info);

        info = new DoublePillarChartModel.DataCategoryInfo();
        info.setName(myClassTitle);
        info.setColor(Color.parseColor("#aa52d8fd"));
        infos.add(info);

        model.setDataCategoryInfo(infos);

        List<DoublePillarChartModel.OptionModel> options;
        // The three branches guard every division with a positive total. When only one side has
        // data, the other side's bars are 0. When neither side has objective data, no objective
        // title or bars are set.
        if (myInfo.objTotalNum > 0 && classInfo.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");
            options = new ArrayList<>();
            // The 1.0f factor makes the division floating point: objRNum 6 of objTotalNum 8 gives
            // 0.75f, whereas int division would give 0.
            DoublePillarChartModel.OptionModel optionModel = generateOption("正确", (1.0f * myInfo.objRNum) / myInfo.objTotalNum, (1.0f * classInfo.objRNum) / classInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("错误", (1.0f * myInfo.objWNum) / myInfo.objTotalNum, (1.0f * classInfo.objWNum) / classInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未做", (1.0f * myInfo.objUndoNum) / myInfo.objTotalNum, (1.0f * classInfo.objUndoNum) / classInfo.objTotalNum);
            options.add(optionModel);
            model.setPrimaryOptionInfo(options);
        } else if (myInfo.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");
            options = new ArrayList<>();
            DoublePillarChartModel.OptionModel optionModel = generateOption("正确", (1.0f * myInfo.objRNum) / myInfo.objTotalNum, 0);
            options.add(optionModel);
            optionModel = generateOption("错误", (1.0f * myInfo.objWNum) / myInfo.objTotalNum, 0);
            options.add(optionModel);
            optionModel = generateOption("未做", (1.0f * myInfo.objUndoNum) / myInfo.objTotalNum, 0);
            options.add(optionModel);
            model.setPrimaryOptionInfo(options);
        } else if (classInfo.objTotalNum > 0) {
            model.setPrimaryTitle("客观题统计");
            options = new ArrayList<>();
            DoublePillarChartModel.OptionModel optionModel = generateOption("正确", 0, (1.0f * classInfo.objRNum) / classInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("错误", 0, (1.0f * classInfo.objWNum) / classInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未做", 0, (1.0f * classInfo.objUndoNum) / classInfo.objTotalNum);
            options.add(optionModel);
            model.setPrimaryOptionInfo(options);
        }

        // Subjective stats go to the second chart slot whenever either side has objective data.
        // In every other case setSubjectiveInfo puts them in the primary slot.
        boolean buildObj = myInfo.objTotalNum > 0 || classInfo.objTotalNum > 0;



        DoublePillarChartModel.OptionModel optionModel;
        // Subjective bars are built in the fixed order A, B, C, D, "未改", "未做", using the same
        // three-way guard as the objective block. Example: objective totals both 0 and sbjTotalNum
        // 10 on my side with sbjANum 4 gives an A bar of 0.4 in the primary slot.
        if (myInfo.sbjTotalNum > 0 && classInfo.sbjTotalNum > 0) {
            options = new ArrayList<>();
            optionModel = generateOption("A",
                    (1.0f * myInfo.sbjANum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjANum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("B", (1.0f * myInfo.sbjBNum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjBNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("C", (1.0f * myInfo.sbjCNum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjCNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("D", (1.0f * myInfo.sbjDNum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjDNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未改", (1.0f * myInfo.sbjUncorrNum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjUncorrNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未做", (1.0f * myInfo.sbjUndoNum) / myInfo.sbjTotalNum,
                    (1.0f * classInfo.sbjUndoNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            setSubjectiveInfo(buildObj, model, options);
        } else if (myInfo.sbjTotalNum > 0) {
            options = new ArrayList<>();
            optionModel = generateOption("A", (1.0f * myInfo.sbjANum) / myInfo.sbjTotalNum, 0);

            options.add(optionModel);
            optionModel = generateOption("B", (1.0f * myInfo.sbjBNum) / myInfo.sbjTotalNum, 0);

            options.add(optionModel);
            optionModel = generateOption("C", (1.0f * myInfo.sbjCNum) / myInfo.sbjTotalNum, 0);

            options.add(optionModel);
            optionModel = generateOption("D", (1.0f * myInfo.sbjDNum) / myInfo.sbjTotalNum, 0);
            options.add(optionModel);
            optionModel = generateOption("未改", (1.0f * myInfo.sbjUncorrNum) / myInfo.sbjTotalNum, 0);

            options.add(optionModel);
            optionModel = generateOption("未做", (1.0f * myInfo.sbjUndoNum) / myInfo.sbjTotalNum, 0);
            options.add(optionModel);
            setSubjectiveInfo(buildObj, model, options);
        } else if (classInfo.sbjTotalNum > 0) {
            options = new ArrayList<>();
            optionModel = generateOption("A", 0, (1.0f * classInfo.sbjANum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("B", 0, (1.0f * classInfo.sbjBNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("C", 0, (1.0f * classInfo.sbjCNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("D", 0, (1.0f * classInfo.sbjDNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未改", 0, (1.0f * classInfo.sbjUncorrNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未做", 0, (1.0f * classInfo.sbjUndoNum) / classInfo.sbjTotalNum);
            options.add(optionModel);
            setSubjectiveInfo(buildObj, model, options);
        }
        return model;
    }

    /**
     * When hasObj is false this overwrites the primary title and bars. generateChartData then sets
     * that slot only here, because no objective branch ran.
     */
    private static void setSubjectiveInfo(boolean hasObj, DoublePillarChartModel model, List<DoublePillarChartModel.OptionModel> options) {
        if (hasObj) {
            model.setSecondTitle("主观题统计");
            model.setSecondOptionInfo(options);
        } else {
            model.setPrimaryTitle("主观题统计");
            model.setPrimaryOptionInfo(options);
        }
    }

    /**
     * The primary title is always set to objective statistics; with a zero total it gets three
     * bars of 0 instead of nothing. The student's ratios go in the classPercent argument, so they
     * draw in the first bar of each option, colored #9ff347. No legend categories are set on this
     * model.
     */
    public static DoublePillarChartModel generateChartDataFamily(WorkScoreSummaryDTO myInfo) {
        DoublePillarChartModel model = new DoublePillarChartModel();

        model.setPrimaryTitle("客观题统计");
        if (myInfo.objTotalNum > 0) {
            List<DoublePillarChartModel.OptionModel> options = new ArrayList<>();
            DoublePillarChartModel.OptionModel optionModel = generateOption("正确", 0, (1.0f * myInfo.objRNum) / myInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("错误", 0, (1.0f * myInfo.objWNum) / myInfo.objTotalNum);
            options.add(optionModel);
            optionModel = generateOption("未做", 0, (1.0f * myInfo.objUndoNum) / myInfo.objTotalNum);
            options.add(optionModel);
            model.setPrimaryOptionInfo(options);
        } else {
            List<DoublePillarChartModel.OptionModel> options = new ArrayList<>();
            DoublePillarChartModel.OptionModel optionModel = generateOption("正确", 0, 0);
            options.add(optionModel);
            optionModel = generateOption("错误", 0, 0);
            options.add(optionModel);
            optionModel = generateOption("未做", 0, 0);
            options.add(optionModel);
            model.setPrimaryOptionInfo(options);
        }

        return model;
    }

    /**
     * Each option holds two bars, the class bar first and this user's bar second, matching the
     * order and colors of the legend built in generateChartData.
     */
    private static DoublePillarChartModel.OptionModel generateOption(String name, float myPercent, float classPercent) {
        DoublePillarChartModel.OptionModel optionModel = new DoublePillarChartModel.OptionModel();
        optionModel.setName(name);

        List<DoublePillarChartModel.OptionChartModel> chartModels = new ArrayList<>();
        DoublePillarChartModel.OptionChartModel chartModel = new DoublePillarChartModel.OptionChartModel();
        chartModel.setColor(Color.parseColor("#aa52d8fd"));
        chartModel.setPercent(myPercent);
        DoublePillarChartModel.OptionChartModel classChartModel = new DoublePillarChartModel.OptionChartModel();
        classChartModel.setColor(Color.parseColor("#9ff347"));
        classChartModel.setPercent(classPercent);
        chartModels.add(classChartModel);
        chartModels.add(chartModel);
        optionModel.setOptionChartList(chartModels);
        return optionModel;
    }

    /**
     * The server flag is inverted from the boolean: true sends "0" and false sends "1". The
     * callback is handed to the request unchanged.
     */
    public static void praiseOrUnPraise(String fromId, String orderId, boolean isPraise, ReqCallBack<RE_Result> ReqCallBack) {
        Api.ready.praiseOrUnpraise(fromId, orderId, isPraise ? "0" : "1")
                .request(ReqCallBack);
    }

    /**
     * Parents get a toast and no dialog. Others confirm in a popup, and only the positive button
     * sends the request. The cancel button runs the same listener with isPositive false, so it
     * does nothing beyond closing.
     */
    public static void submitHomeWork(XLBaseActivity context, View targetView, String workId, int homeWorkType, int operationType) {
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        XLAlertPopup.Builder builder = new XLAlertPopup.Builder(context, targetView);
        builder.setContentLayout(R.layout.dialog_submit_work,
                new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_content_dialog);
                        // Type 9 swaps the default layout text for the family-work wording; every
                        // other type keeps the layout's own text.
                        if (homeWorkType == 9) {
                            textView.setText(R.string.student_family_submit_text);
                        }
                    }
                });
        builder.setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isPositive) {
                if (isPositive) {
                    // The loading dialog is closed in both the success and the failure callbacks,
                    // so neither path leaves it on screen.
                    context.displayLoadingDlg(R.string.notify_sending);
                    Api.ready.submitHomework(operationType, workId).requestV2(context, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            context.dismissLoadingDlg();
                            ToastUtil.xToastGreen("作业提交成功");
                            // Two events follow a successful submit. SubmitHomeWorkEvent is a
                            // general notice, and HomeWorkChangeEvent carries the COMMIT type and
                            // workId for listeners that update a single item.
                            RxBusManager.getInstance().post(new SubmitHomeWorkEvent());
                            RxBusManager.getInstance().post(new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, workId));
                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            context.dismissLoadingDlg();
                            ToastUtil.xToast(errorCode, "作业提交失败");
                        }
                    });
                }
            }
        })
                .setNegativeText("取消")
                .build()
                .show();
    }

    /**
     * Parents are blocked with a toast. Other users open the feedback form built from the
     * question's type, item and unit ids, with solution and tape sections off. The callback
     * attaches no user answer.
     */
    public static void reportQuestion(XLBaseContext context, View targetView, RE_V3GetQuestionAnswerDetail.WrapperBean question, String targetId, String sourceId) {
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        QuestionFeedBack.Builder.by(context, targetView, question.itemType, "HOMEWORK", question.itemId, question.unitId, false)
                .setHasSolution(false)
                .setHasTape(false)
                .setQuestionDto(question)
                .build(new QuestionFeedBack.NoUserAnswerCallBack())
                .show();
    }

    /**
     * A parent's page is built for the linked child's student id and school id; other users send
     * their own ids. The duty id goes in as identity and SHARE_PAGE_VERSION as ns. classId is
     * appended only when non-empty.
     */
    public static void openHtml(Context context, String workId, String classId) {
        String mUrl = String.format("http://www.schoolcloud.example/cloudwork/share/sharePage?workId=%s&userId=%s&schoolId=%s&identity=%s&ns=%d"
                , workId
                , LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : LoginManager.getInstance().getUserId()
                , LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : LoginManager.getInstance().getSchoolId()
                , LoginManager.getInstance().getDutyId()
                , SHARE_PAGE_VERSION
        );

        if (!TextUtils.isEmpty(classId)) {
            mUrl = String.format("%s&classId=%s", mUrl, classId);
        }
        HashMap<String, String> extras = new HashMap<>();
        extras.put("source", "作业");
        // The full page URL doubles as the pid extra for the web view, next to the fixed source
        // tag.
        extras.put("pid", mUrl);
        CommonWebViewActivity.start(context, "作业表扬", mUrl, extras);
    }

    /**
     * Unlike openHtml, this always puts classId in the query string. String.format renders a null
     * classId as the text "null". A parent is sent as the child's id with identity "STUDENT".
     */
    public static void openSmartWorkShare(Context context, String classId, String workId) {
        String userId;
        String identity;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getChildrenStudentId();
            identity = "STUDENT";
        } else {
            userId = LoginManager.getInstance().getUserId();
            identity = LoginManager.getInstance().getDutyId();
        }
        String mUrl = String.format("http://www.schoolcloud.example/cloudwork/intelligent/share/sharePage?classId=%s&workId=%s&userId=%s&identity=%s&ns=%d",
                classId, workId,
                userId,
                identity,
                SHARE_PAGE_VERSION);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("source", "作业");
        extras.put("pid", mUrl);
        CommonWebViewActivity.start(context, mUrl, false, extras);
    }

    /**
     * Reads the stored JSON history, or starts a new list when nothing is stored. It sets the cap
     * of five on each call, including on a list parsed from storage, adds the comment and writes
     * the JSON back.
     */
    public static void setSubjectiveComment(String comment) {
        String str = SettingUtil.getSubjectiveComment();
        FixedLinkList<String> list;
        if (TextUtils.isEmpty(str)) {
            list = new FixedLinkList<>();
        } else {
            list = FixedLinkList.parseFromJson(str, String.class);
        }
        list.setMaxCount(5);
        list.add(comment);
        SettingUtil.setSubjectiveComment(list.toJson(true));
    }

    /**
     * Sent as the ns query parameter by both share-page builders, so changing it changes every
     * share URL.
     */
    private static final int SHARE_PAGE_VERSION = 1;


    /**
     * 将题目文本中的填空题替换为[Space]  公式填空题替换为[SpaceG]
     */
    public static String generateHomeWorkQuestion(String text, String regex, ViewGroup holder) {
        // The n-th match of regex is replaced by a marker chosen from the n-th child of holder.
        // Example: three matches and two children, where the second is an ItemFillTextView in
        // LaTeX mode, give [Space], [SpaceG], [Space]. Children beyond the count, and children of
        // other types, yield [Space].
        StringBuffer buffer = new StringBuffer();
        final Pattern mPattern = Pattern.compile(regex);
        Matcher matcher = mPattern.matcher(text);
        int index = 0;
        int viewCount = holder.getChildCount();
        while (matcher.find()) {
            String mResult = "[Space]";
            if (index < viewCount) {
                View itemView = holder.getChildAt(index);
                if (itemView instanceof ItemFillTextView) {
                    boolean isGFill = ((ItemFillTextView) itemView).isCurrentLatex();
                    mResult = isGFill ? "[SpaceG]" : mResult;
                }
            }
            // appendReplacement reads $ and \ in the replacement as group references and escapes;
            // neither marker contains them.
            matcher.appendReplacement(buffer, mResult);
            index++;

        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * 装饰wrongQuestion, 将填空题的[space]替换为图片链接
     */
    public static String decorateHomeWorkQuestion(String text, String pre) {
        // The pattern matches the fixed anchor literal, [Space] or [SpaceG], so output from
        // generateHomeWorkQuestion can be fed in directly.
        String regex = "<a href=\"http://www.w3school.com.cn\">白日依山尽</a>|\\[SpaceG?\\]";
        StringBuffer buffer = new StringBuffer();
        final Pattern mPattern = Pattern.compile(regex);
        Matcher matcher = mPattern.matcher(text);
        // Images are numbered from 1 in match order: with pre "p/", the second blank becomes <img
        // src="p/2" />. pre passes through appendReplacement, so $ or \ in it are read as group
        // references and escapes.
        int index = 1;
        while (matcher.find()) {
            String replace = String.format("<img src=\"%s%s\" />", pre, index++);
            matcher.appendReplacement(buffer, replace);
        }
        matcher.appendTail(buffer);
        return buffer.toString();

    }

    /**
     * Parses with ConvertUtil.toIntForServer. Unknown codes return the input string itself, unlike
     * getTypeString, which returns "".
     */
    public static String getQueTypeName(String typeId) {
        int type = ConvertUtil.toIntForServer(typeId);
        switch (type) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 6:
                return "讨论题";
            case 4:
                return "主观题";
            case 5:
                return "英语题";

            default:
                return typeId;
        }

    }

    /**
     * Parses with ConvertUtil.toInt and covers both the plain and the English question codes. Type
     * 6 reads "翻转课堂" here but "讨论题" in getQueTypeName.
     */
    public static String getTypeString(String type) {
        switch (ConvertUtil.toInt(type)) {
            case 11:
                return "单选题";
            case 12:
                return "多选题";
            case 2:
                return "判断题";
            case 3:
                return "填空题";
            case 4:
                return "主观题";
            case 6:
                return "翻转课堂";
            case 53:
                return "中译英";
            case 54:
                return "英译中";
            case 999:
                return "课外作业";
            case 51:
                return "口语题";
            case 52:
                return "听力题";
            default:
                return "";
        }
    }

    /**
     * The cap is 99 × 3600 × 1000 = 356,400,000 ms, which fits in an int. Longer times show
     * "99:00:00+", and the rest are formatted by DateTimeUtil.
     */
    public static String getPracticeTimeStrByMillisecond(int millisecond) {
        if (millisecond > 99 * 3600 * 1000) {
            return "99:00:00+";
        }
        return DateTimeUtil.formatMillionForClock(millisecond);
    }


    /**
     * second * 1000 is int arithmetic, so values above 2,147,483 seconds wrap around before the
     * cap check in getPracticeTimeStrByMillisecond.
     */
    public static String getPracticeTimeStrBySecond(int second) {
        return getPracticeTimeStrByMillisecond(second * 1000);
    }

    /**
     * Keeps only questions with a non-empty item id, in their original order, in a new list;
     * source must be non-null.
     */
    public static ArrayList<M_Question> filterEmpty(List<M_Question> source) {
        ArrayList<M_Question> data = new ArrayList<>();
        for (M_Question itemData : source
        ) {
            if (!TextUtils.isEmpty(itemData.getItemId())) {
                data.add(itemData);
            }
        }
        return data;
    }

    /**
     * Returns null, not an empty list, for null or empty input. getUserAnswerStateList accepts
     * that null and treats it as size 0.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestion(List<M_Question> questions) {
        if (CommonUtil.isEmpty(questions)) {
            return null;
        }
        ArrayList<SimplifyQuestion> questionList = new ArrayList<>(questions.size());
        for (M_Question question : questions
        ) {

            SimplifyQuestion simplifyQuestion = new SimplifyQuestion(question.getItemId(), question.getItemType(), question.getItemClass(), question.getAnswerId());
            questionList.add(simplifyQuestion);
        }
        return questionList;

    }

    /**
     * Copies finish status, score level and correct flag as well, which getUserAnswerStateList
     * needs for its cells.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestionWithScore(List<M_Question> questions) {
        if (CommonUtil.isEmpty(questions)) {
            return null;
        }
        ArrayList<SimplifyQuestion> questionList = new ArrayList<>(questions.size());
        for (M_Question question : questions
        ) {

            SimplifyQuestion simplifyQuestion = new SimplifyQuestion(question.getItemId(), question.getItemType(), question.getItemClass(), question.getAnswerId(), question.getFinishStatus(), question.getScoreLevel(), question.getIsCorrect());
            questionList.add(simplifyQuestion);
        }
        // Orders by queClass parsed to int. Collections.sort is stable, so classes "2","1","2","1"
        // give both class-1 items first, each group in input order. Answer-sheet numbers follow
        // this sorted order.
        Collections.sort(questionList, new Comparator<SimplifyQuestion>() {
            @Override
            public int compare(SimplifyQuestion o1, SimplifyQuestion o2) {
                return ConvertUtil.toInt(o1.queClass) == ConvertUtil.toInt(o2.queClass) ? 0 : ConvertUtil.toInt(o1.queClass) < ConvertUtil.toInt(o2.queClass) ? -1 : 1;
            }
        });
        return questionList;

    }

    /**
     * Same copy as simplifyQuestionWithScore, without the sort, so positions and answer-sheet
     * numbers follow the input order.
     */
    public static ArrayList<SimplifyQuestion> simplifyQuestionWithScoreWithoutSort(List<M_Question> questions) {
        if (CommonUtil.isEmpty(questions)) {
            return null;
        }
        ArrayList<SimplifyQuestion> questionList = new ArrayList<>(questions.size());
        for (M_Question question : questions
        ) {

            SimplifyQuestion simplifyQuestion = new SimplifyQuestion(question.getItemId(), question.getItemType(), question.getItemClass(), question.getAnswerId(), question.getFinishStatus(), question.getScoreLevel(), question.getIsCorrect());
            questionList.add(simplifyQuestion);
        }
        return questionList;

    }

    /**
     * The label is hidden only when both the text and the video solution are empty. Otherwise a
     * click checks VIP status: success opens the solution dialog and failure shows the VIP popup.
     */
    public static void bindHomeWorkSolution(final XLBaseActivity activity, final TextView tvExplain,
                                            final String solutionId, final String solution,
                                            final String videoUrl, final String count) {
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(solution)) {
            tvExplain.setVisibility(View.GONE);
        } else {
            tvExplain.setVisibility(View.VISIBLE);
            // This callback is used only when validation fails. It logs its fixed event codes when
            // the popup loads and when the user confirms.
            final VipHelper.IVipWindowCallBack iVipWindowCallBack = new VipHelper.IVipWindowCallBack() {
                @Override
                public void onLoad(View root) {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100003", 20);
                }

                @Override
                public void onConfirm() {
                    BJDotServiceCluster.getInstance().writeDotCluster("3100005", 3);
                    BJDotServiceCluster.getInstance().writeDotCluster("3100004", 3);
                }
            };

            tvExplain.setText(getSolutionText(count));
            tvExplain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The loading dialog is shown only for students and parents, but both result
                    // callbacks dismiss it for every role.
                    if (LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent()) {
                        activity.displayLoadingDlg();
                    }
                    VipHelper.getSolutionVipStatus(tvExplain, new VipHelper.SolutionValidateVipCallback() {
                        @Override
                        public void onValidateSuccess() {
                            // The callback may arrive after the activity is gone; returning early
                            // keeps the dialog and popup calls off a finished activity.
                            if (!ContextUtil.isAlive(activity)) {
                                return;
                            }
                            activity.dismissLoadingDlg();
                            showSolution(activity, solutionId, solution, videoUrl);
                        }

                        @Override
                        public void onValidateFail(int requestCode, int vipStatus) {
                            if (!ContextUtil.isAlive(activity)) {
                                return;
                            }
                            activity.dismissLoadingDlg();
                            VipHelper.showSolutionVipPopup(activity, requestCode, vipStatus, iVipWindowCallBack);
                        }
                    });
                }
            });
        }
    }

    /**
     * Repeats the emptiness check, so a call with no content opens nothing.
     */
    private static void showSolution(final Context context, String solutionId, String solution, String videoSolution) {
        if (TextUtils.isEmpty(solution) && TextUtils.isEmpty(videoSolution)) {
            return;
        }
        SolutionDialog dialog = new SolutionDialog(videoSolution, solution, context);
        dialog.setFeedbackClickListener(new SolutionDialog.FeedbackListener() {
            @Override
            public void onFeedbackBtnClicked(boolean isHelpful) {
                // Helpful sends "1" and not helpful sends "2"; passing null to request leaves the
                // response unhandled.
                Api.ready.solutionFeedback(solutionId, isHelpful ? "1" : "2").request(null);
            }
        });
        dialog.show();
    }

    /**
     * Teachers see "习题讲解" when CommonUtil.isZero(count) holds and "类似题讲解" otherwise; every other
     * role sees "智能辅导", whatever the count.
     */
    public static String getSolutionText(String count) {
        if (LoginManager.getInstance().isTeacher()) {
            return CommonUtil.isZero(count) ? "习题讲解" : "类似题讲解";
        }
        return "智能辅导";
    }

}
