/*
 * Shows the questions of a homework assignment in an expandable list, with one group per question
 * type and one child row per question. Each group change is applied both to the base adapter and
 * to a mirror list, mOriginGroups. Group headers can open a type-filter popup, and its choice goes
 * to an IAssignFilter. English questions get per-subtype checkboxes whose state is kept in sets
 * held by the hosting AssignHomeworkActivity; other questions get one checkbox. Row selection is
 * read from the activity on every bind, while the adapter's own questions list is only changed
 * through select(View, question) and reSelect.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.media.XLMediaPlayerHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.magictext.MagicImageHelper;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.fragment.AssignLessonFragment;
import net.fenrezo.xuelets.homework.interfaces.IAssignFilter;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.M_QType;

public class XLAssignQuestionAdapter extends
        BaseExpandableListAdapter<M_QType, M_AssignHomeWorkQuestion> implements
        View.OnClickListener {

    /**
     * Selection list kept by the adapter. select(View, question) toggles entries in it, and
     * reSelect rebuilds it. setQuestions swaps in the caller's list by reference.
     */
    private List<M_AssignHomeWorkQuestion> questions = new LinkedList<M_AssignHomeWorkQuestion>();
    /**
     * Mirror of the group list: each group add, insert, remove or clear override applies the same
     * change here right after calling super.
     */
    protected List<M_QType> mOriginGroups = new LinkedList<M_QType>();

    private View.OnClickListener onCreateListener;

    private IAssignFilter mFilter;
    private QuestionListener questionListener;
    private AssignLessonFragment mFragment;
    /**
     * Compared with a question's getQueType(); the four codes below are compared with entries of
     * getTargetQueType() and of the activity's per-question set.
     */
    private static final String QUESTION_ENGLISH_TYPE = "5";//英语题
    private static final String ENGLISH_SPEAK_TYPE ="51";
    private static final String ENGLISH_LISTENER_TYPE="52";
    private static final String CHINESE_TO_ENGLISH="53";
    private static final String ENGLISH_TO_CHINESE="54";
    private AssignHomeworkActivity mActivity;
    /**
     * Key of the "all types" filter option, passed to the filter as the int -10 after
     * ConvertUtil.toInt.
     */
    public static final int QUESTION_TYPE_ALL = -10;

    public List<M_QType> getOriginGroups() {
        return mOriginGroups;
    }

    @Override
    public void addGroupCollection(Collection<M_QType> list) {
        super.addGroupCollection(list);
        mOriginGroups.addAll(list);
    }

    @Override
    public void addGroupCollection(M_QType... array) {
        super.addGroupCollection(array);
        // subList(0, array.length) covers the whole array, so every varargs element is mirrored in
        // order.
        mOriginGroups.addAll(Arrays.asList(array).subList(0, array.length));
    }

    @Override
    public void addGroup(M_QType object) {
        super.addGroup(object);
        mOriginGroups.add(object);
    }

    @Override
    public void addGroup(M_QType object, int pos) {
        super.addGroup(object, pos);
        // Inserting at the same pos keeps both lists at the same indexes; this holds only if they
        // already matched before the call.
        mOriginGroups.add(pos, object);
    }

    @Override
    public void removeGroup(int pos) {
        super.removeGroup(pos);
        // With an int argument, List.remove removes by index, not by object.
        mOriginGroups.remove(pos);
    }

    @Override
    public void clearGroups() {
        super.clearGroups();
        mOriginGroups.clear();
    }

    /**
     * mActivity stays null unless the context is an AssignHomeworkActivity. bindGroupView,
     * bindChildView, showFilterPopup and checkBoxChange use it without a check, so the adapter
     * needs that activity as its context.
     */
    public XLAssignQuestionAdapter(Context context, AssignLessonFragment fragment) {
        super(context);
        mFragment = fragment;
        if (context instanceof AssignHomeworkActivity){
            mActivity = (AssignHomeworkActivity) context;
        }
       
    }

    public void setOnCreateListener(View.OnClickListener onCreateListener) {
        this.onCreateListener = onCreateListener;
    }

    public void setQuestionListener(QuestionListener questionListener) {
        this.questionListener = questionListener;
    }

    /**
     * Toggles the question in the adapter's list and updates the row to match. Example: if the
     * question is absent, it is added, the row gets the selected colour and the checkbox is
     * ticked; a second call removes it and the row goes back to white.
     */
    public void select(View view, M_AssignHomeWorkQuestion question) {
        boolean remove = questions.contains(question);
        if (remove) {
            questions.remove(question);
        } else {
            questions.add(question);
        }
        // The row View must carry a QuestionHolder tag, as set in newChildView, or the cast below
        // fails.
        view.setBackgroundColor(remove ? Color.WHITE : -2232321);
        view.setSelected(!remove);
        ((QuestionHolder) view.getTag()).mCheckBox.setChecked(
                remove ? false : true);
    }

    /**
     * Sets the row look from a given flag without touching the questions list; bindChildView calls
     * it with the activity's selection state.
     */
    public void select(View view, boolean selected) {
        view.setBackgroundColor(selected ? -2232321 : Color.WHITE);
        view.setSelected(selected);
        ((QuestionHolder) view.getTag()).mCheckBox.setChecked(selected);
    }

    /**
     * The row counts as selected when either the speak or the listen box is set; only those two
     * checkboxes are updated here.
     */
    public void select(View view, boolean speakChecked, boolean listenChecked) {
        view.setBackgroundColor(speakChecked||listenChecked ? -2232321 : Color.WHITE);
        view.setSelected(speakChecked||listenChecked);
        ((QuestionHolder) view.getTag()).mListenerCheckBox.setChecked(listenChecked);
        ((QuestionHolder) view.getTag()).mSpeakCheckBox.setChecked(speakChecked);
    }

    public List<M_AssignHomeWorkQuestion> getQuestions() {
        return questions;
    }

    public void setQuestions(List<M_AssignHomeWorkQuestion> questions) {
        this.questions = questions;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's own question list, so a group with an
        // empty list shows no rows.
        return getGroup(groupPosition).getQuestions().size();
    }

    @Override
    public M_AssignHomeWorkQuestion getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getQuestions().get(childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    protected View newGroupView(final Context context, int position, ViewGroup parent) {
        RelativeLayout parentLayout = new RelativeLayout(context);
        // The group header is built in code, not inflated: a 44dp row with the type name on the
        // left and the create button on the right.
        parentLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) dip2px(44)));
        parentLayout.setBackgroundColor(-526345);

        QTypeHolder holder = new QTypeHolder();
        holder.mQTypeName = new TextView(context);
        RelativeLayout.LayoutParams qTypeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        qTypeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        qTypeLayoutParams.setMargins((int) dip2px(15), 0, 0, 0);
        holder.mQTypeName.setLayoutParams(qTypeLayoutParams);
        holder.mQTypeName.setTextSize(12);
        holder.mQTypeName.setGravity(Gravity.CENTER);
        holder.mQTypeName.setTextColor(-9079435);

        holder.mCreateBtn = new TextView(context);
        RelativeLayout.LayoutParams createLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        createLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        createLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        createLayoutParams.setMargins(0, 0, (int) dip2px(15), 0);
        holder.mCreateBtn.setText("新建作业题");
        holder.mCreateBtn.setLayoutParams(createLayoutParams);
        holder.mCreateBtn.setGravity(Gravity.CENTER);
        holder.mCreateBtn.setTextSize(12);
        holder.mCreateBtn.setTextColor(-15374352);

        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's current bounds.
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_plus_blue);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        holder.mCreateBtn.setCompoundDrawables(drawable, null, null, null);

        parentLayout.addView(holder.mQTypeName);
        parentLayout.addView(holder.mCreateBtn);

        // Every header's create button shares the adapter as its listener; onClick only forwards
        // to onCreateListener.
        holder.mCreateBtn.setOnClickListener(this);
        parentLayout.setTag(holder);

        return parentLayout;
    }

    @Override
    protected void bindGroupView(View view, int groupPosition, M_QType group) {
        QTypeHolder holder = (QTypeHolder) view.getTag();
        // Header views are recycled, so each bind sets visibility, drawable and click listener in
        // both branches. Otherwise a reused view would keep the previous group's arrow or popup.
        holder.mCreateBtn.setVisibility(group.isCreatable() ? View.VISIBLE : View.GONE);
        holder.mQTypeName.setText(group.getName());
        if (group.isFilterable()) {
            Drawable drawable = mActivity.getResources().getDrawable(R.mipmap.work_calendar_down);
            holder.mQTypeName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            holder.mQTypeName.setCompoundDrawablePadding(DisplayUtil.dip2px(4));
            holder.mQTypeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPopup(v);
                }
            });
        } else {
            holder.mQTypeName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.mQTypeName.setOnClickListener(null);
        }
    }

    private void showFilterPopup(View anchorView) {
        List<KeyValuePair> optionList = new ArrayList<>();
        // Each option key is the type code as a string. onMenuClick turns it back into an int for
        // the filter, and the label goes along as optionValue.
        optionList.add(new KeyValuePair(String.valueOf(QUESTION_TYPE_ALL), "全部题型"));
        optionList.add(new KeyValuePair("11", "单选题"));
        optionList.add(new KeyValuePair("12", "多选题"));
        optionList.add(new KeyValuePair("2", "判断题"));
        optionList.add(new KeyValuePair("3", "填空题"));
        optionList.add(new KeyValuePair("4", "主观题"));

        // The English question option is offered only when the fragment reports an English lesson.
        if(mFragment.isEnglish()){
        	optionList.add(new KeyValuePair(QUESTION_ENGLISH_TYPE, "英语题"));
        }
        
        XLMenuPopup.Builder builder = new XLMenuPopup.Builder(mActivity, anchorView);
        builder.setOptionList(optionList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String optionKey, String optionValue) {
                        int typeValue = ConvertUtil.toInt(optionKey);
                        // When no filter has been set, choosing an option does nothing.
                        if (mFilter != null) {
                            mFilter.doFilter(typeValue, optionValue);
                        }
                    }
                }).build().show();
    }

    public void setFilter(IAssignFilter filter) {
        this.mFilter = filter;
    }

    @Override
    protected View newChildView(Context context, int groupPosition, int childPosition, ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_assign_question, null);
        QuestionHolder holder = new QuestionHolder();
        holder.mRootView = convertView;
        holder.mPlayBtn = findViewById(convertView, R.id.play);
        holder.mQTypeName = findViewById(convertView, R.id.q_type);
        holder.mCheckBox = findViewById(convertView, R.id.checkbox);
        holder.mListenerCheckBox = findViewById(convertView,R.id.listener_checkbox);
        holder.mSpeakCheckBox = findViewById(convertView,R.id.speak_checkbox);
        holder.mChineseCheckBox=findViewById(convertView,R.id.chinese_to_english_checkbox);
        holder.mEnglishCheckBox=findViewById(convertView,R.id.english_to_chinese_checkbox);
        holder.mEditBtn = findViewById(convertView, R.id.edit);
        holder.mQuestionContent = findViewById(convertView, R.id.content);
        convertView.setTag(holder);

        // Play and edit clicks go to the holder itself, so QuestionHolder.onClick can tell which
        // row's question was hit.
        holder.mPlayBtn.setOnClickListener(holder);
        holder.mEditBtn.setOnClickListener(holder);

        return convertView;
    }

    @Override
    protected void bindChildView(View view, int groupPosition, final int childPosition,
                                 M_AssignHomeWorkQuestion question) {
        // A null child leaves the recycled view showing whatever it was last bound to.
        if (question == null) {
            return;
        }
        final QuestionHolder holder = (QuestionHolder) view.getTag();
        holder.question = question;

        List<String> list = holder.question.getTargetQueType();

        // The per-subtype layout is used only for type "5" questions with a non-empty target type
        // list. An English question without targets falls to the single-checkbox branch.
        if (QUESTION_ENGLISH_TYPE.equals(holder.question.getQueType()) && !CommonUtil.isEmpty(list)) {
            // Set of subtype codes the activity has recorded as chosen for this question. Each
            // subtype box is shown only if the question offers that subtype, and is ticked only if
            // the code is in this set.
            HashSet<String> stringHashSet = mActivity.selectQueId(question.getQueId());
            holder.mSpeakCheckBox.setVisibility(list.contains(ENGLISH_SPEAK_TYPE) ? View.VISIBLE : View.GONE);
            holder.mSpeakCheckBox.setChecked(stringHashSet.contains(ENGLISH_SPEAK_TYPE));
            holder.mListenerCheckBox.setVisibility(list.contains(ENGLISH_LISTENER_TYPE) ? View.VISIBLE : View.GONE);
            holder.mListenerCheckBox.setChecked(stringHashSet.contains(ENGLISH_LISTENER_TYPE));
            holder.mChineseCheckBox.setVisibility(list.contains(CHINESE_TO_ENGLISH)?View.VISIBLE:View.GONE);
            holder.mChineseCheckBox.setChecked(stringHashSet.contains(CHINESE_TO_ENGLISH));
            holder.mEnglishCheckBox.setVisibility(list.contains(ENGLISH_TO_CHINESE) ? View.VISIBLE : View.GONE);
            holder.mEnglishCheckBox.setChecked(stringHashSet.contains(ENGLISH_TO_CHINESE));
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mListenerCheckBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// By the time onClick runs, the CheckBox has already toggled itself, so
					// isChecked() is the state the user just chose. The box is then flipped back,
					// and checkBoxChange ends with notifyDataSetChanged.
					checkBoxChange(ENGLISH_LISTENER_TYPE, holder.mListenerCheckBox.isChecked(),holder.question);
					holder.mListenerCheckBox.setChecked(!holder.mListenerCheckBox.isChecked());
					mFragment.updateViews();
				}
			});
            holder.mSpeakCheckBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkBoxChange(ENGLISH_SPEAK_TYPE, holder.mSpeakCheckBox.isChecked(),holder.question);
					holder.mSpeakCheckBox.setChecked(!holder.mSpeakCheckBox.isChecked());
					mFragment.updateViews();
				}
			});
            
            holder.mChineseCheckBox.setOnClickListener(new View.OnClickListener() {
  				public void onClick(View v) {
  					checkBoxChange(CHINESE_TO_ENGLISH,holder.mChineseCheckBox.isChecked(),holder.question);
  					holder.mChineseCheckBox.setChecked(!holder.mChineseCheckBox.isChecked());
  					mFragment.updateViews();
  				}
  			});
            
            holder.mEnglishCheckBox.setOnClickListener(new View.OnClickListener() {
    				public void onClick(View v) {
    					checkBoxChange(ENGLISH_TO_CHINESE,holder.mEnglishCheckBox.isChecked(),holder.question);
    					holder.mEnglishCheckBox.setChecked(!holder.mEnglishCheckBox.isChecked());
    					mFragment.updateViews();
    				}
    			});
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mSpeakCheckBox.setVisibility(View.GONE);
            holder.mListenerCheckBox.setVisibility(View.GONE);
            holder.mEnglishCheckBox.setVisibility(View.GONE);
            holder.mChineseCheckBox.setVisibility(View.GONE);
        }

        // Row highlight and the main checkbox always follow the activity's selection record, not
        // the adapter's questions list.
        boolean selectQuestion = mActivity.isSelectQuestion(holder.question.getQueId());
        select(holder.mRootView, selectQuestion);
        switch (question.getQueType()) {
            case QUESTION_ENGLISH_TYPE:
                holder.mQTypeName.setText("英语题");
                break;
            default:
                holder.mQTypeName.setText(holder.question.getQueTypeName());
                break;
        }
        // The content view gets choice answers if the question has any, otherwise blank answers,
        // otherwise text only.
        String answerString = MagicImageHelper.replaceSpaceToBlank(holder.question.getQueContentWithAnswers());
        if (!CommonUtil.isEmpty(question.getAnswers())) {
            List<M_Question.AnswersEntity> answers = new ArrayList<>();
            // AnswersBean entries are copied field by field into M_Question.AnswersEntity, the
            // type bindData takes.
            for (AnswersBean answersBean : question.getAnswers()) {
                M_Question.AnswersEntity answersEntity = new M_Question.AnswersEntity();
                answersEntity.setAnswerContent(answersBean.answerContent);
                answersEntity.setAnswerId(answersBean.answerId);
                answersEntity.setIsCorrect(answersBean.isCorrect);
                answers.add(answersEntity);
            }
            holder.mQuestionContent.bindData(answerString, answers);
        } else if (!CommonUtil.isEmpty(question.getBlankAnswers())) {
            holder.mQuestionContent.bindData(answerString, question.getBlankAnswers());
        } else {
            holder.mQuestionContent.bindData(answerString);
        }
        // Whether editing is allowed is set per group, not per question.
        holder.mEditBtn.setVisibility(getGroup(groupPosition).isEditable() ? View.VISIBLE : View.GONE);
    }

	/**
	 * Updates the activity's subtype set for one question after a checkbox click. Example: with an
	 * empty set, ticking "51" calls addQuestion, then adds "51" to give {51}. Clearing "51" leaves
	 * {}, so removeQuestion is called. The set returned by selectQueId is changed in place.
	 */
	private void checkBoxChange(String type,boolean isChecked, M_AssignHomeWorkQuestion question) {
    	HashSet<String> stringHashSet = mActivity.selectQueId(question.getQueId());
        // The question is registered with the activity before its first subtype is recorded, so a
        // non-empty set always comes with an added question.
        if (isChecked && stringHashSet.isEmpty()) {
        	//选中了之前什么都没选中
        	mActivity.addQuestion(question);
        }
        
        if (isChecked && !stringHashSet.contains(type)) {
        	//选中当前
        	stringHashSet.add(type);
        }else if (!isChecked && stringHashSet.contains(type)) {
        	//取消选中当前
        	stringHashSet.remove(type);
        }
        
        // Once no subtype is left, the whole question is dropped from the activity's selection.
        if (stringHashSet.isEmpty() || stringHashSet.size() == 0 ) {
        	mActivity.removeQuestion(question.getQueId());
        }
        
		// Rebinding rows reads the activity state again, so every subtype box reflects the updated
		// set.
		notifyDataSetChanged();
	}
		

    @Override
    public void onClick(View v) {
        if (onCreateListener != null) {
            onCreateListener.onClick(v);
        }
    }

    private class QTypeHolder {
        TextView mCreateBtn, mQTypeName;
    }

    /**
     * Holds one child row's views and the question last bound to it; question is replaced on every
     * bind, so clicks act on the row's current question.
     */
    public class QuestionHolder implements View.OnClickListener {
        TextView mQTypeName;
        MagicImageTextView mQuestionContent;
        ImageButton mPlayBtn;
        public ImageButton mEditBtn;
        CheckBox mCheckBox,mListenerCheckBox,mSpeakCheckBox,mChineseCheckBox,mEnglishCheckBox;
        public View mRootView;
        public M_AssignHomeWorkQuestion question;


        @Override
        public void onClick(View v) {
            // Sets the shared media player to the question's tape URL and starts it. A question
            // without a tape file ignores the play click.
            if (v == mPlayBtn && question.getTapeFile() != null) {
                XLMediaPlayerHelper.getInstance().setMediaUrl(question.getTapeFile().getUrl());
                XLMediaPlayerHelper.getInstance().startMedia();
            } else if(v == mEditBtn) {
                if (questionListener != null) {
                    questionListener.onEditClick(this);
                }
            }else if (v == mListenerCheckBox) {
            	if (questionListener != null) {
            		questionListener.onListenerCheck(this);
            	}
            }else if (v == mSpeakCheckBox) {
            	if (questionListener != null) {
            		questionListener.onSpeakCheck(this);
            	}
            }
        }

    }

    /**
     * Callbacks for row actions, each given the row's holder so the receiver can reach its
     * question and views.
     */
    public interface QuestionListener {
        public abstract void onEditClick(QuestionHolder holder);
        public void onListenerCheck(QuestionHolder holder);
        public void onSpeakCheck(QuestionHolder holder);
    }

    /**
     * Re-points the selection at the question objects now held by the groups, matching by queId.
     * Example: if the selection held ids A and B and only A is still among the children, the list
     * ends up holding just the current object for A.
     */
    public void reSelect() {
        List<String> queIds = new ArrayList<>();
        for (M_AssignHomeWorkQuestion question : questions ) {
            queIds.add(question.getQueId());
        }
        // The old ids are copied out first, because the list is cleared before the groups are
        // searched.
        questions.clear();
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                // Each matching child is added once per occurrence, so a queId found in two groups
                // is added twice.
                if (queIds.contains(getChild(i,j).getQueId())) {
                    questions.add(getChild(i, j));
                }
            }
        }
    }
}
