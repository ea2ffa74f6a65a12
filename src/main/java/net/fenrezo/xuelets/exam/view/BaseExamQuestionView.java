/*
 * Base card for one exam question. It inflates a shared layout of title, knowledge-point tags,
 * options and answer, fills the common parts in bindData, then hands the question to the subclass
 * through initChildView. The title can open a menu of the question's types, and picking one posts
 * an event carrying that type's position, which the menu keys encode. initView runs from the
 * constructor, so the protected views are set before any bindData call.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.magictext.TinyImageTextView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.xuelets.exam.event.ExamSwitchQuesEvent;
import net.fenrezo.xuelets.exam.model.M_QuestionListDTO;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.view.RequireView;

public abstract class BaseExamQuestionView extends LinearLayout implements XLMenuPopup.IMenuOptionListener {
    protected M_QuestionListDTO mCurQuestionDTO;
    protected FlowLayoutV2 mFlTags;
    protected LinearLayout mLlTags;
    protected LinearLayout mLlOption;
    protected TinyImageTextView mTvAnswer;
    protected RequireView mRequireView;
    protected TextView mTvTitle;
    private List<KeyValuePair> mPopList = new ArrayList<>();

    public BaseExamQuestionView(Context context) {
        this(context, null);
    }

    public BaseExamQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Runs from the constructor before subclass fields are initialized, so an override must not
     * rely on them.
     */
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.white));
        View.inflate(getContext(), R.layout.hw_exam_question_view, this);

        setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(13), DisplayUtil.dip2px(15), DisplayUtil.dip2px(15));

        mRequireView = (RequireView) findViewById(R.id.require_view_select);
        mLlOption = (LinearLayout) findViewById(R.id.ll_questionView_optionContainer);
        mLlTags = (LinearLayout) findViewById(R.id.ll_questionView_tags);
        mTvAnswer = (TinyImageTextView) findViewById(R.id.tv_questionView_answer);
        mFlTags = (FlowLayoutV2) findViewById(R.id.fl_questionView_tags);
        mTvTitle = (TextView) findViewById(R.id.tv_questionView_title);
    }

    public void bindData(String typeName, M_QuestionListDTO dto, int status, boolean isExam) {
        if (dto == null) {
            return;
        }
        mCurQuestionDTO = dto;

        // The menu list is rebuilt on every bind, and each key is the position of the type name in
        // allQuestionTypes, which must not be null. For types [A, B, C] the keys are "0", "1",
        // "2".
        mPopList.clear();
        for (int i = 0; i < mCurQuestionDTO.allQuestionTypes.size(); i++) {
            mPopList.add(new KeyValuePair(String.valueOf(i), mCurQuestionDTO.allQuestionTypes.get(i)));
        }

        if (TextUtils.isEmpty(typeName)) {
            mTvTitle.setVisibility(GONE);
        } else {
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(typeName);

            // Only exam mode attaches the dropdown to the title, with this view as the click
            // listener; it is not built when the title is hidden.
            if (isExam) {
                PopWindowTextHelper helper = new PopWindowTextHelper.Builder(mTvTitle,
                        mPopList,
                        R.mipmap.hw_icon_arrow_down_black,
                        this)
                        .goneWhenEmpty(true)
                        .autoSelectText(false)
                        .build();
                helper.go();
            }
        }

        // 知识点标签只在状态为 1 时显示
        if (status == 1) {
            if (CommonUtil.isEmpty(dto.qTagKnowledgePoint)) {
                mLlTags.setVisibility(GONE);
            } else {
                mLlTags.setVisibility(VISIBLE);
                // Old tags are removed first so rebinding the same view does not stack them.
                mFlTags.removeAllViews();
                for (int i = 0; i < dto.qTagKnowledgePoint.size(); i++) {
                    // Inflated with no parent, so layout attributes on the tag layout's root are
                    // dropped and the flow layout supplies default params when it is added.
                    TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.hw_view_exam_question_tag, null);
                    tv.setText(dto.qTagKnowledgePoint.get(i).gettName());
                    mFlTags.addView(tv);
                }
            }
        } else {
            mLlTags.setVisibility(GONE);
        }
        // Subclass content is bound last, after the title and tags are set.
        initChildView(dto);
    }

    @Override
    public void onMenuClick(String key, String titleName) {
        // Turns the key back into the type's position. Keys come only from the list built in
        // bindData, so Integer.valueOf always receives a decimal index.
        EventBusManager.post(new ExamSwitchQuesEvent(Integer.valueOf(key)));
    }

    protected abstract void initChildView(M_QuestionListDTO questionListDTO);
}
