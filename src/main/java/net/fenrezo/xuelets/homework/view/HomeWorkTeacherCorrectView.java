/*
 * Provides the teacher's grading panel for one student answer. It has a four-level radio list for
 * the score, and either an add-comment button or the existing comment with an inline edit link;
 * both the button and the link open HomeWorkCommentBottomDialog. bindData must run before any
 * interaction, because it supplies mWorkId and mStuWorkDetailDTO, which the click and request
 * paths read. Picking a level calls correctAnswer, which sends that level with the current
 * comment. On success the level is stored in the DTO; on failure the radio list is rebound to the
 * stored level.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeWorkTeacherCorrectView extends LinearLayout implements View.OnClickListener, HomeWorkRadioList.RadioListListener {
    private HomeWorkRadioList mHomeWorkRadioList;
    private FrameLayout mFlCorrect;
    private ImageView mIvCorrect;
    private TextView mTvComment;

    private String mWorkId;
    private StuWorkDetailDTO mStuWorkDetailDTO;
    private HomeWorkCommentBottomDialog mHomeWorkCommentBottomDialog;


    public HomeWorkTeacherCorrectView(Context context) {
        super(context);
        init(context);
    }

    public HomeWorkTeacherCorrectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeWorkTeacherCorrectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_homework_teacher_correct, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(VERTICAL);
        int padding = DisplayUtil.dip2px(16);
        setPadding(padding, 0, padding, 0);

        mHomeWorkRadioList = (HomeWorkRadioList) findViewById(R.id.ll_teacherHomeWork_correct);
        mFlCorrect = (FrameLayout) findViewById(R.id.fl_teacherHomeWork_correct);
        mIvCorrect = (ImageView) findViewById(R.id.iv_teacherHomeWork_button);
        mTvComment = (TextView) findViewById(R.id.tv_teacherHomeWork_comment);
        mIvCorrect.setOnClickListener(this);

        // This view receives the radio list's onChecked, which passes the chosen key, "1" to "4".
        mHomeWorkRadioList.setRadioListListener(this);

        // One dialog per view, rebound with the work id and DTO on every bindData.
        mHomeWorkCommentBottomDialog = new HomeWorkCommentBottomDialog(getContext());
    }

    public void bindData(String workId, StuWorkDetailDTO detailDTO) {
        mStuWorkDetailDTO = detailDTO;
        mWorkId = workId;
        mHomeWorkCommentBottomDialog.bindData(mWorkId, mStuWorkDetailDTO);

        // A non-empty teachComment swaps the add button for the comment text; an empty or null one
        // shows the button instead.
        if (!TextUtils.isEmpty(mStuWorkDetailDTO.teachComment)) {
            mIvCorrect.setVisibility(GONE);
            mTvComment.setVisibility(VISIBLE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            String htmlString = String.format("%s%s%s", HtmlUtil.wrapColor("评语：", "#757575"), HtmlUtil.wrapColor(mStuWorkDetailDTO.teachComment, "#212121"), HtmlUtil.wrapColor(" 修改", "#4285F4"));
            CharSequence charSequence = HtmlUtil.fromHtml(htmlString);

            spannableStringBuilder.append(charSequence);

            // The clickable span covers the last two characters of the rendered text, the link
            // word closing the third wrapped part. Changing that wording needs a matching change
            // to the span range.
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    mHomeWorkCommentBottomDialog.show(true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the standard link styling, and the underline it turns on is
                    // then switched off.
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, charSequence.length() - 2, charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            mTvComment.setText(spannableStringBuilder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            mTvComment.setMovementMethod(LinkMovementMethod.getInstance());

        } else {
            mIvCorrect.setVisibility(VISIBLE);
            mTvComment.setVisibility(GONE);
        }

        // A scoreLevel of 0 counts as ungraded, so mFlCorrect stays hidden until a first grading
        // succeeds in correctAnswer.
        if (isNotChecked()) {
            setBackgroundColor(getResources().getColor(R.color.white));
            mFlCorrect.setVisibility(GONE);
        } else {
            mFlCorrect.setVisibility(VISIBLE);
        }
        // Keys run from 1 to 4, so level 0 selects no cell and level 2 selects B.
        mHomeWorkRadioList.bindData(4, mStuWorkDetailDTO.scoreLevel + "");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_teacherHomeWork_button) {
            // Opens the dialog with false, while the comment's edit link opens it with true.
            mHomeWorkCommentBottomDialog.show(false);
        }
    }


    private boolean isNotChecked() {
        // Compares the string form of scoreLevel, so this is true only for a level of 0.
        return "0".equals(mStuWorkDetailDTO.scoreLevel + "");
    }


    @Override
    public void onChecked(String value) {
        correctAnswer(value);
    }

    private void correctAnswer(final String scoreLevel) {
        // The hosting Activity must be an XLBaseActivity, since the cast and the loading-dialog
        // calls depend on it.
        final XLBaseActivity activity = (XLBaseActivity) UIUtils.getActivity(this);
        activity.displayLoadingDlg("正在批改中...");
        // The existing teachComment is sent again along with the new level.
        Api.ready.correctAnswer(mWorkId, mStuWorkDetailDTO.answerId, mStuWorkDetailDTO.studentId, scoreLevel, mStuWorkDetailDTO.teachComment, "", 0L).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                // RESULT_OK is set on every successful grading, whether first or repeated.
                activity.setResult(Activity.RESULT_OK);
                // Checked against the level stored before this request: only a first grading
                // reveals mFlCorrect and rebinds the list. A regrade just records the new level,
                // because the list already shows the tapped cell.
                if (isNotChecked()) {
                    //首次批改
                    mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(scoreLevel);
                    mFlCorrect.setVisibility(VISIBLE);
                    mHomeWorkRadioList.bindData(4, scoreLevel);
                } else {
                    mStuWorkDetailDTO.scoreLevel = ConvertUtil.toInt(scoreLevel);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                activity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
                // The radio list marked the tapped cell before notifying, so rebinding with the
                // stored level undoes that. For example, stored 2, tap C, and a failure brings
                // back B. The rebuild is posted, so it happens on a later pass of the message
                // queue.
                mHomeWorkRadioList.bindData(4, mStuWorkDetailDTO.scoreLevel + "");
            }
        });

    }
}
