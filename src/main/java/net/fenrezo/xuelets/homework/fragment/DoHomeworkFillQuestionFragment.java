/*
 * Renders a fill-in-the-blank question. When the question is fetched, it seeds the user answer
 * from the server's answer slots and any earlier text. It then creates one hidden
 * MagicLatexEditText per slot inside the frame container and binds the question content view. That
 * view reports each blank's geometry through onPosChange, and the matching box is shown and laid
 * over the blank. Typing updates mUserInputTextList by answer id, rebuilds answerContentList in
 * server slot order and hands the answer to the parent. initUserAnswer must run before
 * generateFillTextView, which reads mUserInputTextList. On submit the content list is transformed
 * by XLLatexUIHelper and serialized to JSON.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.ui.magictext.MagicEditText;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.magictext.MagicLatexEditText;
import net.fenrezo.android.ui.magictext.XLPosition;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.QuestionUtils;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.android.ui.question.answer.M_UserAnswerOption;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SubmitAnswerDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class DoHomeworkFillQuestionFragment extends BaseDoHomeworkQuestionFragment implements MagicImageTextView.IEditTextListener {

    /**
     * Tag key under which each edit box caches its last XLPosition, so repeated position reports
     * with the same geometry skip relayout.
     */
    private static final int TEXT_TAG_POSITION = R.id.magic_tag_position;


    MagicImageTextView mMitvQuestionContent;

    private XLLatexUIHelper mXLLatexUIHelper;
    /**
     * Edit boxes keyed by server answer id, inserted in mServerAnswerList order; onPosChange and
     * the LaTeX helper look boxes up here by id.
     */
    private LinkedHashMap<String, MagicLatexEditText> mInputMagicEditTextMap;
    /**
     * Current text per answer id, despite the name a map; entries are put by id, and every id from
     * the server list gets one in initUserAnswer.
     */
    private HashMap<String, String> mUserInputTextList;
    FrameLayout mFlQuestionContainer;

    /**
     * Packs the index, ids and earlier answer into the arguments bundle so they are restored if
     * Android recreates the fragment.
     */
    public static DoHomeworkFillQuestionFragment newInstance(int position, String questionWorkId, String exerciseId, UserAnswer userAnswer) {
        DoHomeworkFillQuestionFragment fragment = new DoHomeworkFillQuestionFragment();

        Bundle b = new Bundle();
        b.putInt("PARAM_QUESTION_INDEX", position);
        b.putString("PARAM_QUESTION_WORK_ID", questionWorkId);
        b.putString("PARAM_ANSWER_ID", exerciseId);
        b.putSerializable("PARAM_USER_ANSWER", userAnswer);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance; later steps only put entries by id and never clear it.
        mUserInputTextList = new HashMap<>();
    }

    @Override
    protected void initFragmentViews() {
        mXLLatexUIHelper = new XLLatexUIHelper(this);
        // With attachToRoot true, inflate returns mSvContainer itself, so the findViewById calls
        // below search the whole container.
        mFragmentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_homework_fill_question, mSvContainer, true);

        mFlQuestionContainer = (FrameLayout) mFragmentView.findViewById(R.id.fl_questionContainer_homework);
        mMitvQuestionContent = (MagicImageTextView) mFragmentView.findViewById(R.id.mitv_questionContent_homework);
        mRequireView = (RequireView) mFragmentView.findViewById(R.id.ll_require_homework);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    protected void onQuestionFetched() {
        initUserAnswer();
        bindServerData();
    }

    /**
     * Rebuilds answers and answerContentList from scratch, one entry per server slot, taking
     * earlier text by index. Example: three slots and an answer list ["x"] give the texts "x", "",
     * "".
     */
    private void initUserAnswer() {
        mUserAnswer.answerContentList.clear();
        mUserAnswer.answers.clear();

        List<String> answerList = mQuestion.getAnswerList();
        for (int i = 0; i < mServerAnswerList.size(); i++) {
            AnswersBean answersBean = mServerAnswerList.get(i);
            String answerId = answersBean.answerId;
            String text = "";
            // A short or null answer list, or a null element, falls back to "" so later length and
            // map calls never see null.
            if (answerList != null && i < answerList.size()) {
                text = answerList.get(i);
                if (text == null) {
                    text = "";
                }
            }

            M_UserAnswerOption userAnswerOption = new M_UserAnswerOption(answerId, text);
            // The option is marked correct only when both the isCorrect and isStuans flags pass
            // CommonUtil.isOne.
            userAnswerOption.setUserCorrect(CommonUtil.isOne(answersBean.isCorrect) && CommonUtil.isOne(answersBean.isStuans));
            mUserAnswer.answers.add(userAnswerOption);
            mUserAnswer.answerContentList.add(text);
            mUserInputTextList.put(answerId, text);
        }

    }

    private void bindServerData() {
        // Edit boxes exist before the content is bound, so positions the content view reports can
        // find their box; onPosChange ignores unknown keys.
        generateFillTextView(true);

        mMitvQuestionContent.setViewPositionListener(this);
        // The content view is bound with the server answers refreshed from the current user text
        // by MagicImageHelper.
        mMitvQuestionContent.bindData(mQuestion.getItemContent(), MagicImageHelper.refreshByUserAnswer(QuestionUtils.parseAnswerEntityList(mServerAnswerList), mUserInputTextList));

        mRequireView.bindDataRes(null, null, mQuestion.getAudioUrl(), mQuestion.getAudioDuration(), null, mQuestion.getItemFiles());
    }

    /**
     * canEdit controls focus, enabling and the text watcher; it is called here only with true.
     */
    private void generateFillTextView(boolean canEdit) {
        mInputMagicEditTextMap = new LinkedHashMap<>(mServerAnswerList.size());
        int len = mServerAnswerList.size() - 1;
        for (int i = 0; i <= len; i++) {
            final String answerId = mServerAnswerList.get(i).answerId;
            final MagicLatexEditText editText = new MagicLatexEditText(getContext());
            editText.setVisibility(View.GONE);//因为要动态放置坐标位置，所以默认隐藏

            final String userInputText;
            if (mUserInputTextList.containsKey(answerId)) {
                userInputText = mUserInputTextList.get(answerId);
            } else {
                userInputText = "";
            }
            // The box gets both the current text length and the expected length derived from the
            // server answer content.
            editText.setTextLength(userInputText.length(), QuestionUtils.getAnswerTextLength(mServerAnswerList.get(i).answerContent));
            mFlQuestionContainer.addView(editText);
            mInputMagicEditTextMap.put(answerId, editText);

            editText.setImageEditListener(answerId, mMitvQuestionContent);
            // The option-state map is recomputed for every slot and then read for this slot's
            // answer id only.
            editText.bindText(userInputText, QuestionUtils.getInputOptionState(mUserAnswer.answers, QuestionUtils.answerBeanToAnswerIds(mServerAnswerList), canEdit).get(answerId));

            // Parents get non-focusable, disabled boxes even when canEdit is true.
            editText.setFocusable(canEdit && !LoginManager.getInstance().isParent());
            editText.setEnabled(canEdit && !LoginManager.getInstance().isParent());
            if (canEdit) {
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s == null) {
                            return;
                        }

                        // The stored value comes from the box's getRealText, not from the Editable
                        // s.
                        final String inputText = editText.getRealText();

                        mUserInputTextList.put(answerId, inputText);
                        //answerContent同步更新
                        mUserAnswer.answerContentList.clear();
                        // The list is rebuilt in server order, so index i always matches slot i
                        // whichever box changed. Every id was put in initUserAnswer, so each
                        // lookup finds an entry.
                        for (int i = 0; i < mServerAnswerList.size(); i++) {
                            mUserAnswer.answerContentList.add(mUserInputTextList.get(mServerAnswerList.get(i).answerId));
                        }
                        //保存用户答案
                        mParent.putUserAnswer(mUserAnswer);
                    }
                });
            }
        }
        // Runs once after all boxes are added, so IME options are refreshed over the complete
        // ordered map.
        EditTextUtil.refreshImeOption(mInputMagicEditTextMap);
    }

    @Override
    //image相关
    public void onDataPrepared(HashMap<String, String> dataMap) {
        // Forwards image data to the LaTeX helper together with all edit boxes, so it can update
        // them by key.
        mXLLatexUIHelper.onDataPrepared(dataMap, mInputMagicEditTextMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LaTeX helper handles results after the base fragment has seen them.
        mXLLatexUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the content view, registered as listener in bindServerData, with a blank's key and
     * its geometry in the container.
     */
    @Override
    public void onPosChange(String key, int x, int y, int width, int height) {
        MagicEditText replaceText = mInputMagicEditTextMap.get(key);
        if (replaceText == null) {
            return;
        }
        if (replaceText.getVisibility() == View.GONE) {
            replaceText.setVisibility(View.VISIBLE);
        }

        //重新定位
        XLPosition oriPos = (XLPosition) replaceText.getTag(TEXT_TAG_POSITION);
        // The first report caches the position and lays the box out. Later reports relayout only
        // when the geometry differs, updating the cached XLPosition in place.
        if (oriPos == null) {
            oriPos = new XLPosition(x, y, width, height);
            replaceText.setTag(TEXT_TAG_POSITION, oriPos);
            refreshEditTextPosition(replaceText, x, y, width, height);
        } else if (!oriPos.equals(x, y, width, height)) {
            oriPos.setX(x);
            oriPos.setY(y);
            oriPos.setWidth(width);
            oriPos.setHeight(height);
            refreshEditTextPosition(replaceText, x, y, width, height);
        }

    }

    @NonNull
    @Override
    protected SubmitAnswerDTO getSubmitAnswerDTO() {
        SubmitAnswerDTO dto = super.getSubmitAnswerDTO();
        // Upload values are produced from answerContentList, which the text watcher keeps in slot
        // order.
        dto.answerJson = JsonUtil.objectToJson(XLLatexUIHelper.transformUploadValue(mUserAnswer.answerContentList));
        return dto;
    }

    /**
     * The left and top margins act as absolute offsets inside the FrameLayout; the cast holds
     * because boxes are added to mFlQuestionContainer. Example: x=40, y=120, width=200, height=60
     * places a 200x60 box at (40,120).
     */
    private void refreshEditTextPosition(MagicEditText replaceText, int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) replaceText.getLayoutParams();
        params.width = width;
        params.height = height;
        params.setMargins(x, y, 0, 0);
        replaceText.setLayoutParams(params);
    }
}
