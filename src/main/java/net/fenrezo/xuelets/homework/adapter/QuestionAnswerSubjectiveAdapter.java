/*
 * Turns student answer records for a non-choice question into title rows, answered rows and rows
 * for students who have not answered, with the same title and finishStatus rules as the objective
 * adapter but no speaking types. The answered-row layout is fixed in the constructor by whether
 * the logged-in user is a teacher. convert checks the same role to choose between
 * bindNormalByTeacher and bindNormal. Teacher rows show the answer, a hidden marker, the answer
 * time and a correction view. Other rows add a comment block, an answer area that respects hiding,
 * a like button and a correction view that opens the marking screen.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.MarkSubjectiveDialogActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.view.HomeWorkTeacherCorrectView;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.TeacherCommentLayout;
import net.fenrezo.xuelets.homework.view.TeacherCorrectView;

/**
 * 非选择题
 */
public class QuestionAnswerSubjectiveAdapter extends BaseQuestionAnswerAdapter {

    /**
     * This private field hides any inherited mWorkId, so every use in this class reads the value
     * set in the constructor.
     */
    private String mWorkId;
    /**
     * Each bind replaces this, so it refers only to the answer view of the row bound last.
     */
    private RequireView mRequireView;

    public QuestionAnswerSubjectiveAdapter(String workId, List<StuWorkDetailDTO> datas) {
        super(datas);
        mWorkId = workId;
        // 1: header, 3: header before undone items, 0: normal, 2: undone
        registerMultiItem(1, R.layout.header_sub_obj_question_answer_detail);
        registerMultiItem(3, R.layout.header_sub_obj_question_answer_detail);
        // The role is read here for the layout and again in convert for the binder. Both checks
        // must give the same answer for a row to find its views.
        if (LoginManager.getInstance().isTeacher()) {
            registerMultiItem(0, R.layout.hw_item_sub_question_answer_detail_teacher);
        } else {
            registerMultiItem(0, R.layout.item_sub_question_answer_detail);
        }
        registerMultiItem(2, R.layout.item_obj_question_undo);
    }

    @Override
    protected int getItemType(StuWorkDetailDTO stuWorkDetailDTO) {
        int position = getData().indexOf(stuWorkDetailDTO);
        if (!TextUtils.isEmpty(stuWorkDetailDTO.tittle)) {
            //是headerView就看下面一条数据是否需要显示《显示答案点分隔线》
            StuWorkDetailDTO nextItem = getData().get((position + 1));
            // A zero finishStatus on the next record means this title opens the not-answered
            // group.
            if (CommonUtil.isZero("" + nextItem.finishStatus)) {
                return 3;
            }
            return 1;
        } else {
            if (CommonUtil.isZero("" + stuWorkDetailDTO.finishStatus)) {
                return 2;
            }
            return 0;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, StuWorkDetailDTO item) {
        int type = getItemType(item);
        switch (type) {
            case 1:
            case 3:
                int position = getData().indexOf(item);
                CheckBox correctRate = viewHolder.getView(R.id.cb_teacherQuestion_check);
                TextView headTitle = viewHolder.getView(R.id.tv_teacherQuestion_stu_count);
                headTitle.setText(item.tittle);

                if (LoginManager.getInstance().isTeacher()) {
                    correctRate.setVisibility(View.GONE);
                } else {
                    // The checkbox appears only on the row at position 0, for non-teachers with a
                    // listener. Because the listener is attached before setChecked, restoring the
                    // stored state notifies it on any change.
                    if (mListener != null && position == 0) {
                        correctRate.setVisibility(View.VISIBLE);
                        correctRate.setOnCheckedChangeListener(mListener);
                        correctRate.setChecked(isChecked);
                    } else {
                        correctRate.setVisibility(View.GONE);
                    }
                }

                break;
            case 2:
                super.convert(viewHolder, item);
                break;
            // Type 0 and any unregistered code arrive here and are bound by role.
            default:
                if (LoginManager.getInstance().isTeacher()) {
                    bindNormalByTeacher(viewHolder, item);
                } else {
                    bindNormal(viewHolder, item);
                }
                break;
        }
    }

    private void bindNormalByTeacher(XLBaseViewHolder viewHolder, final StuWorkDetailDTO item) {
        int position = getData().indexOf(item);
        mRequireView = viewHolder.getView(R.id.require_view_stu_answer);

        // The row at position 1 hides its top divider, and every other answered row shows it.
        if (position == 1) {
            viewHolder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.VISIBLE);
        }
        //学生是否隐藏
        if (CommonUtil.isOne(item.hideSign)) {
            viewHolder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.VISIBLE);
        } else {
            viewHolder.setVisibility(R.id.iv_teacherSubQuestion_hided, View.GONE);
        }

        viewHolder.bindImage(R.id.iv_student_head, item.stuIcon);
        viewHolder.setText(R.id.tv_stu_name, item.stuName)
                .setText(R.id.tv_stu_class, item.className);
        // This is always true here, because this binder runs only for teachers.
        mRequireView.setCanEditImage(LoginManager.getInstance().isTeacher());
        mRequireView.setRequireId(item.answerId);
        //学生的作答区要靠返回的内容来控制显示
        mRequireView.bindDataRes("", item.answerContent, item.answerAudioUrl, item.answerAudioDuration + "", "作业附件", item.answerFileList);

        TextView tvUseTime = viewHolder.getView(R.id.tv_teacherSubQuestion_answerTime);

        //点击更多
        viewHolder.addOnClickListener(R.id.iv_teacherSubQuestion_more);

        // useTime is parsed as a long and then cast to int, so values beyond the int range wrap
        // before formatting.
        tvUseTime.setText(String.format("答题时间\t%s", DateTimeUtil.smartFormatMillionForClock((int) ConvertUtil.toLong(item.useTime))));

        HomeWorkTeacherCorrectView correctView = viewHolder.getView(R.id.view_teacherSubQuestion_correct);

        correctView.bindData(mWorkId, item);
    }


    private void bindNormal(XLBaseViewHolder viewHolder, StuWorkDetailDTO item) {
        int position = getData().indexOf(item);
        LikeTextView mLikeTextView = viewHolder.getView(R.id.like_answer_detail);
        TeacherCorrectView correctView = viewHolder.getView(R.id.rl_correct_view);
        final Context context = mLikeTextView.getContext();

        if (position == 1) {
            viewHolder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.GONE);
        } else {
            viewHolder.setVisibility(R.id.view_teacherSubQuestion_topSplit, View.VISIBLE);
        }

        viewHolder.bindImage(R.id.iv_student_head, item.stuIcon);
        viewHolder.setText(R.id.tv_stu_name, item.stuName)
                .setText(R.id.tv_stu_class, item.className);

        mRequireView = viewHolder.getView(R.id.require_view_stu_answer);
        final TeacherCommentLayout commentLayout = viewHolder.getView(R.id.ll_sub_comment);
        commentLayout.bindData(mWorkId, item);

        //学生是否隐藏
        if (CommonUtil.isOne(item.hideSign)) {
            viewHolder.setVisibility(R.id.tv_answer_hideTips, View.VISIBLE);
            mRequireView.setVisibility(View.GONE);
            mLikeTextView.setVisibility(View.GONE);
        } else {
            viewHolder.setVisibility(R.id.tv_answer_hideTips, View.GONE);
            mRequireView.setVisibility(View.VISIBLE);
            mLikeTextView.setVisibility(View.VISIBLE);
            mRequireView.setCanEditImage(LoginManager.getInstance().isTeacher());
            mRequireView.setRequireId(item.answerId);

            mRequireView.bindDataRes("", item.answerContent, item.answerAudioUrl, item.answerAudioDuration + "", "作业附件", item.answerFileList);
        }

        if (LoginManager.getInstance().isParent()) {
            mLikeTextView.bindData(item.hasPraise, item.praise);
            mLikeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, int count) {
                    // Sends the record's current hasPraise. The record is flipped, and praise
                    // moved by one, only in onReqSuccess.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, item.answerId, item.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            mLikeTextView.doneRequest();
                            item.hasPraise = !item.hasPraise;
                            item.praise = item.hasPraise ? item.praise + 1 : item.praise - 1;
                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // The record is unchanged after a failure, so hasPraise tells which
                            // request failed: true means cancelling the like failed.
                            String errText = item.hasPraise ? context.getResources().getString(R.string.cancel_praise_failure) : context.getResources().getString(R.string.praise_failure);
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.shortShow(context, errText);
                            } else {
                                ToastUtil.shortShow(context, errorMsg);
                            }
                            // Rebinding from the unchanged record puts the view back to its last
                            // confirmed state.
                            mLikeTextView.bindData(item.hasPraise, item.praise);
                            mLikeTextView.doneRequest();
                        }
                    });
                }
            }, item.hasPraise, item.praise);
        }

        // finishStatus is parsed to an int. A tap casts the context to Activity and starts the
        // marking screen with request code 100, so the row must be hosted in an Activity.
        correctView.bindData(ConvertUtil.toInt(item.finishStatus), item.scoreLevel + "", item.useTime, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkSubjectiveDialogActivity.start((Activity) context, mWorkId, item, 100);
            }
        });
    }
}
