/*
 * Base view for a question display, made of a prompt area (RequireView), an option container and a
 * correct-answer line. initView inflates and wires these views while the superclass constructor
 * runs. bindData splits the question's attached files into one leading audio file and a list of
 * the rest, then passes the prompt text and both to the RequireView. The subclasses call this
 * bindData first, then fill the option container and answer line for their question type.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;
import net.fenrezo.app.learnrecord.view.RequireView;

public class BaseObjQuestionView extends BaseQuestionView {

    /**
     * These three are set in initView, which runs during the superclass constructor. Giving them
     * initializers here would overwrite those values once this class's field initializers run
     * afterwards.
     */
    protected LinearLayout mLinearLayout;
    protected MagicImageTextView mTextView;
    protected RequireView mRequireView;

    /**
     * Both fields are replaced with fresh objects at the start of every bindData. The first file
     * lands in mResourceAudio only when it has type "5", and every other file goes to
     * mResourceList.
     */
    private M_Resource mResourceAudio = new M_Resource();
    private ArrayList<M_Resource> mResourceList = new ArrayList<>();

    public BaseObjQuestionView(Context context) {
        this(context, null);
    }

    public BaseObjQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Sets full width and content height, replacing whatever layout params the view had
        // before.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.white));
        inflate(getContext(), R.layout.view_select_question1, this);
        setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(18), DisplayUtil.dip2px(15), DisplayUtil.dip2px(18));
        mRequireView = (RequireView) findViewById(R.id.require_view_select);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_select_optionContainer);
        mTextView = (MagicImageTextView) findViewById(R.id.tv_right_answer);
    }

    @Override
    public void bindData(String sumTime, String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }

        // Without this reset, the audio file and file list from the previously bound question
        // would carry over.
        mResourceAudio = new M_Resource();
        mResourceList = new ArrayList<>();
        if (!CommonUtil.isEmpty(questDTOBean.getQuestFiles())) {
            getAudioFile(questDTOBean.getQuestFiles());
        }

        // The answer line is hidden when no answer string is given. Subclasses that fill it later
        // leave this visibility as set here.
        mTextView.setVisibility(TextUtils.isEmpty(answer) ? GONE : VISIBLE);
        mRequireView.bindDataRes(sumTime, questDTOBean.getContent(), mResourceAudio.getUrl(), mResourceAudio.getTotalTime(), "", mResourceList);

    }

    private void getAudioFile(ArrayList<M_Resource> list) {
        for (int i = 0; i < list.size(); i++) {
            // Only index 0 can be the audio. For file types [5, 1, 5], item 0 becomes the audio
            // and items 1 and 2 go to the list. For [1, 5], both go to the list.
            if (i == 0 && "5".equals(list.get(i).getFileType())) {
                mResourceAudio = list.get(i);
            } else {
                mResourceList.add(list.get(i));
            }
        }
    }
}
