/*
 * Renders one homework question as a vertical card with its type, publish count, rich content,
 * knowledge-point tags, solution link and select, edit, copy and report buttons. Each constructor
 * ends in initView, which inflates the layout, wires click handlers and inflates the extra layout
 * that getViewStubId returns, if any. bindData then fills the card from an
 * M_AssignHomeWorkQuestion and derives mSimplifyQuestion, whose selectStatus is shared with the
 * listener's choose implementation and drawn by bindSelect. Edit, delete, copy, select and report
 * actions are passed on to the IQuestionOperationListener, and the handlers for these buttons read
 * mQuestion and mSimplifyQuestion, which only bindData sets.
 */
package net.fenrezo.xuelets.homework.view.assign;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionFeedBack;
import net.fenrezo.android.ui.question.solution.SolutionBean;
import net.fenrezo.android.ui.question.solution.SolutionDialog;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.KnowledgePointDTO;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

/**
 * 常见题目视图
 * <p>
 * 通用的设计
 */
public class CommonQuestionView extends LinearLayout implements View.OnClickListener {
    /**
     * Menu keys that showEditPop offers and that its onMenuClick switch matches to choose between
     * editing and deleting the question.
     */
    public static final String KEY_QUESTION_EDIT = "KEY_QUESTION_EDIT";
    public static final String KEY_QUESTION_DELETE = "KEY_QUESTION_DELETE";
    /**
     * Computed once when the class loads; used as the padding on all four sides of the
     * publish-detail popup text.
     */
    private static final int DIP_13 = DisplayUtil.dip2px(13);


    private TextView mTvQueType;
    private TextView mTvAssignTimes;
    private TextView mTvSolution;
    private View mViewDash;

    private XLFlowLayout mXLFlowLayout;
    private MagicImageTextView mImageTextView;
    private LinearLayout mLlTagsContainer;
    private TextView mTvReport;
    /**
     * Tag padding in pixels, read from a dimension resource in initView; it stays 0 until initView
     * has run.
     */
    private int DIP_8;

    protected M_AssignHomeWorkQuestion mQuestion;
    /**
     * Derived from mQuestion by AssignWorkHelper in bindData; its selectStatus drives the select
     * icon, where 1 means selected and any other value is drawn as not selected here.
     */
    protected M_HomeWorkSimplifyQuestion mSimplifyQuestion;
    /**
     * Taken from the context when the context implements the interface, or supplied through
     * setQuestionChooseListener; bindData and select call it directly, so one of these must have
     * set it first.
     */
    protected IQuestionOperationListener mQuestionChooseListener;
    protected ImageView mIvSelect;
    protected ImageView mIvEdit;
    private ImageView mIvCopyQuestion;

    private String mLessonId;

    public CommonQuestionView(Context context) {
        this(context, null);
    }

    public CommonQuestionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor reaches this one, and initView runs from here, so a subclass's overrides
     * of initView and getViewStubId run before that subclass's own constructor body.
     */
    public CommonQuestionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (context instanceof IQuestionOperationListener) {
            mQuestionChooseListener = (IQuestionOperationListener) context;
        }

        initView();
    }

    protected void initView() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_common_assign_question, this);

        mIvSelect = (ImageView) findViewById(R.id.iv_question_select);
        mIvSelect.setOnClickListener(this);
        mIvEdit = (ImageView) findViewById(R.id.iv_question_edit);
        mIvEdit.setOnClickListener(this);
        mIvCopyQuestion = (ImageView) findViewById(R.id.iv_question_copy);
        mIvCopyQuestion.setOnClickListener(this);
        mTvQueType = (TextView) findViewById(R.id.tv_question_type);
        mTvAssignTimes = (TextView) findViewById(R.id.tv_question_times);
        mTvAssignTimes.setOnClickListener(this);
        mTvSolution = (TextView) findViewById(R.id.tv_question_solution);
        mTvSolution.setOnClickListener(this);
        // The stub is inflated only when getViewStubId returns a non-zero layout; with the base
        // value of 0 it stays uninflated.
        ViewStub viewStub = (ViewStub) findViewById(R.id.vs_question_english);
        mImageTextView = findViewById(R.id.miv_question_content);
        mXLFlowLayout = findViewById(R.id.fl_tags_container);
        mLlTagsContainer = findViewById(R.id.ll_tags_container);
        mViewDash = findViewById(R.id.view_dash);
        mTvReport = findViewById(R.id.tv_question_report);
        // This visibility only holds until bindData, which sets the report button again from
        // pageType; onClick also checks isParent before opening the report flow.
        if (LoginManager.getInstance().isParent()) {
            mTvReport.setVisibility(GONE);
        } else {
            mTvReport.setVisibility(VISIBLE);
            mTvReport.setOnClickListener(this);
        }

        if (getViewStubId() != 0) {
            viewStub.setLayoutResource(getViewStubId());
            viewStub.inflate();
        }
        // Applies the circular ripple background to the content area and to each of the clickable
        // controls in one call.
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, findViewById(R.id.ll_question_content), mTvAssignTimes, mTvSolution, mIvSelect, mIvEdit, mIvCopyQuestion);
        DIP_8 = getResources().getDimensionPixelOffset(R.dimen.homework_tag_padding);
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    public void setQuestionChooseListener(IQuestionOperationListener questionChooseListener) {
        mQuestionChooseListener = questionChooseListener;
    }

    /**
     * A pageType of "2" shows edit only when isPublishStatus is true and hides report and copy;
     * any other value hides edit, shows report and shows copy only when isPublishStatus is true.
     * Example: pageType "1" with isPublishStatus false leaves report as the only one of the three
     * buttons that is visible.
     */
    public void bindData(M_AssignHomeWorkQuestion question, String pageType, boolean isPublishStatus) {
        mQuestion = question;
        mSimplifyQuestion = AssignWorkHelper.simplifyQuestion(mQuestion);

        if (CommonUtil.equals(pageType, "2")) {
            mIvEdit.setVisibility(isPublishStatus ? VISIBLE : GONE);
            mTvReport.setVisibility(GONE);
            mIvCopyQuestion.setVisibility(GONE);
        } else {
            mIvEdit.setVisibility(GONE);
            mTvReport.setVisibility(VISIBLE);
            mIvCopyQuestion.setVisibility(isPublishStatus ? VISIBLE : GONE);
        }
        mTvQueType.setText(question.getQueTypeName());
        mTvAssignTimes.setText(String.format("布置%d次", question.getPublishTime()));
        mImageTextView.bindData(question.getQueContentWithAnswers());

        List<KnowledgePointDTO> tagList = question.getTagList();
        if (CommonUtil.isEmpty(tagList)) {
            mLlTagsContainer.setVisibility(GONE);
        } else {
            mLlTagsContainer.setVisibility(VISIBLE);
            // The flow layout is cleared before the tags are added, so binding the same view again
            // does not pile up old tag views.
            mXLFlowLayout.removeAllViews();

            for (KnowledgePointDTO tKnowledgePointDTO : tagList) {
                mXLFlowLayout.addView(generateTagView(tKnowledgePointDTO));
            }
        }

        // The solution button is shown only when the list has entries, which keeps the get(0) in
        // showSolution from running on an empty list.
        if (CommonUtil.isEmpty(question.getSolutionList())) {
            mViewDash.setVisibility(GONE);
            mTvSolution.setVisibility(GONE);
        } else {
            mTvSolution.setVisibility(VISIBLE);
            mViewDash.setVisibility(VISIBLE);
        }

        generateHtml();

        // The choose implementation first sets the initial selectStatus for this question, then
        // bindSelect draws the icon to match.
        mQuestionChooseListener.getQuestionChooseImpl().initSelectStatus(mSimplifyQuestion);
        bindSelect();
    }

    /**
     * Tags without a URL are grey and carry no view tag. Tags with a URL are drawn in the link
     * colour and carry their KnowledgePointDTO as the view tag, which the last branch of onClick
     * reads to open the page. Both kinds get this view as their click listener.
     */
    private TextView generateTagView(KnowledgePointDTO tKnowledgePointDTO) {
        TextView textView = new TextView(getContext());
        textView.setText(tKnowledgePointDTO.tName);
        textView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        textView.setTextSize(11);
        UIUtils.trySetRippleBg(textView);
        if (TextUtils.isEmpty(tKnowledgePointDTO.tagUrl)) {
            textView.setTextColor(Color.parseColor("#a7a7a7"));
        } else {
            textView.setTextColor(getResources().getColor(R.color.color1567f0));
            textView.setTag(tKnowledgePointDTO);
        }
        textView.setOnClickListener(this);
        textView.setPadding(DIP_8, DIP_8, DIP_8, DIP_8);
        return textView;
    }

    /**
     * The choose implementation changes the selection first, then the listener refreshes its
     * title, and only then is the icon redrawn from the updated selectStatus.
     */
    public void select() {
        mQuestionChooseListener.getQuestionChooseImpl().selectQuestion(mSimplifyQuestion);
        mQuestionChooseListener.updateTitle();
        bindSelect();
    }

    private void bindSelect() {
        if (mSimplifyQuestion.selectStatus == 1) {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_select);
        } else {
            mIvSelect.setImageResource(R.mipmap.ic_assign_class_normal);
        }
    }

    public void showSelect(boolean toShow) {
        mIvSelect.setVisibility(toShow ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. Tag views are created in code and match none of these ids, so
        // their clicks reach the final branch.
        int viewId = v.getId();
        if (viewId == R.id.tv_question_times) {
            showDetailPop(v);
        } else if (viewId == R.id.tv_question_solution) {
            showSolution();
        } else if (viewId == R.id.iv_question_edit) {
            showEditPop(v);
        } else if (viewId == R.id.iv_question_copy) {
            // Copying is refused, with a toast, when the question's shareUser id equals the
            // logged-in user's id; otherwise the question is passed to the listener.
            if (mQuestion.shareUser != null && CommonUtil.equals(mQuestion.shareUser.userId, LoginManager.getInstance().getUserId())) {
                ToastUtil.xToast("不能收录自己分享的题目");
                return;
            }
            mQuestionChooseListener.copyQuestion(mQuestion);
        } else if (viewId == R.id.iv_question_select) {
            select();
        } else if (viewId == R.id.tv_question_report) {
            if (LoginManager.getInstance().isParent()) {
                ToastUtil.xToast(R.string.parent_can_not_do);
                return;
            }
            // The feedback dialog is told whether the question has any solution and whether it has
            // a tape file with a non-empty URL, and it is built with the no-user-answer callback.
            if (mQuestion != null && mQuestionChooseListener != null) {
                int questionType = ConvertUtil.toInt(mQuestion.getQueType());
                boolean isHasSolution = !CommonUtil.isEmpty(mQuestion.getSolutionList());
                boolean isHasTape = mQuestion.getTapeFile() != null && !TextUtils.isEmpty(mQuestion.getTapeFile().getUrl());
                QuestionFeedBack.Builder
                        .by(mQuestionChooseListener.getXLBaseContext(), this, questionType, "HOMEWORK", mQuestion.getWrappedQueId(), mLessonId, false)
                        .setHasSolution(isHasSolution)
                        .setHasTape(isHasTape)
                        .setQuestionDto(mQuestion)
                        .build(new QuestionFeedBack.NoUserAnswerCallBack())
                        .show();
            }
        } else {
            // Only views carrying a KnowledgePointDTO tag are handled; a tag with an empty tagUrl
            // is ignored.
            if (v.getTag() != null && v.getTag() instanceof KnowledgePointDTO) {
                KnowledgePointDTO tKnowledgePointDTO = (KnowledgePointDTO) v.getTag();
                if (TextUtils.isEmpty(tKnowledgePointDTO.tagUrl)) {
                    //no link, do nothing
                } else {
                    CommonWebViewActivity.start(getContext(), "知识点", tKnowledgePointDTO.tagUrl);
                }
            }
        }
    }

    /**
     * Does nothing when there are no last-publish classes. Otherwise the text is rebuilt by
     * generateHtml each time the popup opens.
     */
    private void showDetailPop(View anchor) {
        if (CommonUtil.isEmpty(mQuestion.getLastPublishClassList())) {
            return;
        }

        IndicatorTextView textView = generatePopTextView();
        textView.setText(generateHtml());

        new XLPopup.Builder(getContext(), anchor)
                .setLayout(textView)
                .build().showAsDropDown();

    }

    private IndicatorTextView generatePopTextView() {
        IndicatorTextView indicatorTextView = new IndicatorTextView(getContext());
        indicatorTextView.setTextColor(Color.parseColor("#ccffffff"));
        indicatorTextView.setTextSize(13);
        indicatorTextView.setPadding(DIP_13, DIP_13, DIP_13, DIP_13);
        return indicatorTextView;
    }

    /**
     * Lists two class names per line. For classes A, B, C, D and E: i=0 appends "A"; i=1 appends
     * one ideographic space, "B" and a newline; i=2 appends five ideographic spaces and "C"; i=3
     * appends " D" and a newline; i=4 appends five spaces and "E". The five spaces match the five
     * characters of the class label, so continuation lines line up under the first name. An empty
     * list returns "".
     */
    private String generateHtml() {
        if (CommonUtil.isEmpty(mQuestion.getLastPublishClassList())) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("最近布置：");
        sb.append(DateTimeUtil.friendlyTime2(mQuestion.getLastPublishTime()));
        sb.append("\n");
        sb.append("布置班级：");

        List<M_Class> commonClassList = mQuestion.getLastPublishClassList();
        for (int i = 0; i < commonClassList.size(); i++) {
            M_Class tClass = commonClassList.get(i);
            if (i % 2 == 0 && i != 0) {
                sb.append("\u3000\u3000\u3000\u3000\u3000");
                sb.append(tClass.getClassname());
                continue;
            }
            if (i % 2 == 1) {
                sb.append("\u3000");
                sb.append(tClass.getClassname());
                sb.append("\n");
                continue;
            }
            sb.append(tClass.getClassname());
        }
        return sb.toString();
    }

    /**
     * Only the first solution is shown; bindData hides the button when the list is empty.
     */
    private void showSolution() {
        SolutionBean tSolutionBean = mQuestion.getSolutionList().get(0);
        SolutionDialog solutionDialog = new SolutionDialog(tSolutionBean.getUrl(), tSolutionBean.getContent(), getContext());
        solutionDialog.show();
    }

    /**
     * Builds a two-entry popup menu, and the key of the clicked option decides whether the
     * listener deletes the question or opens it for editing.
     */
    private void showEditPop(View anchor) {
        List<KeyValuePair> optionList = new ArrayList<>(2);
        optionList.add(new KeyValuePair(KEY_QUESTION_EDIT, "编辑"));
        optionList.add(new KeyValuePair(KEY_QUESTION_DELETE, "删除"));
        new XLMenuPopup.Builder(getContext(), anchor)
                .setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        switch (key) {
                            case KEY_QUESTION_DELETE:
                                mQuestionChooseListener.deleteQuestion(mQuestion);
                                break;
                            case KEY_QUESTION_EDIT:
                                mQuestionChooseListener.showNewQuestion(mQuestion);
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * A return of 0 means no extra layout; subclasses return a layout id to be inflated into the
     * stub.
     */
    protected int getViewStubId() {
        return 0;
    }
}
