/*
 * Turns a list of student answer records for one objective question into rows, using separate
 * layouts for title rows, answered rows, speaking-question rows and rows for students who have not
 * answered. getItemType chooses the layout from whether the record has a title, its finishStatus
 * and the question type given to setQuestionType. convert then sends each row to the matching bind
 * method. How an answer is coloured and whether it opens a popup depend on the itemType of the
 * wrapper given to setWrapper, so that wrapper must be set before any answered row binds. A like
 * tap sends a praise request and changes the record's praise state only when the request succeeds.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.AudioPlayIconView;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

public class QuestionAnswerObjectiveAdapter extends BaseQuestionAnswerAdapter {

    /**
     * Extra type codes for speaking questions, added next to the numeric codes 0 to 3 registered
     * in the constructor.
     */
    final protected int TYPE_NORMAL_SPEAK = 4;
    final protected int TYPE_NORMAL_SPEAK_HEADER = 5;

    /**
     * Question-level data whose itemType decides how bindNormal renders an answer and whether
     * bindAnswerClick adds a popup.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;
    /**
     * Each bind overwrites this, so it only ever refers to the audio view of the row bound last.
     */
    private AudioPlayIconView mQuestionTapePlayView;
    /**
     * Read by getItemType, where it is converted to an int and compared with 51.
     */
    private String mQueType;

    public QuestionAnswerObjectiveAdapter(List<StuWorkDetailDTO> datas) {
        super(datas);
        // 1: header, 3: header before undone items, 0: normal, 2: undone
        registerMultiItem(1, R.layout.header_obj_question_answer_detail);
        registerMultiItem(3, R.layout.header_sub_obj_question_answer_detail);
        registerMultiItem(TYPE_NORMAL_SPEAK, R.layout.item_speak_question_answer_detail);
        registerMultiItem(TYPE_NORMAL_SPEAK_HEADER, R.layout.header_obj_speak_question_answer_detail);
        registerMultiItem(0, R.layout.item_obj_question_answer_detail);
        registerMultiItem(2, R.layout.item_obj_question_undo);
    }

    @Override
    protected int getItemType(StuWorkDetailDTO stuWorkDetailDTO) {
        // indexOf returns the first matching position, so a record that appears twice in the list
        // always maps to its first index.
        int position = getData().indexOf(stuWorkDetailDTO);
        if (!TextUtils.isEmpty(stuWorkDetailDTO.tittle)) {
            //是headerView就看下面一条数据是否需要显示《显示答案点分隔线》
            StuWorkDetailDTO nextItem = getData().get((position + 1));
            // A zero finishStatus on the next record means this title opens the not-answered
            // group. This check runs first, so type 3 wins even for speaking questions.
            if (CommonUtil.isZero("" + nextItem.finishStatus)) {
                return 3;
            }

            // 51: speaking question
            if (51 == ConvertUtil.toInt(mQueType)) {
                return TYPE_NORMAL_SPEAK_HEADER;
            }
            return 1;
        } else {
            // Zero marks a student with no answer. These rows are bound by the base class.
            if (CommonUtil.isZero("" + stuWorkDetailDTO.finishStatus)) {
                return 2;
            }
            if (51 == ConvertUtil.toInt(mQueType)) {
                return TYPE_NORMAL_SPEAK;
            }
            return 0;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, StuWorkDetailDTO item) {
        // The type is recomputed here so that the bind path matches the layout registered for the
        // same code.
        int type = getItemType(item);
        switch (type) {
            case 1:
            case 3:
            // All three title types bind the same way, because each of their layouts uses the same
            // title and checkbox ids.
            case TYPE_NORMAL_SPEAK_HEADER:
                bindHead(viewHolder, item);
                break;
            case 0:
                bindNormal(viewHolder, item);
                break;
            case TYPE_NORMAL_SPEAK:
                bindSpeak(viewHolder, item);
                break;
            case 2:
                super.convert(viewHolder, item);
                break;
            default:
        }
    }

    private void bindHead(XLBaseViewHolder viewHolder, StuWorkDetailDTO item) {
        CheckBox correctRate = viewHolder.getView(R.id.cb_teacherQuestion_check);
        TextView headTitle = viewHolder.getView(R.id.tv_teacherQuestion_stu_count);
        int position = getData().indexOf(item);

        headTitle.setText(item.tittle);

        // Teachers never see the checkbox. Other users see it only on the row at position 0, and
        // only when a listener has been supplied.
        if (LoginManager.getInstance().isTeacher()) {
            correctRate.setVisibility(View.GONE);
        } else {
            if (mListener != null && position == 0) {
                correctRate.setVisibility(View.VISIBLE);
                // The listener is attached before setChecked, so restoring isChecked also notifies
                // mListener whenever the checked state changes.
                correctRate.setOnCheckedChangeListener(mListener);
                correctRate.setChecked(isChecked);
            } else {
                correctRate.setVisibility(View.GONE);
            }
        }
    }

    private void bindSpeak(XLBaseViewHolder viewHolder, final StuWorkDetailDTO object) {
        LikeTextView likeTextView = viewHolder.getView(R.id.like_imageView_teacherObjQuestion);
        mQuestionTapePlayView = viewHolder.getView(R.id.teacherObjQuestion_tapePlay);

        viewHolder.bindImage(R.id.iv_teacherObjQuestion_stuHead, object.stuIcon, ImageManager.getCommonProvider().getRoundOption());

        viewHolder.setText(R.id.tv_teacherObjQuestion_stuClass, object.className)
                .setText(R.id.tv_teacherObjQuestion_stuName, object.stuName)
                .setText(R.id.tv_teacherObjQuestion_time, DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(object.useTime)));

        likeTextView.setMax(999);

        refreshLikeText(object, likeTextView);
        // If answerAudioUrl is set, the row plays that audio and shows a score icon from
        // scoreLevel. Otherwise it falls back to the audio entry in answerFileList and shows no
        // score icon.
        if (!TextUtils.isEmpty(object.answerAudioUrl) && mQuestionTapePlayView != null) {
            mQuestionTapePlayView.setVisibility(View.VISIBLE);
            mQuestionTapePlayView.bindData(object.answerAudioUrl);
            //等级
            ((ImageView) viewHolder.getView(R.id.iv_speakScore)).setImageResource(HomeWorkHelper.getScoreIcon(object.scoreLevel + ""));
        } else {
            if (!CommonUtil.isEmpty(object.answerFileList) && HomeWorkHelper.getAudio(object.answerFileList) != null) {
                String imageUrl = HomeWorkHelper.getAudio(object.answerFileList).fileUrl;
                if (!TextUtils.isEmpty(imageUrl)) {
                    mQuestionTapePlayView.setVisibility(View.VISIBLE);
                    mQuestionTapePlayView.bindData(imageUrl);
                } else {
                    mQuestionTapePlayView.setVisibility(View.GONE);
                }
            } else {
                mQuestionTapePlayView.setVisibility(View.GONE);
            }
            ((ImageView) viewHolder.getView(R.id.iv_speakScore)).setImageDrawable(null);
        }
    }

    private void bindNormal(XLBaseViewHolder viewHolder, StuWorkDetailDTO object) {
        TextView tvAnswer = viewHolder.getView(R.id.tv_teacherObjQuestion_stuAnswer);
        LikeTextView likeTextView = viewHolder.getView(R.id.like_imageView_teacherObjQuestion);
        mQuestionTapePlayView = viewHolder.getView(R.id.teacherObjQuestion_tapePlay);

        viewHolder.bindImage(R.id.iv_teacherObjQuestion_stuHead, object.stuIcon, ImageManager.getCommonProvider().getRoundOption());

        viewHolder.setText(R.id.tv_teacherObjQuestion_stuClass, object.className)
                .setText(R.id.tv_teacherObjQuestion_stuName, object.stuName)
                .setText(R.id.tv_teacherObjQuestion_time, DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(ConvertUtil.toInt(object.useTime)));

        likeTextView.setMax(999);

        refreshLikeText(object, likeTextView);


        //判空
        if (CommonUtil.isEmpty(object.answerOptionList)) {
            tvAnswer.setText("");
            tvAnswer.setOnClickListener(null);
            return;
        }
        List<AnswerOptionDTO> answers = object.answerOptionList;

        // Every branch except type 3 shows only the first option.
        AnswerOptionDTO option = answers.get(0);
        // For item type 2, the first option's text is shown green when isRight is true and red
        // otherwise.
        if (mWrapperBean.itemType == 2) {
            String content = option.getOption(mWrapperBean.itemType);
            tvAnswer.setText(Html.fromHtml(option.isRight ? QuestionUtils.greenText(content) : QuestionUtils.redText(content)));
        } else if (QuestionUtils.isSelectQuestion("" + mWrapperBean.itemType)) {
            StringBuilder result = new StringBuilder();
            String content = option.getOption(mWrapperBean.itemType);
            char[] chars = content.toCharArray();
            for (char aChar : chars) {
                //只处理选中的就好了
                if (!mWrapperBean.getRightAnswer().contains(String.valueOf(aChar))) {
                    result.append(QuestionUtils.redText(aChar + ""));
                } else {
                    result.append(QuestionUtils.greenText(aChar + ""));
                }
            }
            tvAnswer.setText(Html.fromHtml(result.toString()));
        } else if (mWrapperBean.itemType == 3) {
            bindTextAutoCut(tvAnswer, answers);
        } else {
            // Other types colour the whole decorated text by the record's isCorrect flag rather
            // than by each option's isRight.
            tvAnswer.setText(Html.fromHtml(QuestionUtils.wrapTextColor(TextProcessor.decorateText(option.content), object.isCorrect)));
        }

        // 点击弹出文字
        bindAnswerClick(tvAnswer, object);
    }

    private void bindAnswerClick(TextView tvAnswer, final StuWorkDetailDTO object) {
        // Only item types 3 and 52 get a tap that opens the answer in a popup. No listener is set
        // here for any other type.
        if (mWrapperBean.itemType == 3 || mWrapperBean.itemType == 52) {

            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The options are checked again at tap time, and an empty list opens nothing.
                    if (CommonUtil.isEmpty(object.answerOptionList)) {
                        return;
                    }

                    new XLAlertPopup.Builder(v.getContext(), v)
                            .setTitle(object.stuName)
                            .setContentLayout(R.layout.magic_textview_pop_layout, new XLAlertPopup.IDialogViewListener() {
                                @Override
                                public void onLoad(View loadView) {
                                    TextView contentTextView = loadView.findViewById(R.id.tv_magicTextView_pop);
                                    // Type 3 uses the fill-in helper with a colour per option.
                                    // Type 52 shows the first option coloured by isCorrect, the
                                    // same text bindNormal shows for it.
                                    if (mWrapperBean.itemType == 3) {
                                        bindText(contentTextView, object.answerOptionList);
                                    } else {
                                        AnswerOptionDTO option = object.answerOptionList.get(0);
                                        contentTextView.setText(Html.fromHtml(QuestionUtils.wrapTextColor(TextProcessor.decorateText(option.content), object.isCorrect)));
                                    }
                                }
                            }).build().show();
                }
            });
        }
    }

    /**
     * Builds one HTML string of underlined, coloured answers, each preceded by two non-breaking
     * spaces.
     */
    private void bindTextAutoCut(TextView contentTextView, List<AnswerOptionDTO> contents) {
        StringBuilder builder = new StringBuilder();
        String TEXT_COLOR_RIGHT = QuestionUtils.getQuestionColorHex(true);
        String TEXT_COLOR_WRONG = QuestionUtils.getQuestionColorHex(false);
        for (AnswerOptionDTO content : contents) {
            String res = content.content;
            if (TextUtils.isEmpty(res)) {
                // An empty answer becomes five non-breaking spaces, so its underline still marks a
                // visible blank.
                res = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            } else {
                res = TextProcessor.decorateText(res);
            }
            builder.append(String.format("%s<font color='%s'><u>%s</u></font>", "&nbsp;&nbsp;", content.isRight ? TEXT_COLOR_RIGHT : TEXT_COLOR_WRONG, res));
        }
        String toParse = builder.toString();
        // Removes the separator in front of the first entry. For answers "x" and "y" the string
        // goes from sep x sep y to x sep y. The result is empty only when the list is empty, and
        // the length check keeps substring from failing in that case.
        if (toParse.length() > 0) {
            toParse = toParse.substring("&nbsp;&nbsp;".length());
        }
        contentTextView.setText(Html.fromHtml(toParse));
    }

    /**
     * Builds matching text and colour lists, one entry per option at the same index, for
     * QuestionUtils.bindFillTextAnswer.
     */
    private void bindText(TextView textView, List<AnswerOptionDTO> content) {
        List<String> textList = new ArrayList<>();
        List<Integer> colorList = new ArrayList<>();

        int rightColor = textView.getResources().getColor(R.color.color_answer_right);
        int wrongColor = textView.getResources().getColor(R.color.color_answer_wrong);
        for (AnswerOptionDTO item : content) {
            textList.add(item.content);
            colorList.add(item.isRight ? rightColor : wrongColor);
        }

        QuestionUtils.bindFillTextAnswer(textView, textList, colorList);
    }

    private void refreshLikeText(StuWorkDetailDTO object, LikeTextView likeTextView) {
        final Context context = likeTextView.getContext();
        // Parents see the count, but a tap only shows a toast. Other users get a listener that
        // sends the praise request.
        if (LoginManager.getInstance().isParent()) {
            likeTextView.bindData(object.hasPraise, object.praise);
            likeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.xToast(R.string.parent_can_not_do);
                }
            });
        } else {
            likeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(final boolean isLike, int count) {
                    // The request carries the record's current hasPraise, not the isLike value
                    // from the view.
                    HomeWorkHelper.praiseOrUnPraise(mWorkId, object.answerId, object.hasPraise, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            likeTextView.doneRequest();
                            // The record changes only on success: it flips hasPraise and moves
                            // praise by one. For example, 4 and not liked becomes 5 and liked, and
                            // 5 and liked becomes 4.
                            object.hasPraise = !object.hasPraise;
                            object.praise = object.hasPraise ? object.praise + 1 : object.praise - 1;
                            // Marks the detail screen as changed, but only when this row is hosted
                            // by that screen.
                            if (context instanceof QuestionAnswerDetailActivity) {
                                ((QuestionAnswerDetailActivity) context).setCorrectChange(true);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // The record was not flipped, so hasPraise still shows which request
                            // failed: true means cancelling the like failed.
                            String toast = object.hasPraise ? context.getString(R.string.cancel_praise_failure) : context.getString(R.string.praise_failure);
                            if (TextUtils.isEmpty(errorMsg)) {
                                ToastUtil.shortShow(context, toast);
                            } else {
                                ToastUtil.shortShow(context, errorMsg);
                            }
                            // Rebinds the view to the opposite of the requested state, with count
                            // held at 0 or above, then ends the request.
                            likeTextView.bindData(!isLike, count > 0 ? count : 0);
                            likeTextView.doneRequest();
                        }
                    });
                }
            }, object.hasPraise, object.praise);
        }
    }

    public void setWrapper(RE_V3GetQuestionAnswerDetail.WrapperBean wrapperBean) {
        // Must be called before answered rows bind, because bindNormal and bindAnswerClick read
        // its itemType.
        mWrapperBean = wrapperBean;
    }

    @Override
    public void setWorkId(String workId) {
        // Sets the inherited work id that praise requests send.
        mWorkId = workId;
    }

    public void setQuestionType(String type) {
        // getItemType reads this for every row, so it should be set before the list binds so that
        // all rows get consistent types.
        mQueType = type;
    }
}
