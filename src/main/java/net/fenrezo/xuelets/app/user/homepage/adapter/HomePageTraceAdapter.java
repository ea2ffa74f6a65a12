/*
 * Binds a list of TraceDTO records into a RecyclerView feed, using one birthday layout and one
 * shared common layout. In the common layout, each record's type string picks a branch that fills
 * the shared info view, the status line, the red badge area and the icon background. Rendering
 * depends on three mutable adapter fields. isWaitTodo switches between to-do mode (swipe menu, no
 * separator, no date headers) and trace mode (day headers, finished-item background). mServerTime
 * is the "now" used for countdowns and day grouping, and mVisitUserIdentityId decides teacher or
 * student/parent wording. The setters only assign fields, so rows already bound keep their old
 * look until they are bound again.
 */
package net.fenrezo.xuelets.app.user.homepage.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;
import net.fenrezo.xuelets.app.user.homepage.view.HomeTraceItemInfoView;

import fenrezo.android.ui.EasySwipeMenuLayout;

/**
 * Items are TraceDTO records and holders are XLBaseViewHolder. Every bind goes through convert,
 * which resets recycled views before a per-type branch writes into them.
 */
public class HomePageTraceAdapter extends XLBaseAdapter<TraceDTO, XLBaseViewHolder> {

    /**
     * getHeaderId returns either this value or -1, and onBindHeaderView only checks for -1, so the
     * actual number has no meaning beyond "not -1".
     */
    private static final int HEADER_ID_VALID = 1;

    /**
     * Item types are registered against layouts in the constructor; getItemType returns
     * ITEM_TYPE_BIRTHDAY only for type "BIRTHDAY" and this common type for everything else,
     * including a null type.
     */
    private static final int ITEM_TYPE_COMMON = 0;
    private static final int ITEM_TYPE_BIRTHDAY = 1;

    /**
     * True means to-do mode: convert hides the separator line and enables the swipe menu,
     * getHeaderId returns -1 for every item, and the evaluation "未开始" status is kept instead of
     * being hidden.
     */
    private boolean isWaitTodo = false;
    /**
     * Epoch milliseconds used as "now" by every time calculation here. It starts as the device
     * clock at construction and is replaced by setServerTime; it never advances on its own.
     */
    private long mServerTime = System.currentTimeMillis();
    /**
     * Optional view outside the list that stands in for the in-row header of the item at position
     * 0. onDataChangedCustom hides it when the data becomes empty.
     */
    private View mHeaderFilterView;

    /**
     * Identity used by isTeacher and isStudentOrParent. It starts as the logged-in user's duty id
     * and can be replaced so that role-dependent wording follows another identity.
     */
    private String mVisitUserIdentityId;

    /**
     * Registers both layouts before any binding, because the base adapter resolves a layout from
     * the type returned by getItemType. The identity is read once here; later login changes are
     * picked up only through setVisitUserIdentityId.
     */
    public HomePageTraceAdapter() {
        registerMultiItem(ITEM_TYPE_COMMON, R.layout.user_item_home_trace_common);
        registerMultiItem(ITEM_TYPE_BIRTHDAY, R.layout.user_item_home_todo_birthday);
        mVisitUserIdentityId = LoginManager.getInstance().getDutyId();
    }

    /**
     * Changes only the role used for later binds; call it before setting data, or rebind, for
     * visible rows to change wording.
     */
    public void setVisitUserIdentityId(String visitUserIdentityId) {
        mVisitUserIdentityId = visitUserIdentityId;
    }

    /**
     * Expects epoch milliseconds. Countdowns such as "剩余1小时" and the today/yesterday headers are
     * computed against this value at bind time.
     */
    public void setServerTime(long serverTime) {
        mServerTime = serverTime;
    }

    /**
     * Switch mode before the data is bound. Mode affects headers, swipe menus and several status
     * texts, and already bound rows are not refreshed here.
     */
    public void setWaitTodo(boolean waitTodo) {
        isWaitTodo = waitTodo;
    }

    /**
     * The view must contain tv_timestamp and view_top_line, because onBindHeaderView looks both up
     * by id on whichever header view it uses.
     */
    public void setHeaderFilterView(View headerFilterView) {
        mHeaderFilterView = headerFilterView;
    }

    /**
     * Overridden so that clearing the list also hides the external header view, which otherwise
     * would keep showing the first item's date.
     */
    @Override
    public void clear() {
        super.clear();
        onDataChangedCustom();
    }

    /**
     * Also checks the header after appending. An empty newItems on an empty adapter hides the
     * header; appending to existing data leaves it untouched.
     */
    @Override
    public void addAll(List<TraceDTO> newItems) {
        super.addAll(newItems);
        onDataChangedCustom();
    }

    /**
     * This only ever hides the header. It becomes visible again only when onBindHeaderView binds
     * position 0 with a valid header id.
     */
    private void onDataChangedCustom() {
        if (mHeaderFilterView != null && getDataSize() <= 0) {
            mHeaderFilterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Linear scan in list order that returns the first record whose type matches, or null when
     * nothing matches or the list is empty.
     */
    @Nullable
    public TraceDTO findFirstItem(String type){
        if(getDataSize() > 0){
            for ( TraceDTO traceDTO : getData ( ) ) {

                if ( CommonUtil.equals ( type,traceDTO.type )){
                    return traceDTO;
                }
            }
        }
        return null;
    }

    /**
     * Prefixing with "" turns a null type into the string "null", because a switch on a null
     * String throws. Null and unknown types therefore fall through to ITEM_TYPE_COMMON.
     */
    @Override
    protected int getItemType(TraceDTO traceDTO) {
        switch ("" + traceDTO.type) {
            case "BIRTHDAY":
                return ITEM_TYPE_BIRTHDAY;
        }
        return ITEM_TYPE_COMMON;
    }

    /**
     * Any scroll of the bound list closes whichever swipe menu is open, so an open menu cannot
     * scroll away while still open. SlideMenuUtil also gets its own close listener on the list.
     */
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        SlideMenuUtil.bindCloseMenuListener(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                SlideMenuUtil.closeNowMenu();
            }
        });
    }

    /**
     * Order matters here. The common layout is reset first, then the mode-specific and
     * finished-state tweaks are applied, then the header, and finally the per-type branch, which
     * may override any of those.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, TraceDTO item) {

        int itemType = getItemType(item);

        if (itemType == ITEM_TYPE_COMMON) {
            // In to-do mode, rows are separated by the swipe layout instead of the line, and the
            // swipe menu's "right" button becomes clickable.
            if (isWaitTodo) {
                holder.setVisibility(R.id.view_line, View.GONE);
                initSwipeMenu(holder);
            } else {
                holder.setVisibility(R.id.view_line, View.VISIBLE);
            }
            // Runs before setIconBgFinish so the reset background does not overwrite the finished
            // background. Recycled holders would otherwise keep badges and status views from a
            // previous record.
            resetCommonView(holder);
            if (item.paramMap != null) {
                // In trace mode, any state other than "1" (including null) gets the finished icon
                // background. Evaluation state 2 sets it again inside its own branch.
                if (!isWaitTodo && !CommonUtil.equals(item.paramMap.state, "1")) {
                    setIconBgFinish(holder);
                }
            }
        }
        // Registered on both layouts, so a tap anywhere on the card reaches the adapter's child
        // click listener.
        holder.addOnClickListener(R.id.item_trace_container);
        // Runs for birthday items too, so the birthday layout is also expected to contain
        // ll_header.
        onBindHeaderView(holder, item);

        // The same "" + null trick as getItemType: a null type becomes "null" and goes to
        // convertDefault. BIRTHDAY is the only branch that writes tv_time directly.
        switch ("" + item.type) {
            case "R_WORK":
                convertWork(holder, item);
                break;
            case "EXAM":
                convertExam(holder, item);
                break;
            case "OA_APPLY":
                convertOaApply(holder, item);
                break;
            case "EVALUATION":
                convertEvaluation(holder, item);
                break;
            case "CLASS_APPLY":
                convertClassApply(holder, item);
                break;
            case "TEACHING_PLAN":
                convertTeachPlan(holder, item);
                break;
            case "LESSON":
                convertLesson(holder, item);
                break;
            case "TAKE_COURSE":
                convertTakeCourse(holder, item);
                break;
            case "OA_LOG":
                convertOaLog(holder, item);
                break;
            case "NOTICE":
                convertNotice(holder, item);
                break;
            case "WRONG_COUCH":
                convertWrongCoach(holder, item);
                break;
            case "AI_COUCH":
                convertAICoach(holder, item);
                break;
            case "SUCCESS_EXAM":
                convertSuccessExam(holder, item);
                break;
            case "IMPROVING":
                convertImproving(holder, item);
                break;
            case "TRAIN":
                convertTrain(holder, item);
                break;
            case "TIMECARD":
                convertCheckIn(holder, item);
                break;
            case "BIRTHDAY":
                setActionTime(holder, item);
                convertBirthday(holder, item);
                break;
            default:
                convertDefault(holder, item);
                break;
        }
    }

    /**
     * The card color is set on every bind. This is safe for recycling only because the birthday
     * layout is used by birthday items alone. When paramMap.can is one, a yellow "领取礼物>>" link is
     * appended after the detail text.
     */
    private void convertBirthday(XLBaseViewHolder holder, TraceDTO item) {
        ((CardView) holder.getView(R.id.item_trace_container)).setCardBackgroundColor(Color.parseColor("#FF7DA5"));
        holder.setImageResource(R.id.iv_icon, R.mipmap.user_icon_birthday_cake);
        if (item.paramMap != null) {
            holder.setText(R.id.tv_title, item.paramMap.title);
            holder.setText(R.id.tv_desc, item.paramMap.detail);
            if (CommonUtil.isOne(item.paramMap.can)) {
                ((TextView) holder.getView(R.id.tv_desc)).append(createColorString(" 领取礼物>>", "#FFF771"));
            }
        }
    }

    /**
     * Hides every optional part of the common layout and restores the default icon background.
     * Each convertX branch then turns on only what its record needs.
     */
    private void resetCommonView(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.GONE);
        holder.setVisibility(R.id.tv_status, View.GONE);
        holder.setVisibility(R.id.tv_member, View.GONE);
        holder.setVisibility(R.id.ll_red, View.GONE);
        holder.setVisibility(R.id.tv_edu_num, View.GONE);
        holder.setVisibility(R.id.tv_edu_label, View.GONE);
        holder.setVisibility(R.id.tv_sch_num, View.GONE);
        holder.setVisibility(R.id.tv_sch_label, View.GONE);
        holder.setVisibility(R.id.tv_underline_paper_check, View.GONE);
        holder.setBackgroundRes(R.id.fl_icon_bg, R.drawable.user_icon_home_item_bg);
    }

    /**
     * ll_status and tv_status must both be visible for the status text to show. closeStatus hides
     * the same pair.
     */
    private void openStatus(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.VISIBLE);
        holder.setVisibility(R.id.tv_status, View.VISIBLE);
    }

    private void closeStatus(XLBaseViewHolder holder) {
        holder.setVisibility(R.id.ll_status, View.GONE);
        holder.setVisibility(R.id.tv_status, View.GONE);
    }

    /**
     * For teachers, the title is the work type and the description is "subject-unit" (for example
     * subject "Math" with unit "U3" gives "Math-U3", and an empty unit gives "Math"). The status
     * shows the participant count followed by grey "参与/total". Students and parents get
     * "subject-unit" as the title and "<teacher>老师布置：<type>" as the description. Any other role
     * keeps paramMap.title and detail.
     */
    private void convertWork(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String desc = "";
        if (item.paramMap != null) {
            title = item.paramMap.title;
            desc = item.paramMap.detail;
            StringBuilder bilder = new StringBuilder();
            if (isTeacher()) {
                title = item.paramMap.workTypeName;
                if (!TextUtils.isEmpty(item.paramMap.subjectName)) {
                    bilder.append(item.paramMap.subjectName);
                }
                if (!TextUtils.isEmpty(item.paramMap.unitName)) {
                    if (bilder.length() > 0) {
                        bilder.append('-');
                    }
                    bilder.append(item.paramMap.unitName);
                }
                desc = bilder.toString();
                openStatus(holder);
                setStatusContent(holder, item.paramMap.num);
                appendStatusContent(holder, createColorString("参与/" + item.paramMap.total, "#999999"));
            } else if (isStudentOrParent()) {
                if (!TextUtils.isEmpty(item.paramMap.subjectName)) {
                    bilder.append(item.paramMap.subjectName);
                }
                if (!TextUtils.isEmpty(item.paramMap.unitName)) {
                    if (bilder.length() > 0) {
                        bilder.append('-');
                    }
                    bilder.append(item.paramMap.unitName);
                }
                title = bilder.toString();
                desc = String.format("%s老师布置：%s", item.paramMap.teacherName, item.paramMap.workTypeName);
            }
        }

        getInfoView(holder).bindData(R.mipmap.user_icon_home_item_work, title, desc, item.actionTime);
    }

    /**
     * The online or offline tag is always passed to bindData when paramMap exists. The status line
     * is then chosen by paramMap.state: 0 waiting, 1 started, 2 ended, 3 handed in, and anything
     * else leaves tv_status invisible but still taking space.
     */
    private void convertExam(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String detail = "";
        //线上
        CharSequence status = null;
        Drawable markDrawable = null;

        if (item.paramMap != null) {

            title = item.paramMap.titles;

            String examUTypeDesc = getExamUTypeDesc(item.paramMap.uType);
            // getExamUTypeDesc never returns an empty string, so the " | " separator depends only
            // on detail. For example, uType 2 with detail "X" gives "全校 | X", while an empty
            // detail gives just "全校".
            detail = String.format("%s%s%s", examUTypeDesc, !TextUtils.isEmpty(examUTypeDesc) && !TextUtils.isEmpty(item.paramMap.detail) ? " | " : "", item.paramMap.detail);

            // mark "1" means online (green tag); every other value, including null, is treated as
            // offline (slate tag).
            boolean isOnLine = CommonUtil.isOne(item.paramMap.mark);
            if (isOnLine) {
                status = createColorString("线上", "#31BF81");
                markDrawable = createMarkDrawable("#31BF81");
            } else {
                status = createColorString("线下", "#5A708F");
                markDrawable = createMarkDrawable("#5A708F");
            }

            openStatus(holder);

            switch (ConvertUtil.toInt(item.paramMap.state, 0)) {
                case 0://待开始
                    if (isStudentOrParent()) {
                        // A paper-based offline exam shows a grey "待开考（剩余…）". Otherwise students
                        // see a blue "距离开始时间：…" countdown and other roles see a plain "距离开考…". All
                        // countdowns are measured to paramMap.startTime.
                        if (isUnderLineAndHasPaper(item)) {
                            setStatusContent(holder, createColorString(String.format("待开考（剩余%s）", examIdleLeftTimeStr(item)), "#999999"));
                        } else {
                            setStatusContent(holder, createColorString("距离开始时间：" + examIdleLeftTimeStr(item), "#4285F4"));
                        }
                    } else {
                        if (isUnderLineAndHasPaper(item)) {
                            setStatusContent(holder, createColorString(String.format("待开考（剩余%s）", examIdleLeftTimeStr(item)), "#999999"));
                        } else {
                            setStatusContent(holder, "距离开考" + examIdleLeftTimeStr(item));
                        }
                    }
                    break;
                case 1://考试中
                    convertExamIng(holder, item);
                    break;
                case 2://已结束
                    setStatusContent(holder, createColorString("已结束", "#999999"));
                    // "已结束" is written first; convertExamComplete may replace it with a score,
                    // marking state or action text, and leaves it as it is when no case matches.
                    convertExamComplete(holder, item, isOnLine);
                    break;
                case 3://已交卷
                    // An online exam that is handed in shows "<n>后查看成绩" until endTime, and falls
                    // back to "已交卷" once endTime has passed. Non-student roles see a handed-in
                    // exam the same way as a running one.
                    if (isStudentOrParent()) {
                        setStatusContent(holder, "已交卷");
                        if (isOnLine) {
                            String leftTimeStrs = leftTimeToFriendStr(item.paramMap.endTime);
                            if (!TextUtils.isEmpty(leftTimeStrs)) {
                                setStatusContent(holder, String.format("%s后查看成绩", leftTimeStrs));
                            }
                        }
                    } else {
                        convertExamIng(holder, item);
                    }
                    break;
                default:
                    holder.setVisibility(R.id.tv_status, View.INVISIBLE);
                    break;
            }
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_exam, title, detail,
                item.actionTime, status, markDrawable);
    }

    /**
     * Needs a non-null paramMap. It is true only when mark is "2" and testPaperType is 1.
     */
    private boolean isUnderLineAndHasPaper(TraceDTO item) {
        return CommonUtil.equals(item.paramMap.mark, String.valueOf(2)) && item.paramMap.testPaperType == 1;
    }

    /**
     * Needs a non-null paramMap. uType 2 (全校) and 3 (区县) count as joint exams, and only these get
     * a remaining-time suffix while marking.
     */
    private boolean isExamTypeUnion(TraceDTO item) {
        return item.paramMap.uType == 2 || item.paramMap.uType == 3;
    }

    private String examIdleLeftTimeStr(TraceDTO item) {
        return leftTimeToFriendStr(item.paramMap.startTime);
    }

    /**
     * Once endTime has passed, leftTimeToFriendStr returns an empty string, so only "已开考" is shown
     * with no suffix.
     */
    private void convertExamIng(XLBaseViewHolder holder, TraceDTO item) {
        setStatusContent(holder, "已开考");
        String leftTime = leftTimeToFriendStr(item.paramMap.endTime);
        if (!TextUtils.isEmpty(leftTime)) {
            appendStatusContent(holder, String.format("（剩余%s）", leftTime));
        }
    }

    /**
     * Input is an epoch-millisecond string compared against the server time. The result is the
     * largest whole unit, truncated: 90 minutes gives "1小时", and 1 day 23 hours gives "1天". A time
     * that is less than one second later than now gives an empty string.
     */
    private String leftTimeToFriendStr(String endTime) {
        long timestamp = ConvertUtil.toLong(endTime);
        if (timestamp > getCurTimeMs()) {
            // getCurTimeMs returns the stored field, so both calls give the same value and delta
            // is always positive here.
            long delta = timestamp - getCurTimeMs();
            int day = (int) TimeUnit.MILLISECONDS.toDays(delta);
            if (day > 0) {
                return day + "天";
            }
            int hour = (int) TimeUnit.MILLISECONDS.toHours(delta);
            if (hour > 0) {
                return hour + "小时";
            }
            int min = (int) TimeUnit.MILLISECONDS.toMinutes(delta);
            if (min > 0) {
                return min + "分钟";
            }
            int sec = (int) TimeUnit.MILLISECONDS.toSeconds(delta);
            if (sec > 0) {
                return sec + "秒";
            }
        }
        return "";
    }

    /**
     * Students and parents see a marking state or a result. Teachers see an answer-sheet action or
     * a score-entry action. Other roles see marking progress. Every text is written into
     * tv_status, which convertExam has already opened.
     */
    private void convertExamComplete(XLBaseViewHolder holder, TraceDTO item, boolean isOnLine) {
        if (isStudentOrParent()) {
            if (isUnderLineAndHasPaper(item)) {
                //线下考试交卷
                int markStatus = item.paramMap.markStatus;
                // markStatus 0, 1 and 2 all mean marking is still in progress. Only after that
                // does missing decide the result: 1 is absent, 0 is a scored result, and 2 is not
                // marked.
                if (CommonUtil.isZero(markStatus) || CommonUtil.isOne(markStatus) || CommonUtil.isTwo(markStatus)) {
                    setStatusContent(holder, "试卷批改中");
                } else {
                    if (CommonUtil.isOne(item.paramMap.missing)) {
                        setStatusContent(holder, createColorString("缺考", "#FC5656"));
                    } else if (CommonUtil.isZero(item.paramMap.missing)) {
                        // The score string is parsed to a float and formatted by FormatUtils, so a
                        // value such as "85.0" is shown through formatFloat and not as the raw
                        // text.
                        setStatusContent(holder, createColorString(String.format("得分:%s分",
                                FormatUtils.formatFloat(ConvertUtil.toFloat(item.paramMap.score))), "#33C69F"));
                    } else if (CommonUtil.isTwo(item.paramMap.missing)) {
                        setStatusContent(holder, createColorString("未批改", "#FC5656"));
                    }
                }
            } else {
                // For an offline exam, missing 2 reads "未录入" (scores not entered) instead of
                // "未批改". The online path has no case for 2 and keeps "已结束".
                if (!isOnLine && (CommonUtil.isTwo(item.paramMap.missing))) {
                    setStatusContent(holder, createColorString("未录入", "#FC5656"));
                } else {
                    if (CommonUtil.isOne(item.paramMap.missing)) {
                        setStatusContent(holder, createColorString("缺考", "#FC5656"));
                    } else if (CommonUtil.isZero(item.paramMap.missing)) {
                        setStatusContent(holder, createColorString(String.format("得分:%s分",
                                FormatUtils.formatFloat(ConvertUtil.toFloat(item.paramMap.score))), "#33C69F"));
                    }
                }
            }
        } else {
            if (isUnderLineAndHasPaper(item)) {
                if (isTeacher()) {
                    // The upload action stays until markStatus reaches 3. It is written with
                    // setText instead of setStatusContent but targets the same view. The check
                    // link is added only for markStatus 1 or 2.
                    if (!isExamAnswerPaperGetStatistic(item.paramMap.markStatus)) {
                        holder.setText(R.id.tv_status, "上传答题卡");
                        if (isExamAnswerPaperLoaded(item.paramMap.markStatus)) {
                            //已经提交过答题卡
                            holder.setVisibility(R.id.tv_underline_paper_check, View.VISIBLE);
                        }
                        // Both clicks are registered even when tv_underline_paper_check stays
                        // hidden; a hidden view cannot be tapped anyway.
                        holder.addOnClickListener(R.id.tv_status);
                        holder.addOnClickListener(R.id.tv_underline_paper_check);
                    }

                } else {

                    if (CommonUtil.isZero(item.paramMap.markStatus)
                            || CommonUtil.isOne(item.paramMap.markStatus)
                            || CommonUtil.isTwo(item.paramMap.markStatus)) {
                        setStatusContent(holder, "试卷批改中");
                        if (isExamTypeUnion(item)) {
                            appendStatusContent(holder, String.format("（剩余%s）",
                                    leftTimeToFriendStr(item.paramMap.submitTime)));
                        }
                    }
                }
            } else {
                if (!isOnLine) {
                    // isComplete 0 means not entered and 1 means entry in progress. Teachers get
                    // action wording ("录入成绩" or "继续录入"), and others get state wording. Other
                    // values keep "已结束".
                    switch (ConvertUtil.toInt(item.paramMap.isComplete, 0)) {
                        case 0://未录入
                            if (isTeacher()) {
                                setStatusContent(holder, "录入成绩");
                            } else {
                                setStatusContent(holder, "未录入成绩");
                            }
                            break;
                        case 1://录入中
                            if (isTeacher()) {
                                setStatusContent(holder, "继续录入");
                            } else {
                                setStatusContent(holder, "成绩录入中");
                            }
                            break;
                    }
                }
            }
        }
    }


    /**
     * The status text is stateDescription with "" appended, so a null description shows as "null".
     * Its color follows applyState: 2 red, 3 or 4 green, 5 grey, and any other value uncolored.
     * applyType 1 to 6 picks the icon; any other value, or a null paramMap, passes 0 to bindData.
     */
    private void convertOaApply(XLBaseViewHolder holder, TraceDTO item) {
        @DrawableRes
        int rId = 0;

        if (item.paramMap != null) {
            openStatus(holder);
            CharSequence status = item.paramMap.stateDescription + "";
            switch (ConvertUtil.toInt(item.paramMap.applyState)) {
                case 2:
                    status = createColorString(status.toString(), "#FC5656");
                    break;
                case 3:
                case 4:
                    status = createColorString(status.toString(), "#33C69F");
                    break;
                case 5:
                    status = createColorString(status.toString(), "#999999");
                    break;
            }
            setStatusContent(holder, status);

            switch (ConvertUtil.toInt(item.paramMap.applyType)) {
                case 1:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_common;
                    break;
                case 2:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_leave;
                    break;
                case 3:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_trip;
                    break;
                case 4:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_purchase;
                    break;
                case 5:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_meeting;
                    break;
                case 6:
                    rId = R.mipmap.user_icon_home_todo_item_oaapply_expense;
                    break;
            }
        }
        getInfoView(holder).bindData(rId, item);
    }

    /**
     * The icon is fixed. The "查看申请" status is shown only when paramMap exists.
     */
    private void convertClassApply(XLBaseViewHolder holder, TraceDTO item) {
        int rId = R.mipmap.user_icon_home_todo_item_class_apply;

        getInfoView(holder).bindData(rId, item);
        if (item.paramMap != null) {
            openStatus(holder);
            setStatusContent(holder, "查看申请");
        }
    }


    /**
     * State 0 shows "未开始" only in to-do mode; in trace mode the status row is hidden because the
     * "未开始" date header already says this. State 2 greys the status and switches to the finished
     * background.
     */
    private void convertEvaluation(XLBaseViewHolder holder, TraceDTO item) {

        int rId = R.mipmap.user_icon_home_todo_item_evaluation;
        getInfoView(holder).bindData(rId, item);

        if (item.paramMap != null) {
            openStatus(holder);
            switch (ConvertUtil.toInt(item.paramMap.state, 0)) {
                case 0://未开始
                    if (isWaitTodo) {
                        setStatusContent(holder, "未开始");
                    } else {
                        closeStatus(holder);
                    }
                    break;
                case 1://进行中
                    setStatusContent(holder, "进行中");
                    break;
                case 2://结束
                    getInfoView(holder).setIcon(R.mipmap.user_icon_home_todo_item_evaluation);
                    setStatusContent(holder, createColorString("已结束", "#999999"));
                    setIconBgFinish(holder);
                    break;
                default:
                    closeStatus(holder);
                    break;
            }
        }
    }

    private void convertTeachPlan(XLBaseViewHolder holder, TraceDTO item) {
        int rId = R.mipmap.user_icon_home_todo_item_teachplan;
        getInfoView(holder).bindData(rId, item);

        if (item.paramMap != null) {
            // Each counter turns on its number, its label and the shared ll_red area only when it
            // parses to more than 0. If both are 0 or missing, the badge area stays hidden from
            // resetCommonView.
            if (ConvertUtil.toInt(item.paramMap.edu) > 0) {
                holder.setVisibility(R.id.tv_edu_num, View.VISIBLE);
                holder.setVisibility(R.id.tv_edu_label, View.VISIBLE);
                holder.setVisibility(R.id.ll_red, View.VISIBLE);
                holder.setText(R.id.tv_edu_num, item.paramMap.edu);
                holder.setText(R.id.tv_edu_label, "教育局检查");
            }
            if (ConvertUtil.toInt(item.paramMap.sch) > 0) {
                holder.setVisibility(R.id.tv_sch_num, View.VISIBLE);
                holder.setVisibility(R.id.tv_sch_label, View.VISIBLE);
                holder.setVisibility(R.id.ll_red, View.VISIBLE);
                holder.setText(R.id.tv_sch_num, item.paramMap.sch);
                holder.setText(R.id.tv_sch_label, "学校检查");
            }
        }
    }

    /**
     * Students and parents see studentTitle with "<teacher>老师" underneath. Everyone else sees
     * title with studentTitle as the description.
     */
    private void convertLesson(XLBaseViewHolder holder, TraceDTO item) {
        String title = "";
        String detail = "";
        int rId = R.mipmap.user_icon_home_todo_item_lesson;

        if (item.paramMap != null) {
            if (isStudentOrParent()) {
                title = item.paramMap.studentTitle;
                detail = String.format("%s老师", item.paramMap.teacherName);
            } else {
                title = item.paramMap.title;
                detail = item.paramMap.studentTitle;
            }
        }

        getInfoView(holder).bindData(rId, title, detail, item.actionTime);
    }

    /**
     * Status codes map to fixed texts. Completed states (4, 12, 22) are greyed, and any unlisted
     * code hides the status row.
     */
    private void convertTakeCourse(XLBaseViewHolder holder, TraceDTO item) {
        int rId = R.mipmap.user_icon_home_todo_item_take_course;
        getInfoView(holder).bindData(rId, item);

        if (item.paramMap != null) {
            openStatus(holder);
            switch (ConvertUtil.toInt(item.paramMap.status, 0)) {
                case 1:
                    setStatusContent(holder, "进行中");
                    break;
                case 3:
                    setStatusContent(holder, "待提交学生确认");
                    break;
                case 4:
                    setStatusContent(holder, createColorString("已提交学生确认", "#999999"));
                    break;
                case 11:
                    setStatusContent(holder, "待选课");
                    break;
                case 12:
                    setStatusContent(holder, createColorString("已选课", "#999999"));
                    break;
                case 21:
                    setStatusContent(holder, "待确认");
                    break;
                case 22:
                    setStatusContent(holder, createColorString("已确认", "#999999"));
                    break;
                default:
                    closeStatus(holder);
                    break;
            }
        }
    }

    /**
     * logType 1 to 4 picks the day, week, month or trip icon. Any other value passes 0 to
     * bindData.
     */
    private void convertOaLog(XLBaseViewHolder holder, TraceDTO item) {
        @DrawableRes
        int rId = 0;
        if (item.paramMap != null) {
            switch (ConvertUtil.toInt(item.paramMap.logType)) {
                case 1:
                    rId = R.mipmap.user_icon_home_todo_item_log_day;
                    break;
                case 2:
                    rId = R.mipmap.user_icon_home_todo_item_log_week;
                    break;
                case 3:
                    rId = R.mipmap.user_icon_home_todo_item_log_month;
                    break;
                case 4:
                    rId = R.mipmap.user_icon_home_todo_item_log_trip;
                    break;
            }
        }
        getInfoView(holder).bindData(rId, item);
    }

    /**
     * Uses the same applyState color mapping as convertOaApply, with a fixed notice icon.
     */
    private void convertNotice(XLBaseViewHolder holder, TraceDTO item) {
        int rId = R.mipmap.user_icon_home_todo_item_notice;
        getInfoView(holder).bindData(rId, item);

        if (item.paramMap != null) {
            openStatus(holder);
            CharSequence status = item.paramMap.stateDescription + "";
            switch (ConvertUtil.toInt(item.paramMap.applyState)) {
                case 2:
                    status = createColorString(status.toString(), "#FC5656");
                    break;
                case 3:
                case 4:
                    status = createColorString(status.toString(), "#33C69F");
                    break;
                case 5:
                    status = createColorString(status.toString(), "#999999");
                    break;
            }
            setStatusContent(holder, status);
        }
    }

    /**
     * convertCoach fills the member and status views first, then the subject tag is colored by
     * coachType: 1 red, anything else green.
     */
    private void convertWrongCoach(XLBaseViewHolder holder, TraceDTO item) {
        convertCoach(holder, item);

        CharSequence subName = null;
        Drawable markDrawable = null;
        if (item.paramMap != null) {
            if (CommonUtil.isOne(item.paramMap.coachType)) {
                subName = createColorString(item.paramMap.sub, "#FC5656");
                markDrawable = createMarkDrawable("#FC5656");
            } else {
                subName = createColorString(item.paramMap.sub, "#31BF81");
                markDrawable = createMarkDrawable("#31BF81");
            }
        }

        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_wrong_coach, item, subName, markDrawable);
    }

    private void convertAICoach(XLBaseViewHolder holder, TraceDTO item) {
        // Category 3 is shown as a level run, with the levels passed and the time used. duration
        // is in milliseconds and is divided by 1000 before formatting, so "90000" is formatted as
        // 90 seconds. This path skips convertCoach, so tv_member stays hidden.
        if (item.paramMap != null && ConvertUtil.toInt(item.paramMap.category) == 3) {//闯关
            String desc = String.format("无尽大陆  |  闯关数%s  |  用时%s", item.paramMap.through,
                    DateTimeUtil.formatSecondForCoachCardView((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000)));
            getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_ai_coach, item.paramMap.title, desc, item.actionTime);
        } else {
            convertCoach(holder, item);

            CharSequence memberNum = null;
            Drawable markDrawable = null;
            // The cloud tag appears only when mark parses to more than 0. For example, mark "5"
            // shows a blue "5云朵".
            if (item.paramMap != null && ConvertUtil.toInt(item.paramMap.mark) > 0) {
                memberNum = createColorString(item.paramMap.mark + "云朵", "#5595FF");
                markDrawable = createMarkDrawable("#5595FF");
            }
            getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_ai_coach, item, memberNum, markDrawable);
        }

    }

    /**
     * tv_member is made visible even when paramMap is null, in which case it keeps the text from
     * its layout or an earlier bind. In to-do mode, the status reads "完成" + num + grey "/total",
     * so num "3" and total "5" give "完成3/5".
     */
    private void convertCoach(XLBaseViewHolder holder, TraceDTO item) {
        holder.setVisibility(R.id.tv_member, View.VISIBLE);
        if (item.paramMap != null) {
            holder.setText(R.id.tv_member, item.paramMap.member);
            openStatus(holder);
            if (isWaitTodo) {
                setStatusContent(holder, "完成");
                appendStatusContent(holder, ConvertUtil.toInt(item.paramMap.num) + "");
                appendStatusContent(holder, createColorString("/" + item.paramMap.total, "#999999"));
            } else {
                setPercentAndDuration(holder, item);
            }
        }
    }

    /**
     * Needs a non-null paramMap. "%%" prints a literal percent sign, so percent "85" with duration
     * "125000" gives "正确率85%  |  用时" followed by the formatter's text for 125 seconds, all in
     * grey.
     */
    private void setPercentAndDuration(XLBaseViewHolder holder, TraceDTO item) {
        openStatus(holder);
        setStatusContent(holder, createColorString(String.format("正确率%s%%  |  用时%s", item.paramMap.percent,
                DateTimeUtil.formatSecondForCoachCardView((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000))), "#999999"));
    }

    /**
     * The subject tag and the accuracy/time status are set only when paramMap exists; otherwise
     * bindData gets null for both tag arguments.
     */
    private void convertSuccessExam(XLBaseViewHolder holder, TraceDTO item) {
        CharSequence subName = null;
        Drawable markDrawable = null;
        if (item.paramMap != null) {
            subName = createColorString(item.paramMap.sub, "#5595FF");
            markDrawable = createMarkDrawable("#5595FF");
            setPercentAndDuration(holder, item);
        }

        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_success_exam, item, subName, markDrawable);
    }

    /**
     * The status line joins three grey parts: the score text from HomePageUtil.getScoreDesc, the
     * accuracy with a percent sign, and the duration converted from milliseconds to seconds.
     */
    private void convertImproving(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_improving, item);
        if (item.paramMap != null) {
            openStatus(holder);
            setStatusContent(holder, createColorString(String.format("%s  |  正确率%s%%  |  用时%s", HomePageUtil.getScoreDesc(item.paramMap.score), item.paramMap.percent,
                    DateTimeUtil.formatSecondForCoachCardView((int) (ConvertUtil.toLong(item.paramMap.duration) / 1000))), "#999999"));
        }
    }

    private void convertTrain(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_train, item);
        if (item.paramMap != null) {
            setPercentAndDuration(holder, item);
        }
    }

    /**
     * A red tag with checkStatusDesc is shown only when checkStatus is not one, so a normal
     * check-in gets no tag.
     */
    private void convertCheckIn(XLBaseViewHolder holder, TraceDTO item) {
        CharSequence descPer = null;
        Drawable markDrawable = null;
        if (item.paramMap != null && !CommonUtil.isOne(item.paramMap.checkStatus)) {
            descPer = createColorString(item.paramMap.checkStatusDesc, "#FC5656");
            markDrawable = createMarkDrawable("#FC5656");
        }
        getInfoView(holder).bindData(R.mipmap.user_icon_home_todo_item_checkin, item, descPer, markDrawable);
    }

    /**
     * Unknown and null types are bound with icon resource 0 and whatever the info view takes from
     * the record itself.
     */
    private void convertDefault(XLBaseViewHolder holder, TraceDTO item) {
        getInfoView(holder).bindData(0, item);
    }

    /**
     * Only called from the common-layout branches; the birthday branch never reaches it.
     */
    private HomeTraceItemInfoView getInfoView(XLBaseViewHolder holder) {
        return (HomeTraceItemInfoView) holder.getView(R.id.home_trace_info);
    }

    /**
     * Only the birthday branch writes tv_time here; common items pass actionTime to the info view
     * instead.
     */
    private void setActionTime(XLBaseViewHolder holder, TraceDTO item) {
        holder.setText(R.id.tv_time, DateTimeUtil.toMMddHHmm(item.actionTime));
    }

    /**
     * Replaces the whole status text. appendStatusContent must come after this call, or its text
     * would be overwritten.
     */
    private void setStatusContent(XLBaseViewHolder holder, CharSequence statusContent) {
        holder.setText(R.id.tv_status, statusContent);
    }

    /**
     * Appending keeps earlier spans, so a status can mix plain and colored parts, for example the
     * count followed by grey "/total".
     */
    private void appendStatusContent(XLBaseViewHolder holder, CharSequence statusContent) {
        ((TextView) holder.getView(R.id.tv_status)).append(statusContent);
    }

    private void setIconBgFinish(XLBaseViewHolder holder) {
        holder.setBackgroundRes(R.id.fl_icon_bg, R.drawable.user_bg_homepage_item_icon);
    }

    /**
     * Roles come from the identity field and not from the logged-in user. An identity that is
     * neither teacher nor student/parent takes the else branches.
     */
    private boolean isTeacher() {
        return LoginManager.isTeacher(mVisitUserIdentityId);
    }

    private boolean isStudentOrParent() {
        return LoginManager.isStudent(mVisitUserIdentityId) || LoginManager.isParent(mVisitUserIdentityId);
    }

    //创建线框标注
    private Drawable createMarkDrawable(String color) {
        // Builds a transparent pill with a 7dp corner radius and a 1dp border in the given hex
        // color. The color string must be parseable by Color.parseColor.
        return XLRoundDrawable.backGroundColor(Color.TRANSPARENT).setAllRoundDp(7).setStrokeWidthDp(1).setFrameColor(Color.parseColor(color)).build();
    }

    /**
     * Wraps the text in HTML color markup and parses it, so the result is a styled span that can
     * be set or appended to a TextView.
     */
    private CharSequence createColorString(String text, String color) {
        return HtmlUtil.fromHtml(HtmlUtil.wrapColor(text, color));
    }

    /**
     * Enables left swipe on every to-do common row and makes the menu's "right" view report
     * clicks. Rows bound in trace mode never call this.
     */
    private void initSwipeMenu(XLBaseViewHolder holder) {
        final EasySwipeMenuLayout swipeMenuLayout = (EasySwipeMenuLayout) holder.getView(R.id.swipe_menu);
        swipeMenuLayout.setCanLeftSwipe(true);
        holder.addOnClickListener(R.id.right);
    }

    /**
     * The in-row header is hidden first so that recycled rows do not keep an old date. Position 0
     * uses the external filter view when one is set, and its top line is hidden so that no line
     * shows above the first group.
     */
    private void onBindHeaderView(XLBaseViewHolder holder, TraceDTO item) {
        holder.setVisibility(R.id.ll_header, View.GONE);
        if (getHeaderId(item) != -1) {
            // indexOf relies on TraceDTO equality and scans the list, so the same record twice in
            // the list resolves to its first position.
            int position = getData().indexOf(item);
            View headerView = null;
            if (position == 0 && mHeaderFilterView != null) {
                headerView = mHeaderFilterView;
            }
            if (headerView == null) {
                headerView = holder.getView(R.id.ll_header);
            }
            headerView.setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tv_timestamp)).setText(convertHeaderDateTime(item));
            if (position == 0) {
                headerView.findViewById(R.id.view_top_line).setVisibility(View.INVISIBLE);
            } else {
                headerView.findViewById(R.id.view_top_line).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * To-do mode and unknown items never get a header. State "0" items form one "未开始" group, which
     * starts a header only when the previous item's state differs. Other items start a header when
     * the previous item is later than now or falls on a different day offset. For example, with
     * now in the afternoon, an item from yesterday evening after one from yesterday morning gets
     * no header, but one after an item from today gets one.
     */
    private long getHeaderId(TraceDTO item) {
        if (isWaitTodo) {
            return -1;
        }
        int position = getData().indexOf(item);
        if (position < 0) {
            return -1;
        }

        if (item != null) {
            if (item.paramMap != null && CommonUtil.equals(item.paramMap.state, "0")) {//未开始的
                if (position == 0) {
                    return HEADER_ID_VALID;
                }
                TraceDTO preTask = CommonUtil.getItem(getData(), position - 1);
                if (preTask != null && preTask.paramMap != null && CommonUtil.equals(item.paramMap.state, preTask.paramMap.state)) {
                    return -1;
                }
                return HEADER_ID_VALID;
            }

            if (position == 0) {
                return HEADER_ID_VALID;
            }
            // Day offsets are measured from mServerTime, so items are grouped by calendar distance
            // from that stored time and not from the device clock.
            long curTime = getCurTimeMs();

            //获基于今天的日期差
            long daysDiff = DateTimeUtil.daysDiff(item.actionTime, curTime);

            TraceDTO preTask = CommonUtil.getItem(getData(), position - 1);

            if (preTask != null && preTask.actionTime <= curTime
                    && daysDiff == DateTimeUtil.daysDiff(preTask.actionTime, curTime)) {
                return -1;
            }
            return HEADER_ID_VALID;
        }
        return -1;
    }

    /**
     * State "0" shows a grey "未开始". Otherwise the day offset 0 shows "今天" and 1 shows "昨天"; any
     * other offset, including a future date, shows "M月d日" for the same year or "yyyy年M月d日"
     * otherwise. Each date label is followed by two spaces and a grey weekday.
     */
    private CharSequence convertHeaderDateTime(TraceDTO traceDTO) {
        if (traceDTO == null) {
            return "";
        }

        CharSequence timeStamp;

        if (traceDTO.paramMap != null && CommonUtil.equals(traceDTO.paramMap.state, "0")) {
            timeStamp = createColorString("未开始", "#757575");
        } else {
            long actionTime = traceDTO.actionTime;
            long curTime = getCurTimeMs();
            CharSequence weekCharString = createColorString(DateTimeUtil.getWeekStrByMillis(actionTime), "#757575");

            //获基于今天的日期差
            int daysDiff = DateTimeUtil.daysDiff(actionTime, curTime);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

            if (daysDiff == 0) {
                stringBuilder.append("今天");
            } else if (daysDiff == 1) {
                stringBuilder.append("昨天");
            } else {
                if (DateTimeUtil.isSameYear(actionTime, curTime)) {
                    stringBuilder.append(DateTimeUtil.longToDateStr(actionTime, "M月d日"));
                } else {
                    stringBuilder.append(DateTimeUtil.longToDateStr(actionTime, "yyyy年M月d日"));
                }
            }
            stringBuilder.append("  ").append(weekCharString);
            timeStamp = stringBuilder;
        }
        return timeStamp;
    }


    /**
     * Every time calculation goes through here, so the adapter's "now" is frozen at the last
     * setServerTime call.
     */
    private long getCurTimeMs() {
        return mServerTime;
    }

    /**
     * Maps the exam scope code 1 to 6 to its label. Any other code gives "其他", so the result is
     * never empty.
     */
    private String getExamUTypeDesc(int uType) {
        switch (uType) {
            case 1:
                return "班考";
            case 2:
                return "全校";
            case 3:
                return "区县";
            case 4:
                return "地市";
            case 5:
                return "省";
            case 6:
                return "国家";
            default:
                return "其他";

        }
    }

    /**
     * 是否已经获取过答题卡统计
     */
    public boolean isExamAnswerPaperGetStatistic(int markStatus) {
        // Only markStatus 3 counts as statistics fetched. The teacher path in convertExamComplete
        // hides the upload action once this is true.
        return markStatus == 3;
    }

    /**
     * 是否已经批改过或正在批改
     */
    public boolean isExamAnswerPaperLoaded(int markStatus) {
        // markStatus 1 or 2 makes the paper check link visible next to the upload action for
        // teachers.
        return markStatus == 1 || markStatus == 2;
    }
}
