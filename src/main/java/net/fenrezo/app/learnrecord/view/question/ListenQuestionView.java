/*
 * Shows a listening question. It repeats the base class's file split and prompt binding in its own
 * bindData, using its own fields, and then puts the answer string, unconverted, on the green
 * answer line. It does not call the base bindData, so the option container is left untouched.
 */
package net.fenrezo.app.learnrecord.view.question;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;

/**
 *  听力题目显示:1.题目。2.音频
 *
 * */

public class ListenQuestionView extends BaseObjQuestionView {

    /**
     * These fields are separate from the private ones of the same name in BaseObjQuestionView,
     * which this class cannot reach. They are reset on every bind.
     */
    private M_Resource mResourceAudio = new M_Resource();
    private ArrayList<M_Resource> mResourceList = new ArrayList<>();

    public ListenQuestionView(Context context) {
        super(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindData(String sumTime, String answer, QuestDTOBean questDTOBean) {
        if (questDTOBean == null) {
            return;
        }
        // The answer line is hidden when the answer is empty, but the bindData at the end of this
        // method still runs and sets its text.
        mTextView.setVisibility(TextUtils.isEmpty(answer) ? GONE : VISIBLE);
        mResourceAudio = new M_Resource();
        mResourceList = new ArrayList<>();
        if (!CommonUtil.isEmpty(questDTOBean.getQuestFiles())) {
            getAudioFile(questDTOBean.getQuestFiles());
        }
        mRequireView.bindDataRes(sumTime, questDTOBean.getContent(), mResourceAudio.getUrl(), mResourceAudio.getTotalTime(), "", mResourceList);
        String allAnswer = answer;
        // The answer is shown as given, with no mapping to letters or words.
        mTextView.bindData("正确答案：" + XLLatexUIHelper.greenAnswerColor(allAnswer));

    }

    private void getAudioFile(ArrayList<M_Resource> list) {
        for (int i = 0; i < list.size(); i++) {
            // Checking index 0 while i is 0 gives the same split as the base class: only a leading
            // type "5" file becomes the audio.
            if (i == 0 && "5".equals(list.get(0).getFileType())) {
                mResourceAudio = list.get(0);
            } else {
                mResourceList.add(list.get(i));
            }
        }

    }

}
