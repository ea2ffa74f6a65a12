/*
 * Binds homework questions into rows for the correcting view, with one layout chosen for the whole
 * list by the work type. Type "13" uses a compact layout showing the answer, either the correct
 * answer or a score icon, and a like control. Any other type uses the full layout with content,
 * answer time and praise count. Each add or addAll rebuilds a side list of class "1" questions
 * that are not type "51", which getMQuestionSub returns. Likes go through submitLike, which sends
 * the praise request for the item tagged on the like view and updates both the item and the view
 * from the result.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;

public class QuestionTeacherCorrectAdapter extends XLBaseAdapter<M_Question, XLBaseViewHolder> implements LikeTextView.IListener {

    private String mWorkId;
    /**
     * Work type as a string; "13" makes every row a fast item.
     */
    private String mWorkType;

    private ArrayList<M_Question> mMQuestionSub;
    /**
     * The like view that submitLike acts on. Each fast-row bind sets it, and that row's listener
     * sets it again just before a submit.
     */
    private LikeTextView mLikeTextView;
    /**
     * Grey background colour, resolved once on first use; -1 means it has not been resolved yet.
     */
    private int mColorEdeded = -1;
    private int TYPE_NORMAL;
    private int TYPE_FAST_ITEM;

    public QuestionTeacherCorrectAdapter() {
        TYPE_NORMAL = 0;
        TYPE_FAST_ITEM = 3;
        registerMultiItem(TYPE_NORMAL, R.layout.item_teacher_correct_question);
        registerMultiItem(TYPE_FAST_ITEM, R.layout.hw_item_teacher_correct_ques_fast);
    }


    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    public void setWorkType(String workType) {
        mWorkType = workType;
    }

    private boolean isFastWork() {
        return CommonUtil.equals(mWorkType, "13");
    }

    @Override
    public void add(M_Question item) {
        super.add(item);
        getSubQuestions(getData());
    }

    @Override
    public void addAll(List<M_Question> data) {
        super.addAll(data);
        getSubQuestions(getData());
    }

    /**
     * The item itself is ignored, so the whole list uses the single layout chosen by the work
     * type.
     */
    @Override
    protected int getItemType(M_Question item) {
        if (isFastWork()) {
            return TYPE_FAST_ITEM;
        }
        return TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Question item) {
        if (isFastWork()) {
            initFastItem(holder, item);
        } else {
            initNormalItem(holder, item);
        }
    }

    /**
     * Rebuilds the sub-question list from scratch out of class "1" items that are not type "51",
     * keeping their order. Empty or null data leaves the previous list as it was.
     */
    private void getSubQuestions(List<M_Question> mMQuestions) {
        if (CommonUtil.isEmpty(mMQuestions)) {
            return;
        }
        mMQuestionSub = new ArrayList<>();
        for (M_Question question : mMQuestions) {
            if (question.getItemClass().equals("1")
                    && !question.getItemType().equals("51")) {
                mMQuestionSub.add(question);
            }
        }
    }

    /**
     * Returns null until data has been added at least once.
     */
    public ArrayList<M_Question> getMQuestionSub() {
        return mMQuestionSub;
    }

    private void initNormalItem(XLBaseViewHolder holder, M_Question item) {
        MagicImageTextView textView = holder.getView(R.id.magic_teacherCorrectQuestion_content);
        // Registers the content view with the base adapter's child click handling.
        holder.addOnClickListener(R.id.magic_teacherCorrectQuestion_content);
        if (item.getItemClass().equals("2")
                || 51 == ConvertUtil.toInt(item.getItemType())) {
            // item class "2" and item type 51 get a grey background
            if (mColorEdeded == -1) {
                mColorEdeded = android.support.v4.content.ContextCompat.getColor(mContext, R.color.color_ededed);
            }
            holder.setBackgroundColor(R.id.ll_teacherCorrectQuestion_content, mColorEdeded);

        } else {
            // Other rows are set white explicitly, since reused views would otherwise keep the
            // grey set for an earlier item.
            holder.setBackgroundColor(R.id.ll_teacherCorrectQuestion_content, Color.WHITE);
        }
        holder.setImageResource(R.id.iv_teacherCorrectQuestion_score, HomeWorkHelper.getScoreIcon(item, 1));
        // The number comes from the adapter position, not the data index.
        holder.setText(R.id.tv_teacherCorrectQuestion_type, String.format("%d.%s", holder.getAdapterPosition(),
                HomeWorkHelper.getQueNameByType(item.getItemClass(), item.getItemType())));
        if (item.getItemType().equals("53")) {
            textView.bindData(item.getTranslation());
        } else {
            textView.bindData(item.getItemContent());
        }
        // Use time is parsed to an int and formatted as a clock string; praise is the item's
        // integer count.
        holder.setText(R.id.tv_teacherCorrectQuestion_desc, Html.fromHtml(
                String.format("答题用时&nbsp;<font color='#1567f0'>%s</font>&nbsp;&nbsp;| &nbsp;&nbsp;点赞&nbsp;<font color='#1567f0'>%d<font/>",
                        DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toInt(item.getUseTime())), item.getPraise())));
        // The bottom divider shows only on the last row: with 5 items, position 4 gives 4 + 1 ==
        // 5.
        holder.setVisibility(R.id.view_teacherCorrectQuestion_bottomSplit,
                (holder.getAdapterPosition() + 1 == getDataSize()) ? View.VISIBLE : View.GONE);
    }



    /**
     * Each row's like view gets its own listener, which sets mLikeTextView to that view before
     * submitLike acts on it and on the item tagged on it.
     */
    private void initFastItem(XLBaseViewHolder holder, M_Question item) {
        mLikeTextView = holder.getView(R.id.like_imageView_card_obj);
        mLikeTextView.setMax(99);


        holder.setText(R.id.tv_teacherCorrectQuestion_type, String.format("%d.%s", holder.getAdapterPosition(),
                HomeWorkHelper.getQueNameByType(item.getItemClass(), item.getItemType())));
        holder.setText(R.id.tv_stu_answer_time, DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toInt(item.getUseTime())));

        if (TextUtils.isEmpty(item.getAnswerId())) {
            //说明是空白作业 不显示点赞
            mLikeTextView.setVisibility(View.GONE);
        } else {
            mLikeTextView.setVisibility(View.VISIBLE);
            // The item is tagged on the view so submitLike can find it from the view alone.
            mLikeTextView.setTag(item);
            final LikeTextView likeTextView = mLikeTextView;
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean isLike, int likeCount) {
                    mLikeTextView = likeTextView;
                    QuestionTeacherCorrectAdapter.this.submitLike(isLike, likeCount);
                }
            }, item.isHasPraise(), item.getPraise());
        }

        MagicImageTextView textView = holder.getView(R.id.magic_teacherCorrectQuestion_content);
        TextView labelView = holder.getView(R.id.tv_correct_answer_label);
        MagicImageTextView tvCorrectAnswer = holder.getView(R.id.magic_teacherCorrectQuestion_answer);
        ImageView ivSubjectScore = holder.getView(R.id.iv_subject_score);

        // Type "4" shows the answer content, or "-" when there is none, labelled 评分, with a score
        // icon from the item's score level. Other types show the student's answer, or "—" when it
        // is empty, followed by the correct answer.
        if (CommonUtil.equals(item.getItemType(), "4")) {
            textView.bindData(item.getAnswerContent() == null ? "-" : item.getAnswerContent());
            labelView.setText("评分");
            tvCorrectAnswer.setVisibility(View.GONE);
            ivSubjectScore.setVisibility(View.VISIBLE);

            ivSubjectScore.setImageResource(HomeWorkHelper.getScoreIcon("" + item.getScoreLevel(), item.getItemClass()));
        } else {
            String answer = HomeworkUtils.getStudentAnswer(item, false);
            textView.bindData(TextUtils.isEmpty(answer) ? "—" : answer);
            labelView.setText("正确答案");
            ivSubjectScore.setVisibility(View.GONE);
            tvCorrectAnswer.setVisibility(View.VISIBLE);
            tvCorrectAnswer.bindData(HomeworkUtils.getRightAnswer(item));
        }

        holder.setVisibility(R.id.view_teacherCorrectQuestion_bottomSplit, (holder.getAdapterPosition() + 1) == getDataSize() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void submitLike(final boolean isLike, final int likeCount) {
        // Captured locally because mLikeTextView can change to another row's view before the
        // callback runs.
        final LikeTextView likeTextView = mLikeTextView;
        final M_Question object = (M_Question) likeTextView.getTag();
        if (object == null) {
            return;
        }
        HomeWorkHelper.praiseOrUnPraise(mWorkId, object.getAnswerId(), object.isHasPraise(), new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                likeTextView.doneRequest();
                object.setHasPraise(isLike);
                if (isLike) {
                    object.setPraise(object.getPraise() + 1);
                } else {
                    object.setPraise(object.getPraise() - 1);
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                Context context = likeTextView.getContext();
                ToastUtil.xToast(errorMessage, object.isHasPraise() ? context.getString(R.string.cancel_praise_failure)
                        : context.getString(R.string.praise_failure));
                likeTextView.bindData(!isLike, likeCount <= 0 ? 0 : likeCount);
                likeTextView.doneRequest();
            }
        });
    }

}
