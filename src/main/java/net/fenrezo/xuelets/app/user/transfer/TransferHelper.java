/*
 * Builds the content of a feature introduction page. A menu type string picks a pair of background
 * images, a title, a description and an ordered list of menu entries, each with a route and
 * optional string parameters. getMenuDTOsAndSetTextByType creates one list and hands it to private
 * add helpers that append entries. It sets the page fields itself or through shared set helpers,
 * then attaches the list to the page. Many helpers read LoginManager, TeachAuthUtil,
 * XLInfoSyncManager, ConfigManager or SettingUtil at call time, so the same type can give
 * different lists for different users or settings. getOrderRequestType maps the types that set
 * isCanOrder to a separate numeric code, and no state is kept between calls.
 */
package net.fenrezo.xuelets.app.user.transfer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.constant.RouteConstant;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.transfer.model.TransferMenuDTO;
import net.fenrezo.xuelets.app.user.transfer.model.TransferPageDTO;

/**
 * Every member is static, so the class is used without an instance, and the only field is the
 * constant below.
 */
public class TransferHelper {

    /**
     * The three space list builders pass this same route text as a literal instead of this
     * constant, so changing the constant does not change the routes they produce.
     */
    public static final String ROUTE_URL_INDEX_SPACE = "main/indexPage?tab=mySpaceNewPost";

    /**
     * Never returns null, and transferMenuDTOs on the result is always a list, possibly empty. A
     * null type becomes the text "null" through String.valueOf, matches no case and falls to
     * default. That result has an empty list and none of the page fields set here. For type "33"
     * only the backgrounds, title and description are set and the list stays empty.
     */
    @NonNull
    public static TransferPageDTO getMenuDTOsAndSetTextByType(@Nullable String type) {
        TransferPageDTO menuDTO = new TransferPageDTO();
        ArrayList<TransferMenuDTO> transferMenuDTOs = new ArrayList<>();

        // The match is exact text, so values such as "07" or " 7" reach default rather than case
        // "7".
        switch (String.valueOf(type)) {
            case "0":
                addHealthRecordItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_health_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_health_big;
                menuDTO.titleStr = "健康记录";
                menuDTO.describStr = "支持身高、体重、睡眠、肺活量等健康数据记录，参照国家学生体质健康标准进行评价，助力孩子健康成长";
                break;
            case "1":
                addCoachItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_smart_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_smart_coach_big;
                menuDTO.titleStr = "智能辅导";
                menuDTO.describStr = "智能出题，定制个性化辅导方案；名师独家讲解，一对一辅导；精准把握考点；孩子学习状态实时直播；家长发放云朵奖励";
                break;
            case "2":
                addTeacherWrongCoachItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "错题汇聚，便于集中攻克；题目解析，针对错题清晰讲解；错题订正，针对错题有效修正；错题巩固，针对错题巩固训练";
                break;
            case "3":
                addGrowRecordItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_grow_record_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_grow_record_big;
                menuDTO.titleStr = "成长日志";
                menuDTO.describStr = "支持文字、照片、视频记录孩子成长点滴，关爱留守儿童，支持家庭成员互动、分享，见证孩子成长瞬间";
                break;
            case "4":
                addTeacherStudentWrongQuestionCoachItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "错题汇聚，便于集中攻克；题目解析，针对错题清晰讲解；错题订正，针对错题有效修正；错题巩固，针对错题巩固训练";
                break;
            case "5":
                addJumpCoachItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_smart_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_smart_coach_big;
                menuDTO.titleStr = "智能辅导";
                menuDTO.describStr = "智能出题，定制个性化辅导方案；名师独家讲解，一对一辅导；精准把握考点；孩子学习状态实时直播；家长发放云朵奖励";
                break;
            // Students get route oa/checkOnManageStudent and no out-ticket entry, while everyone
            // else gets oa/checkOnManageNew plus the out-ticket entry. isStudent is read twice
            // here and again inside the helper, always from the current login at call time.
            case "6":
                addCheckOnItemAndSetInfo(transferMenuDTOs, menuDTO,
                        LoginManager.getInstance().isStudent() ? "oa/checkOnManageStudent" : "oa/checkOnManageNew",
                        !LoginManager.getInstance().isStudent());
                break;
            // The braces give the map its own scope inside the switch. The map carries tab=eval to
            // the single evaluation entry, and the helper fills in all page fields.
            case "7": {
                HashMap<String, String> map = new HashMap<>(1);
                map.put("tab", "eval");
                addQualityEvalItemAndSetInfo(transferMenuDTOs, menuDTO, "homeWork/studentHomeWorkList", map);
                break;
            }
            // Types "8" and "19" build the same page. Entry order comes from the call order:
            // notify colleagues, an optional second notify entry, sent notices, received notices,
            // then the management entry if permitted.
            case "8":
            case "19":
                addNoticeStudentParentSchoolItem(transferMenuDTOs);
                addNoticeSendedItem(transferMenuDTOs);
                addNoticeReceivedItem(transferMenuDTOs);
                addNoticeManageItem(transferMenuDTOs);
                setNoticeBaseInfo(menuDTO);
                break;
            // Types "9", "10" and "11" first append their own application forms and then the same
            // three approval list entries from addBaseApproveItem, so the shared entries always
            // come last.
            case "9":
                addNormalApproveItems(transferMenuDTOs);
                addBaseApproveItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_normal_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_normal_big;
                menuDTO.titleStr = "日常审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                break;
            case "10":
                addLeaveApproveItems(transferMenuDTOs);
                addBaseApproveItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_check_on_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_check_on_big;
                menuDTO.titleStr = "考勤审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                break;
            case "11":
                addFinanceItem(transferMenuDTOs);
                addBaseApproveItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_apply_finance_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_apply_finance_big;
                menuDTO.titleStr = "财务审批";
                menuDTO.describStr = "帮助机构和学校加强日常工作管理，简化审批流程，促进无纸化办公，提高工作效率，支持查看我收到的和抄送我的审批";
                break;
            case "12":
                addWorkLogItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_log_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_log_big;
                menuDTO.titleStr = "工作日志";
                menuDTO.describStr = "轻松编写日报、周报、月报、出差日志，展现、分享工作成就与心得，积淀工作成绩";
                break;
            case "13":
                addHomeworkPublishItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_homework_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_homework_big;
                menuDTO.titleStr = "布置作业";
                menuDTO.describStr = "自适应作业系统，全过程学习轨迹记录，多种类型答题方式，根据学生情况布置个性化作业，做到千人千面，智能批阅";
                break;
            case "14":
                addTeachDesignItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_teach_design_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_teach_design_big;
                menuDTO.titleStr = "教学设计";
                menuDTO.describStr = "针对课程对教学内容、教学方法等进行的具体设计和安排的一种实用性教学文书，支持在线协同编辑备课，实时修订批注";
                break;
            // The three space types "15", "18" and "20" share the background from setSpaceBg but
            // set their own title and differ in the entries appended.
            case "15":
                addSpacePersonalItems(transferMenuDTOs);

                setSpaceBg(menuDTO);
                menuDTO.titleStr = "个人空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动";
                break;
            case "16":
                addManageInstitutionItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_institution_manage_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_institution_manage_big;
                menuDTO.titleStr = "机构管理";
                menuDTO.describStr = "对成员、部门、职务等进行有效管理，提高机构运行效率，提升区域教育水平";
                break;
            // Same as types "8" and "19" except that the received notices entry is added only when
            // isEducationStaff is true, so other users get one entry fewer.
            case "17":
                addNoticeStudentParentSchoolItem(transferMenuDTOs);
                addNoticeSendedItem(transferMenuDTOs);
                if (LoginManager.getInstance().isEducationStaff()) {
                    addNoticeReceivedItem(transferMenuDTOs);
                }
                addNoticeManageItem(transferMenuDTOs);
                setNoticeBaseInfo(menuDTO);
                break;
            case "18":
                addSpaceInstitutionItems(transferMenuDTOs);

                setSpaceBg(menuDTO);
                menuDTO.titleStr = "机构空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动\n";
                break;
            case "20":
                addSpaceSchoolItems(transferMenuDTOs);

                setSpaceBg(menuDTO);
                menuDTO.titleStr = "学校空间";
                menuDTO.describStr = "基于教育部提出的“三通二平台”要求，为机构、学校、师生、家长建设实名制网络学习空间人人通，实现教与学的全面互动";
                break;
            // Passes null as the parameter map, so the evaluation entry here carries no extra
            // parameters, unlike type "7".
            case "21":
                addQualityEvalItemAndSetInfo(transferMenuDTOs, menuDTO, "homeWork/parentQualityEval", null);
                break;
            // Unlike type "6", this always uses route oa/checkOnManageNew and never adds the
            // out-ticket entry, whatever the role. The description is still picked inside the
            // helper by role and app type.
            case "22":
                addCheckOnItemAndSetInfo(transferMenuDTOs, menuDTO, "oa/checkOnManageNew", false);
                break;
            case "23":
                addOutTicketItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_out_ticket_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_out_ticket_big;
                menuDTO.titleStr = "出校批条";
                menuDTO.describStr = "查看班主任发起的出校批条，以批条为凭证，判断学生是否可以出校";
                break;
            case "24":
                addManageSchoolLiveItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_school_live_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_school_live_big;
                menuDTO.titleStr = "校园直播";
                menuDTO.describStr = "实时观看校园活动，学生课堂表现尽收眼底，随时观看录像回放";
                break;
            case "25":
                addManageExamItems(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_exam_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_exam_big;
                menuDTO.titleStr = "考试";
                menuDTO.describStr = "支持智能组卷、手动组卷，简单高效；系统自动阅卷，解放阅卷压力；智能统计考试成绩，考试讲解更有针对性";
                break;
            case "26":
                addWallWarningItem(transferMenuDTOs);

                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wall_warning_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wall_warning_big;
                menuDTO.titleStr = "围墙监控";
                menuDTO.describStr = "对校园围墙实时监控，如遇人员入侵或其他异常情况，将会触发预警功能并及时通知相关人员，有效保护师生的人身财产安全";
                break;
            // Types "27" to "31" append no entries and set isCanOrder to true. These are the same
            // five types that getOrderRequestType maps to distinct codes.
            case "27":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_invastigation_vote_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_invastigation_vote_big;
                menuDTO.titleStr = "投票问卷";
                menuDTO.describStr = "在线发起投票或问卷调查，自动生成统计数据，支持文字投票、图片等多种方式，满足用户个性需求，操作方便，简单易用";
                menuDTO.isCanOrder = true;
                break;
            case "28":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_field_order_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_field_order_big;
                menuDTO.titleStr = "场地预约";
                menuDTO.describStr = "提供在线场地预约，解决实际生活中存在的诸多问题和困扰，提高管理者的效率，场地经营更加轻松简单";
                menuDTO.isCanOrder = true;
                break;
            case "29":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_equipment_order_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_equipment_order_big;
                menuDTO.titleStr = "器材预约";
                menuDTO.describStr = "提供在线器材预约功能，有利于对学校设备的监督及管理，推动学校管理工作的数字化和网络化开展";
                menuDTO.isCanOrder = true;
                break;
            case "30":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_big;
                menuDTO.titleStr = "收发文管理";
                menuDTO.describStr = "机构和学校之间以及内部的收发文管理，支持各类文件及文字、图片等类型的通知，并实时反馈接收方的查阅状态";
                menuDTO.isCanOrder = true;
                break;
            case "31":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_wrong_coach_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_wrong_coach_big;
                menuDTO.titleStr = "错题辅导";
                menuDTO.describStr = "教研人员和教师可以一键发起辅导，有效掌握学生错题情况，学生练习自适应的的错题辅导，更高效的订正错题";
                menuDTO.isCanOrder = true;
                break;
            // Types "32" to "39" only set the backgrounds, title and description. Their list stays
            // empty and isCanOrder is left as the page object was built.
            case "32":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_resource_center_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_resource_center_big;
                menuDTO.titleStr = "资源中心";
                menuDTO.describStr = "教师和学校共建共享资源库，灵活的各科目资源上传规则，按教材和课程查看管理资源，和全国教师共享优质资源";
                break;
            case "33":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_quality_eval_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_quality_eval_big;
                menuDTO.titleStr = "素质评价";
                menuDTO.describStr = "根据教育部《中小学教育质量综合评价指标框架》，从学业、身心、品德、兴趣爱好、学业负担五大指标衡量学生综合素质";
                break;
            case "34":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_lesson_giving_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_lesson_giving_big;
                menuDTO.titleStr = "授课";
                menuDTO.describStr = "兼容现有教学设备，海量资源随意调用，多屏互动教学，课堂数据实时反馈，为教师提供个性化教学建议";
                break;
            case "35":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_exam_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_exam_big;
                menuDTO.titleStr = "考试";
                menuDTO.describStr = "支持智能组卷、手动组卷，简单高效；系统自动阅卷，解放阅卷压力；智能统计考试成绩，考试讲解更有针对性";
                break;
            case "36":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_file_receipt_dispatch_big;
                menuDTO.titleStr = "收发文管理";
                menuDTO.describStr = "机构和学校之间以及内部的收发文管理，支持各类文件及文字、图片等类型的通知，并实时反馈接收方的查阅状态";
                break;
            case "37":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_course_select_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_course_select_big;
                menuDTO.titleStr = "选课管理";
                menuDTO.describStr = "支持创建对应年级的选课方案，学生可自由选课，同时可学生进行调班处理，选课结束后，将选课信息提交至学生确认";
                break;
            case "38":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_manage_teach_design_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_manage_teach_design_big;
                menuDTO.titleStr = "教学设计";
                menuDTO.describStr = "针对课程对教学内容、教学方法等进行的具体设计和安排的一种实用性教学文书，支持在线协同编辑备课，实时修订批注";
                break;
            case "39":
                menuDTO.bgSmallRes = R.mipmap.us_bg_transfer_manage_homework_small;
                menuDTO.bgBigRes = R.mipmap.us_bg_transfer_manage_homework_big;
                menuDTO.titleStr = "作业";
                menuDTO.describStr = "自适应作业系统，全过程学习轨迹记录，多种类型答题方式，根据学生情况布置个性化作业，做到千人千面，智能批阅";
                break;
            // Unknown types, including the text "null", fall here and get only the empty list
            // attached below.
            default:
                break;
        }

        // The list is attached after the switch so that every branch, default included, returns
        // the same instance the helpers filled.
        menuDTO.transferMenuDTOs = transferMenuDTOs;

        return menuDTO;
    }

    /**
     * Appends four entries in a fixed order, each using the six-argument constructor with no
     * parameter map. Entries whose first argument is 0 supply a round-square drawable and a
     * subtitle. Entries whose first argument is 1 pass 0 and null in those places.
     */
    private static void addHealthRecordItems(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_09d6b1_3,
                R.mipmap.us_ic_transfer_page_height,
                "添加身高",
                "记录孩子身高",
                "growUp/publishHeight"
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_4dc3f3_3,
                R.mipmap.us_ic_transfer_page_weight,
                "添加体重",
                "记录孩子体重",
                "growUp/publishWeight"
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6364e4_3,
                R.mipmap.us_ic_transfer_page_sleep,
                "添加睡眠",
                "记录孩子睡眠",
                "growUp/sleep"
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_f078be_3,
                R.mipmap.us_ic_transfer_page_fvc,
                "添加肺活量",
                "记录孩子肺活量",
                "growUp/vitalCapacity"
        ));
    }

    /**
     * Appends one entry whose map holds only IS_JUMP_MAIN_PAGE=1.
     */
    private static void addGrowRecordItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("IS_JUMP_MAIN_PAGE", "1");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_33d16e_3,
                R.mipmap.us_ic_transfer_page_grow,
                "发布成长日志",
                "记录孩子成长",
                "growUp/dynamicPublish",
                map
        ));
    }

    /**
     * All four report entries share route oa/logEdit and are told apart only by PARAM_TYPE 1, 2, 3
     * and 4, in the order they are appended. Each gets its own map so the values cannot overwrite
     * one another. The two list entries that follow carry no map.
     */
    private static void addWorkLogItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> dayMap = new HashMap<>(1);
        dayMap.put("PARAM_TYPE", "1");
        HashMap<String, String> weekMap = new HashMap<>(1);
        weekMap.put("PARAM_TYPE", "2");
        HashMap<String, String> monthMap = new HashMap<>(1);
        monthMap.put("PARAM_TYPE", "3");
        HashMap<String, String> travelMap = new HashMap<>(1);
        travelMap.put("PARAM_TYPE", "4");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6dd339_3,
                R.mipmap.us_ic_transfer_page_log_day,
                "日报",
                "记录、分享每日工作内容",
                "oa/logEdit",
                dayMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_08d5ca_3,
                R.mipmap.us_ic_transfer_page_log_week,
                "周报",
                "记录、总结每周工作成果",
                "oa/logEdit",
                weekMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_48c1f4_3,
                R.mipmap.us_ic_transfer_page_log_month,
                "月报",
                "记录、积淀每月工作成绩",
                "oa/logEdit",
                monthMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_7c76f1_3,
                R.mipmap.us_ic_transfer_page_log_travel,
                "出差日志",
                "总结出差工作内容及成果",
                "oa/logEdit",
                travelMap
        ));

        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_send,
                "我发出的",
                null,
                "oa/logListMySubmission"
        ));
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_received,
                "我收到的",
                null,
                "oa/logListMyReceived"
        ));
    }

    /**
     * Both entries use route oa/applyEdit with PARAM_TYPE 2 and 3. Across addNormalApproveItems
     * (4, 5, 1), this method and addFinanceItem (6), the values on oa/applyEdit cover 1 to 6 with
     * no repeats, so PARAM_TYPE alone identifies each form.
     */
    private static void addLeaveApproveItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> leaveMap = new HashMap<>(1);
        leaveMap.put("PARAM_TYPE", "2");
        HashMap<String, String> travelMap = new HashMap<>(1);
        travelMap.put("PARAM_TYPE", "3");
        //请假
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_00cac3_3,
                R.mipmap.us_ic_transfer_page_apply_leave,
                "请假申请",
                "适用于各类请假的审批申请，如事假、病假、婚假、产假等",
                "oa/applyEdit",
                leaveMap
        ));
        //出差申请
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_7c76f1_3,
                R.mipmap.us_ic_transfer_page_apply_travel,
                "出差申请",
                "适用于个人出差的审批申请，如因公出差、短途、长途出差等",
                "oa/applyEdit",
                travelMap
        ));
    }

    /**
     * A single reimbursement entry on oa/applyEdit with PARAM_TYPE 6, the only value not used by
     * the other two application helpers.
     */
    private static void addFinanceItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("PARAM_TYPE", "6");
        // 报销申请
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_fe8024_3,
                R.mipmap.us_ic_transfer_page_apply_reimbusement,
                "报销申请",
                "适用于各种费用报销的审批申请，如差旅费、采购费等",
                "oa/applyEdit",
                map
        ));
    }

    /**
     * Appends three form entries in the order PARAM_TYPE 4, 5, 1, so list order does not follow
     * the numeric values.
     */
    private static void addNormalApproveItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> procurementMap = new HashMap<>(1);
        procurementMap.put("PARAM_TYPE", "4");
        HashMap<String, String> meetingMap = new HashMap<>(1);
        meetingMap.put("PARAM_TYPE", "5");
        HashMap<String, String> generalMap = new HashMap<>(1);
        generalMap.put("PARAM_TYPE", "1");
        // 采购申请
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_ff9c3a_3,
                R.mipmap.us_ic_transfer_page_apply_procurement,
                "采购申请",
                "适用于各类物品的采购审批申请，如办公用品、电子产品等",
                "oa/applyEdit",
                procurementMap
        ));
        // 会议申请
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_03d990_3,
                R.mipmap.us_ic_transfer_page_apply_meeting,
                "会议申请",
                "适用于各类会议的审批申请，如研讨会、讲座、全体会议等",
                "oa/applyEdit",
                meetingMap
        ));
        // 通用申请
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_5d98fa_3,
                R.mipmap.us_ic_transfer_page_apply_general,
                "通用申请",
                "适用于各类的审批申请、如加班调休申请、用车申请等",
                "oa/applyEdit",
                generalMap
        ));
    }


    /**
     * The three entries share route oa/approveList and differ only by PARAM_TYPE 0, 1 and 2. These
     * numbers overlap the values used with oa/applyEdit, but they go to a different route, so they
     * are a separate value set.
     */
    private static void addBaseApproveItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> mineMap = new HashMap<>(1);
        mineMap.put("PARAM_TYPE", "0");
        HashMap<String, String> approveMap = new HashMap<>(1);
        approveMap.put("PARAM_TYPE", "1");
        HashMap<String, String> transmitMap = new HashMap<>(1);
        transmitMap.put("PARAM_TYPE", "2");
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_apply,
                "我的申请",
                null,
                "oa/approveList",
                mineMap
        ));
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_approve,
                "我的审批",
                null,
                "oa/approveList",
                approveMap
        ));
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_received,
                "抄送我的",
                null,
                "oa/approveList",
                transmitMap
        ));
    }

    /**
     * Appends four entries of the first kind. One map instance is passed to the dynamic, vote and
     * activity entries. The resource entry gets a separate map, so adding PARAM_TYPE there does
     * not put it on the shared one.
     */
    private static void addSpaceItemAllWhite(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("IS_JUMP_MAIN_PAGE", "1");
        map.put("IS_JUMP_MAIN_POST_NEW", "1");
        // 分享动态
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_09d6b1_3,
                R.mipmap.us_ic_transfer_page_post_dynamic,
                "分享动态",
                "分享图片或视频的动态",
                "space/publishCircle",
                map
        ));
        //分享资源
        HashMap<String, String> fileMap = new HashMap<>(1);
        // PARAM_TYPE is put before putAll. It survives only because the shared map has no
        // PARAM_TYPE key, and a future PARAM_TYPE on the shared map would overwrite POST_FILE
        // here.
        fileMap.put("PARAM_TYPE", "POST_FILE");
        fileMap.putAll(map);
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6364e4_3,
                R.mipmap.us_ic_transfer_page_post_resource,
                "分享资源",
                "分享教学资源",
                "space/publishCircle",
                fileMap
        ));
        // 发起投票
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_4dc3f3_3,
                R.mipmap.us_ic_transfer_page_post_vote,
                "发起投票",
                "发起投票类型的动态",
                "space/postVote",
                map
        ));
        // 发起活动
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_f078be_3,
                R.mipmap.us_ic_transfer_page_post_activity,
                "发起活动",
                "发起活动类型的动态",
                "space/postActivity",
                map
        ));
    }

    /**
     * A reduced version of addSpaceItemAllWhite with the same map keys. It keeps only the dynamic
     * and vote entries, in that order, and drops resource and activity.
     */
    private static void addSpaceItemStudentParentWhite(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("IS_JUMP_MAIN_PAGE", "1");
        map.put("IS_JUMP_MAIN_POST_NEW", "1");
        // 分享动态
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_09d6b1_3,
                R.mipmap.us_ic_transfer_page_post_dynamic,
                "分享动态",
                "分享图片或视频的动态",
                "space/publishCircle",
                map
        ));
        // 发起投票
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_4dc3f3_3,
                R.mipmap.us_ic_transfer_page_post_vote,
                "发起投票",
                "发起投票类型的动态",
                "space/postVote",
                map
        ));
    }

    /**
     * Appends three entries of the second kind: latest posts, the user's own space, then the entry
     * from addRengRengTongSpace.
     */
    private static void addSpaceItemTransparentBase(ArrayList<TransferMenuDTO> items) {
        //最新动态
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_latest_circle,
                "最新动态",
                null,
                "main/indexPage?tab=mySpaceNewPost"
        ));
        // 个人空间
        HashMap<String, String> map = new HashMap<>(2);
        // Both parameters come from the logged-in user id read at call time. spaceId is derived
        // from that id by RouteConstant, and PARAM_SPACE_USER_ID is the raw id.
        map.put("spaceId", RouteConstant.getSpaceId(LoginManager.getInstance().getUserId()));
        map.put("PARAM_SPACE_USER_ID", LoginManager.getInstance().getUserId());
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_space_personal,
                "个人空间",
                null,
                "space/userDetail",
                map
        ));
        addRengRengTongSpace(items);
    }

    /**
     * Shared by the personal, institution and school space lists, and always appended after each
     * list's own space entry.
     */
    private static void addRengRengTongSpace(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_space_index,
                "人人通空间",
                null,
                "main/indexPage?tab=spaceRenRen"
        ));
    }

    /**
     * Sets only the two backgrounds, so callers must still set the title and description
     * themselves.
     */
    private static void setSpaceBg(TransferPageDTO item) {
        item.bgSmallRes = R.mipmap.us_bg_transfer_personal_space_small;
        item.bgBigRes = R.mipmap.us_bg_transfer_personal_space_big;
    }

    /**
     * Matches addCoachItems in drawable, icon and subtitle but differs in title and route. This
     * one serves type "5" and addCoachItems serves type "1".
     */
    private static void addJumpCoachItem(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_33c69f_3,
                R.mipmap.us_ic_transfer_page_smart_coach,
                "智能辅导",
                "完成智能辅导，强化练习薄弱知识点",
                "smartCoach/endLessLand/firstPage")
        );
    }

    // 布置辅导
    private static void addCoachItems(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_33c69f_3,
                R.mipmap.us_ic_transfer_page_smart_coach,
                "布置辅导",
                "完成智能辅导，强化练习薄弱知识点",
                "smartCoach/parentPractice")
        );
    }

    /**
     * Used by type "2". The second entry routes to learnRecord/wrongCoachCreate, which is its only
     * difference from addTeacherStudentWrongQuestionCoachItems.
     */
    private static void addTeacherWrongCoachItems(ArrayList<TransferMenuDTO> items) {
        //错题详情
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_09d6b1_3,
                R.mipmap.us_ic_transfer_page_wrong_question_detail,
                "错题详情",
                "查看各科目错题详情",
                "learnRecord/wrongWorksDetail"
        ));
        //错题辅导
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_00c3fc_3,
                R.mipmap.us_ic_transfer_page_wrong_question_coach,
                "错题辅导",
                "订正错题，巩固错题",
                "learnRecord/wrongCoachCreate"
        ));
    }

    /**
     * Used by type "4". It matches the helper above except that the second entry routes to
     * learnRecord/wrongCoachStudent.
     */
    private static void addTeacherStudentWrongQuestionCoachItems(ArrayList<TransferMenuDTO> items) {
        //错题详情
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_09d6b1_3,
                R.mipmap.us_ic_transfer_page_wrong_question_detail,
                "错题详情",
                "查看各科目错题详情",
                "learnRecord/wrongWorksDetail"
        ));
        //错题辅导
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_00c3fc_3,
                R.mipmap.us_ic_transfer_page_wrong_question_coach,
                "错题辅导",
                "订正错题，巩固错题",
                "learnRecord/wrongCoachStudent"
        ));
    }

    /**
     * Four entries share route homeWork/teacherHomeWorkPublish and differ by PARAM_TYPE 0 to 3.
     * Each map also carries IS_JUMP_MAIN_PAGE=1, so each holds two keys.
     */
    private static void addHomeworkPublishItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> smartMap = new HashMap<>(1);
        smartMap.put("PARAM_TYPE", "0");
        smartMap.put("IS_JUMP_MAIN_PAGE", "1");
        HashMap<String, String> syncMap = new HashMap<>(1);
        syncMap.put("PARAM_TYPE", "1");
        syncMap.put("IS_JUMP_MAIN_PAGE", "1");
        HashMap<String, String> flipMap = new HashMap<>(1);
        flipMap.put("PARAM_TYPE", "2");
        flipMap.put("IS_JUMP_MAIN_PAGE", "1");
        HashMap<String, String> jiaofuMap = new HashMap<>(1);
        jiaofuMap.put("PARAM_TYPE", "3");
        jiaofuMap.put("IS_JUMP_MAIN_PAGE", "1");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_41a8ff_3,
                R.mipmap.us_ic_transfer_page_homework_smart,
                "AI堂堂清",
                "智能布置个性化作业，查漏补缺，有效提分",
                "homeWork/teacherHomeWorkPublish",
                smartMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_ff7246_3,
                R.mipmap.us_ic_transfer_page_homework_question_bank,
                "同步作业",
                "同步学习进度，自定义选题布置作业",
                "homeWork/teacherHomeWorkPublish",
                syncMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_15bb9f_3,
                R.mipmap.us_ic_transfer_page_homework_filp_class,
                "翻转课堂",
                "发布预习资料，翻转课堂教学",
                "homeWork/teacherHomeWorkPublish",
                flipMap
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_ba75ff_3,
                R.mipmap.us_ic_transfer_page_homework_jiaofu,
                "教辅作业",
                "同步教材适配，线上线下一套作业",
                "homeWork/teacherHomeWorkPublish",
                jiaofuMap
        ));
    }

    /**
     * Always appends the colleague entry with PARAM_TYPE 4, then at most one more. Education
     * accounts get the school entry with PARAM_TYPE 5 only if canNotifySchool is true. Other
     * accounts always get the student and parent entry with PARAM_TYPE 3. An education account
     * without that permission therefore ends with a single entry, and the second map goes unused.
     */
    public static void addNoticeStudentParentSchoolItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> fellowMap = new HashMap<>(1);
        fellowMap.put("PARAM_TYPE", "4");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_00cbc3_3,
                R.mipmap.us_ic_transfer_page_co_worker,
                "通知同事",
                "向同事通知相关事项",
                "im/sendNotify",
                fellowMap
        ));

        HashMap<String, String> map = new HashMap<>(1);
        if (LoginManager.getInstance().isEducation()) {
            if (TeachAuthUtil.canNotifySchool()) {
                map.put("PARAM_TYPE", "5");
                items.add(new TransferMenuDTO(0,
                        R.drawable.us_round_square_858df2_3,
                        R.mipmap.us_ic_transfer_page_notice_school,
                        "通知学校",
                        "向学校通知事项，可发布行政通知和教研通知",
                        "im/sendNotify",
                        map
                ));
            }
        } else {
            map.put("PARAM_TYPE", "3");
            items.add(new TransferMenuDTO(0,
                    R.drawable.us_round_square_858df2_3,
                    R.mipmap.us_ic_transfer_page_student,
                    "通知学生和家长",
                    "向学生和家长通知相关事项",
                    "im/sendNotify",
                    map
            ));
        }
    }

    /**
     * The three notice list entries share route im/notificationManage and are told apart only by
     * FROM_TYPE. Here FROM_TYPE holds the same text as the entry title.
     */
    public static void addNoticeSendedItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("FROM_TYPE", "已发通知");
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_send,
                "已发通知",
                null,
                "im/notificationManage",
                map
        ));
    }

    public static void addNoticeReceivedItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("FROM_TYPE", "已收通知");
        TransferMenuDTO item = new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_my_received,
                "已收通知",
                null,
                "im/notificationManage",
                map
        );
        // redPointKey is set after construction, and among the notice entries only the received
        // one gets it.
        item.redPointKey = "RL_NOTIFICATION_NORMAL";

        items.add(item);
    }

    /**
     * Returns without adding anything when hasNotifyManage is false, so the notice lists can end
     * one entry shorter.
     */
    public static void addNoticeManageItem(ArrayList<TransferMenuDTO> items) {
        if (!TeachAuthUtil.hasNotifyManage()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(1);
        map.put("FROM_TYPE", "通知管理");
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_notice_setting,
                "通知管理",
                null,
                "im/notificationManage",
                map
        ));
    }

    /**
     * Shared by notice types "8", "17" and "19", which then differ only in the entries appended.
     */
    private static void setNoticeBaseInfo(TransferPageDTO item) {
        item.bgSmallRes = R.mipmap.us_bg_transfer_notice_small;
        item.bgBigRes = R.mipmap.us_bg_transfer_notice_big;
        item.titleStr = "通知";
        item.describStr = "下达指示、布置工作、传达有关事项、家校沟通等多种情景，支持发送附件，已读未读清晰掌握，操作方便，实用高效";
    }

    /**
     * Appends one entry whose route and map come from the caller; type "7" passes tab=eval and
     * type "21" passes null. The title, description and backgrounds it sets are the same as the
     * ones type "33" sets directly.
     */
    private static void addQualityEvalItemAndSetInfo(ArrayList<TransferMenuDTO> items, TransferPageDTO item,
            String route, HashMap<String, String> map) {
        // 素质评价
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_2fc8fd_3,
                R.mipmap.us_ic_transfer_page_quality_eval,
                "评价轨迹",
                "查看所有评价，跟踪评价进度",
                route,
                map
        ));
        item.titleStr = "素质评价";
        item.describStr = "根据教育部《中小学教育质量综合评价指标框架》，从学业、身心、品德、兴趣爱好、学业负担五大指标衡量学生综合素质";
        item.bgSmallRes = R.mipmap.us_bg_transfer_quality_eval_small;
        item.bgBigRes = R.mipmap.us_bg_transfer_quality_eval_big;
    }

    /**
     * Each entry is optional. The statistics entry needs canViewStudentCheckOnStatistics, and the
     * out-ticket entry needs showOutTicket, so a student without the statistics permission gets an
     * empty list. The title and backgrounds are set in every case.
     */
    private static void addCheckOnItemAndSetInfo(ArrayList<TransferMenuDTO> items, TransferPageDTO item,
            String route, boolean showOutTicket) {
        if (TeachAuthUtil.canViewStudentCheckOnStatistics()) {
            items.add(new TransferMenuDTO(0,
                    R.drawable.us_round_square_33c69f_3,
                    R.mipmap.us_ic_transfer_page_check_on,
                    "考勤统计",
                    "考勤异常状况实时更新，汇总生成准确的考勤报表",
                    route
            ));
        }
        if (showOutTicket) {
            // 出校批条
            HashMap<String, String> paraMap = new HashMap<>(1);
            paraMap.put("PARAM_TYPE", "PARAM_TYPE_SHOW_OUT_TICKET");
            items.add(new TransferMenuDTO(0,
                    R.drawable.us_round_square_44abfb_3,
                    R.mipmap.us_ic_transfer_page_out_ticket,
                    "出校批条",
                    "发起学生出校批条",
                    "oa/checkOnManageNew",
                    paraMap
            ));
        }
        item.titleStr = "学生考勤";
        // The longer description is chosen from role and app type "1" alone, separately from
        // showOutTicket and from which entries were added.
        if (!LoginManager.getInstance().isStudent() && CommonUtil.equals(ConfigManager.getAppType(), "1")) {
            item.describStr = "支持考勤机设备对接，考勤数据实时上传；多个时间段弹性排班，实时掌握学生考勤情况，考勤数据统计分析；发起学生出校批条，作为学生出校凭证";
        } else {
            item.describStr = "支持考勤机设备对接，考勤数据实时上传；多个时间段弹性排班，实时掌握学生考勤情况，考勤数据统计分析";
        }
        item.bgSmallRes = R.mipmap.us_bg_transfer_check_on_small;
        item.bgBigRes = R.mipmap.us_bg_transfer_check_on_big;
    }

    /**
     * Appends the four entries of the first kind, then the institution entry on
     * main/indexPage?tab=mySpaceNewPost, then the entry from addRengRengTongSpace. It differs from
     * addSpaceSchoolItems only in the middle entry's icon and title.
     */
    private static void addSpaceInstitutionItems(ArrayList<TransferMenuDTO> items) {
        addSpaceItemAllWhite(items);
        // 机构空间
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_space_institution,
                "机构空间",
                null,
                "main/indexPage?tab=mySpaceNewPost"
        ));
        addRengRengTongSpace(items);
    }

    /**
     * Same structure as addSpaceInstitutionItems. The middle entry uses the school icon and title
     * with the same route.
     */
    private static void addSpaceSchoolItems(ArrayList<TransferMenuDTO> items) {
        addSpaceItemAllWhite(items);
        // 学校空间
        items.add(new TransferMenuDTO(1,
                0,
                R.mipmap.us_ic_transfer_page_space_school,
                "学校空间",
                null,
                "main/indexPage?tab=mySpaceNewPost"
        ));
        addRengRengTongSpace(items);
    }

    /**
     * The reduced branch appends 2 entries from addSpaceItemStudentParentWhite, 3 base entries and
     * an optional guidance list, giving 5 or 6. The full branch appends 4 entries, an optional
     * publish entry, 3 base entries and the optional guidance list, giving 7 to 9. In both
     * branches the entries of the first kind come before those of the second kind.
     */
    private static void addSpacePersonalItems(ArrayList<TransferMenuDTO> items) {
        // 学生或 appType 为 "3" 时只显示精简菜单
        if (LoginManager.getInstance().isStudent() || TextUtils.equals(ConfigManager.getAppType(), "3")) {
            addSpaceItemStudentParentWhite(items);

            addSpaceItemTransparentBase(items);

            if (XLInfoSyncManager.isGuidanceMenuVisible()) {
                // 微辅导
                items.add(new TransferMenuDTO(1,
                        0,
                        R.mipmap.us_ic_transfer_page_sync_teach_list,
                        "微辅导",
                        null,
                        "main/indexPage?tab=mySpaceGuidance"
                ));
            }

            // This return keeps the reduced branch from going on to append the full set below.
            return;
        }

        addSpaceItemAllWhite(items);

        // Publishing and listing guidance depend on two separate flags, so a user can see the
        // guidance list without the publish entry, or the reverse.
        if (XLInfoSyncManager.isGuidanceMenuPublishVisible()) {
            // 发布微辅导
            HashMap<String, String> map = new HashMap<>(1);
            map.put("IS_JUMP_MAIN_PAGE", "1");
            items.add(new TransferMenuDTO(0,
                    R.drawable.us_round_square_ff9649_3,
                    R.mipmap.us_ic_transfer_page_sync_teach_post,
                    "发布微辅导",
                    "给任课班级发送教学视频",
                    "space/guidanceCreate",
                    map
            ));
        }

        addSpaceItemTransparentBase(items);

        if (XLInfoSyncManager.isGuidanceMenuVisible()) {
            // 微辅导
            items.add(new TransferMenuDTO(1,
                    0,
                    R.mipmap.us_ic_transfer_page_sync_teach_list,
                    "微辅导",
                    null,
                    "main/indexPage?tab=mySpaceGuidance"
            ));
        }
    }

    /**
     * Both entries share route oa/schoolLiveList and differ only by PARAM_TYPE, one for classes
     * and one for activities.
     */
    private static void addManageSchoolLiveItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        HashMap<String, String> mapActivity = new HashMap<>(1);
        map.put("PARAM_TYPE", "PARAM_TYPE_LIVE_CLASS");
        mapActivity.put("PARAM_TYPE", "PARAM_TYPE_LIVE_ACTIVITY");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_33c69f_3,
                R.mipmap.us_ic_transfer_page_classroom_live,
                "课堂情况",
                "课堂实时直播，观看录像回放",
                "oa/schoolLiveList",
                map
        ));
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6a70e5_3,
                R.mipmap.us_ic_transfer_page_school_activity,
                "学校活动",
                "学校活动实时直播，观看录像回放",
                "oa/schoolLiveList",
                mapActivity
        ));
    }

    /**
     * The route suffix depends on a boolean preference whose key joins ENDLESS_CONTINENT_ENTRY
     * with the current user id. For user id 42 the key is ENDLESS_CONTINENT_ENTRY42, and a missing
     * value counts as false. True gives smartCoach/endLessLand/Continent, otherwise
     * smartCoach/endLessLand/entry. The caller's map is passed through unchanged.
     */
    public static void addEndlessItem(ArrayList<TransferMenuDTO> items, HashMap<String, String> map) {
        String route = "smartCoach/endLessLand/";
        if (SettingUtil.getSpAsBoolean("ENDLESS_CONTINENT_ENTRY" + LoginManager.getInstance().getUserId(), false)) {
            route += "Continent";
        } else {
            route += "entry";
        }

        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6364e4_3,
                R.mipmap.us_ic_transfer_page_endless,
                "无尽大陆",
                "挑战无尽大陆，获取道具和云朵奖励",
                route,
                map
        ));
    }

    /**
     * Routes to main/indexPage and picks the tab through the tab=exam parameter rather than
     * through the route text.
     */
    private static void addManageExamItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("tab", "exam");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_44abfb_3,
                R.mipmap.us_ic_transfer_page_exam,
                "考试",
                "查看考试成绩、对线下考试进行批改、录入成绩等操作",
                "main/indexPage",
                map
        ));
    }

    /**
     * All three entries go to main/indexPage with tab=teachDesign and a different subTab:
     * teachPlan, teachRethink and blackBoard. Each entry has its own two-key map.
     */
    private static void addTeachDesignItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("tab", "teachDesign");
        map.put("subTab", "teachPlan");
        HashMap<String, String> map1 = new HashMap<>(2);
        map1.put("tab", "teachDesign");
        map1.put("subTab", "teachRethink");
        HashMap<String, String> map2 = new HashMap<>(2);
        map2.put("tab", "teachDesign");
        map2.put("subTab", "blackBoard");

        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_1ac7f7_3,
                R.mipmap.us_ic_transfer_page_teach_plan,
                "教案",
                "查看和创建教案，支持协同编辑",
                "main/indexPage",
                map
        ));

        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_8c95ff_3,
                R.mipmap.us_ic_transfer_page_teach_reflection,
                "反思",
                "查看和创建反思",
                "main/indexPage",
                map1
        ));

        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_5cb068_3,
                R.mipmap.us_ic_transfer_page_black_board,
                "板书",
                "查看黑板板书",
                "main/indexPage",
                map2
        ));
    }

    /**
     * The member, department and duty entries are always added. The password entry is added only
     * when isEducationManager is true, so the list has 3 or 4 entries, all on
     * manage/institusionManage and told apart by PARAM_TYPE.
     */
    private static void addManageInstitutionItems(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> memberMap = new HashMap<>(1);
        memberMap.put("PARAM_TYPE", "INSTITUTION_MEMBER");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_6dd339_3,
                R.mipmap.us_ic_transfer_page_institution_member,
                "成员管理",
                "精细化管理成员信息，如所属部门、所在职务",
                "manage/institusionManage",
                memberMap
        ));

        HashMap<String, String> groupMap = new HashMap<>(1);
        groupMap.put("PARAM_TYPE", "INSTITUTION_GROUP");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_08d5ca_3,
                R.mipmap.us_ic_transfer_page_institution_group,
                "部门管理",
                "个性化配置部门架构，提高机构运作效率",
                "manage/institusionManage",
                groupMap
        ));

        HashMap<String, String> dutyMap = new HashMap<>(1);
        dutyMap.put("PARAM_TYPE", "INSTITUTION_DUTY");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_4dc3f3_3,
                R.mipmap.us_ic_transfer_page_institution_duty,
                "职务管理",
                "内置常用职务供您选择，精准化功能权限配置",
                "manage/institusionManage",
                dutyMap
        ));

        if (LoginManager.getInstance().isEducationManager()) {
            HashMap<String, String> pwdMap = new HashMap<>(1);
            pwdMap.put("PARAM_TYPE", "INSTITUTION_PAW_SETTING");
            items.add(new TransferMenuDTO(0,
                    R.drawable.us_round_square_7c76f1_3,
                    R.mipmap.us_ic_transfer_page_password_setting,
                    "密码设置",
                    "更新成员默认密码，账号安全升级",
                    "manage/institusionManage",
                    pwdMap
            ));
        }
    }

    /**
     * A single entry with no parameter map, used by type "26".
     */
    private static void addWallWarningItem(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_ff9c3a_3,
                R.mipmap.us_ic_transfer_page_wall_warning,
                "异常预警日志",
                "可查看近3个月内围墙监控的异常预警日志",
                "oa/wallWarning")
        );
    }

    /**
     * Used by type "23". Its route, oa/guardOutTicket, differs from the out-ticket entry in
     * addCheckOnItemAndSetInfo, which uses oa/checkOnManageNew with PARAM_TYPE_SHOW_OUT_TICKET.
     */
    private static void addOutTicketItem(ArrayList<TransferMenuDTO> items) {
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_44abfb_3,
                R.mipmap.us_ic_transfer_page_out_ticket,
                "出校批条",
                "查看班主任发起的学生出校批条",
                "oa/guardOutTicket")
        );
    }

    /**
     * Shares route oa/checkOnManageNew with the check-on entries and is told apart by
     * PARAM_TYPE_SHOW_FACE_MANAGE.
     */
    public static void addCheckOnFaceItem(ArrayList<TransferMenuDTO> items) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("PARAM_TYPE", "PARAM_TYPE_SHOW_FACE_MANAGE");
        items.add(new TransferMenuDTO(0,
                R.drawable.us_round_square_ff9c3a_3,
                R.mipmap.us_bg_transfer_face,
                "人脸管理",
                "管理学生的人脸照片信息",
                "oa/checkOnManageNew",
                map)
        );
    }

    /**
     * Maps "30" to 1, "27" to 2, "28" to 3, "29" to 4 and "31" to 5. Any other value, including
     * null, which String.valueOf turns into "null", also yields 1. A result of 1 therefore cannot
     * tell type "30" apart from an unknown type.
     */
    public static int getOrderRequestType(@Nullable String menuType) {
        int orderType;
        switch (String.valueOf(menuType)) {
            case "30":
                orderType = 1;
                break;
            case "27":
                orderType = 2;
                break;
            case "28":
                orderType = 3;
                break;
            case "29":
                orderType = 4;
                break;
            case "31":
                orderType = 5;
                break;
            default:
                orderType = 1;
                break;
        }

        return orderType;
    }


}
