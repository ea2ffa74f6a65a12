/*
 * Base for question-editing fragments: on creation it takes the question and the new-or-edit flag
 * from the host activity when it implements ICreateHomeWork, otherwise mIsNew stays true and both
 * references stay null. Subclasses supply validation and question building.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.homework.interfaces.ICreateHomeWork;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;

public abstract class CreateHomeWorkFragment extends XLBaseFragment {

    protected ICreateHomeWork mICreateHomeWork;
    protected M_CreateHomeWorkQuestion mQuestion;
    protected boolean mIsNew;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        mIsNew = true;
        if (activity instanceof ICreateHomeWork) {
            mICreateHomeWork = (ICreateHomeWork) activity;
            mQuestion = mICreateHomeWork.getQuestion();
            mIsNew = mICreateHomeWork.isCreateWork();
        }
    }

    public abstract M_CreateHomeWorkQuestion generateQuestion();

    /**
     * Fragments without resources keep this; the fill-text fragment overrides it.
     */
    public boolean isNeedToUploadResource() {
        return false;
    }

    public abstract boolean isFill();


    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }
}
