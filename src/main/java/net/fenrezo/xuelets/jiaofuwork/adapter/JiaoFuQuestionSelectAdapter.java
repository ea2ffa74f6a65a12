/*
 * Binds homework questions into question row views, choosing the English layout for question type
 * "5" and the common layout for every other type. The setters only store their values in fields,
 * and convert pushes all of them into the row view on each bind, so a change shows only on rows
 * bound after it.
 */
package net.fenrezo.xuelets.jiaofuwork.adapter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;
import net.fenrezo.xuelets.homework.view.assign.EnglishQuestionView;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

public class JiaoFuQuestionSelectAdapter extends XLBaseAdapter<M_AssignHomeWorkQuestion, XLBaseViewHolder> {
    private static final int TYPE_ENGLISH = 1;
    private static final int TYPE_NORMAL = 2;

    private IQuestionOperationListener mListener;
    private String mBankType;
    private boolean mIsShowSelect;
    /**
     * Both default to true in the constructor; the other settings stay null or false until set.
     */
    private boolean mIsCanOperate;

    private String mLessonId;
    /**
     * Applied only when the row view is an EnglishQuestionView; other rows ignore it.
     */
    private boolean mDisableUserClick;

    public JiaoFuQuestionSelectAdapter() {
        super();
        mIsShowSelect = true;
        mIsCanOperate = true;

        registerMultiItem(TYPE_NORMAL, R.layout.item_homework_question);
        registerMultiItem(TYPE_ENGLISH, R.layout.item_homework_english_question);
    }

    public void setBankType(String bankType) {
        mBankType = bankType;
    }

    public void setCanOperate(boolean canOperate) {
        mIsCanOperate = canOperate;
    }

    public void setListener(IQuestionOperationListener listener) {
        mListener = listener;
    }

    public void setShowSelect(boolean showSelect) {
        mIsShowSelect = showSelect;
    }

    public void setDisableUserClick(boolean disableUserClick) {
        mDisableUserClick = disableUserClick;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    @Override
    protected int getItemType(M_AssignHomeWorkQuestion mAssignHomeWorkQuestion) {
        // Type "5" is the code that JiaoFuHelper.getQuestionTypeList labels as English questions.
        if (CommonUtil.equals(mAssignHomeWorkQuestion.getQueType(), "5")) {
            return TYPE_ENGLISH;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_AssignHomeWorkQuestion item) {

        // Both registered layouts must inflate to a CommonQuestionView, otherwise this cast throws
        // ClassCastException.
        CommonQuestionView itemView = (CommonQuestionView) holder.itemView;

        itemView.setLessonId(mLessonId);

        if (itemView instanceof EnglishQuestionView) {
            ((EnglishQuestionView) itemView).setDisableCheckEnglish(mDisableUserClick);
        }

        itemView.setQuestionChooseListener(mListener);

        itemView.showSelect(mIsShowSelect);

        // Data is bound last, after the lesson id, listener and selection visibility have been set
        // on the view.
        itemView.bindData(item, mBankType, mIsCanOperate);

    }
}
