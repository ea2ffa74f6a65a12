/*
 * Shows the questions already chosen for an assignment, lets the user remove them, and writes the
 * choice back when the user confirms. The assignment parameters do not travel in the intent: they
 * are read from, and saved back to, AssignWorkHelper's temporary store under the key passed to
 * show(). A queType of "6" selects the discussion question list instead of the regular one. On
 * confirm the edited list and map go back into the parameters, which are saved under the same key
 * before RESULT_OK is returned.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionSelectAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

public class SelectedQuestionActivity extends XLBaseActivity {

    /**
     * Request code used by show(); callers compare it in their onActivityResult.
     */
    public static final int SELECT_QUESTION = 10;
    private RecyclerView mRecyclerView;
    private XLActionbarLayout mXLActionbarLayout;
    private QuestionSelectAdapter mQuestionSelectAdapter;
    /**
     * The same map object as mAssignWorkParam.mSelectMap, keyed by question id, so removals change
     * the parameters' map right away.
     */
    private HashMap<String, HashSet<String>> mHashMap;
    public AssignWorkParam mAssignWorkParam;

    /**
     * Holds a copy of the selected list, so removals reach the parameters only when
     * title_right_text writes this list back.
     */
    public ArrayList<M_HomeWorkSimplifyQuestion> mQuestions = new ArrayList<>();
    private String mTempKey;

    private LoadingIndicatorView mLoadingIndicatorView;
    private boolean isDiscuss;


    public static void show(Activity activity, String key) {
        Intent intent = new Intent(activity, SelectedQuestionActivity.class);
        intent.putExtra("KEY_WORK_PARAM", key);
        activity.startActivityForResult(intent, SELECT_QUESTION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_selected_question);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    protected void initParams() {
        mTempKey = getIntent().getStringExtra("KEY_WORK_PARAM");
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mTempKey);

        isDiscuss = CommonUtil.equals(mAssignWorkParam.queType, "6");

    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_selected_question);
        mXLActionbarLayout.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color1567f0));
        mRecyclerView = bindView(R.id.rv_selected_question);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLoadingIndicatorView = bindView(R.id.load_selected_question);
        mLoadingIndicatorView.readyForWork(null, mRecyclerView);

        // The adapter holds this list object, so adding to it later and calling
        // notifyDataSetChanged is enough to fill it.
        mQuestionSelectAdapter = new QuestionSelectAdapter(mQuestions);
        mRecyclerView.setAdapter(mQuestionSelectAdapter);

        if (isDiscuss) {
            mQuestions.addAll(mAssignWorkParam.mSelectDiscussQuestions);
        } else {
            mQuestions.addAll(mAssignWorkParam.mSelectQuestions);
        }
        mHashMap = mAssignWorkParam.mSelectMap;

        setTittle();
        mQuestionSelectAdapter.notifyDataSetChanged();
    }

    private void setTittle() {
        // The count comes from AssignWorkHelper using both the list and the map; zero also shows
        // the empty state.
        int count = AssignWorkHelper.getQuestionCount(mQuestions, mAssignWorkParam.mSelectMap);
        if (count == 0) {
            mXLActionbarLayout.setTitle("尚未选题");
            mLoadingIndicatorView.empty();
        } else
            mXLActionbarLayout.setTitle(String.format("添加%d题到作业", count));
    }

    /**
     * Removes the question from the list and, by queId, from the shared map, then refreshes the
     * title and the list.
     */
    public void remove(M_HomeWorkSimplifyQuestion question) {
        mQuestions.remove(question);
        mHashMap.remove(question.queId);
        setTittle();
        mQuestionSelectAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the parameters as they stand. Map removals are already in them, but list removals
        // are copied only on confirm.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Leaving by the back arrow sets no result and does not write the edited list back.
        if (clickId == R.id.title_left_image) {
            finish();
        }

        if (clickId == R.id.title_right_text) {
            if (isDiscuss) {
                mAssignWorkParam.mSelectDiscussQuestions = mQuestions;
            } else {
                mAssignWorkParam.mSelectQuestions = mQuestions;
            }
            mAssignWorkParam.mSelectMap = mHashMap;
            AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
            setResult(RESULT_OK);
            finish();
        }
    }

}
