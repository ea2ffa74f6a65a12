/*
 * Adapts the shared assign-homework screen to supplementary-book homework. The work-mode selector
 * is hidden, the selection title gets an icon and opens an explanatory popup when tapped, question
 * picking goes to SelectJiaoFuQuestionsActivity, and the reported work type is 14. The right title
 * button is enabled only while at least one class and at least one question are selected. The
 * assign action checks both conditions again, shows a toast for the first one that fails, and only
 * then calls assignHomeWork.
 */
package net.fenrezo.xuelets.jiaofuwork.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.AssignHomeworkFragment;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.jiaofuwork.activity.SelectJiaoFuQuestionsActivity;

public class JiaoFuWorkFragment extends AssignHomeworkFragment {

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindView(R.id.work_mode_select).setVisibility(View.GONE);

        TextView assign_select_title = (TextView) bindViewWithClick(R.id.assign_select_title);
        // The icon goes in the third (right) slot, and the title is registered for clicks so that
        // onClick can show the tip.
        assign_select_title.setCompoundDrawablesWithIntrinsicBounds(0
                , 0 , R.mipmap.ic_assign_answer_mode , 0);
    }


    @Override
    public void refreshTitleRight() {
        // The flag is cleared first so that it depends only on the current selection before
        // refreshRightTittle redraws the button.
        activity.isEnable = false;

        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))
                && AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            activity.isEnable = true;
        }

        activity.refreshRightTittle(3);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only the title click is added here.
        super.onClick(v);
        if (v.getId() == R.id.assign_select_title){
            showSelectTitleTip();
        }
    }

    //教辅特有
    private void showSelectTitleTip() {
        new XLAlertPopup.Builder(getContext(), rootView)
                .setTitle("教辅作业")
                .setContent("您需要设置教材对应的配套教辅，设置完成后根据实际情况选择教辅布置教辅作业")
                .setPositiveText("我知道了")
                .build()
                .show();
    }

    @Override
    protected void toSelectQues(){
        saveAssignParam();
        SelectJiaoFuQuestionsActivity.start(this, mKeyWorkParam, 4);
    }


    @Override
    protected void onAssignHomeWorkClick() {
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), demand);

        // The class check runs before the question check, so with neither selected only the class
        // toast appears.
        if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))) {
            showToast("请选择班级");
            return;
        }

        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) <= 0) {
            showToast("请添加题目");
            return;
        }


        assignHomeWork();
    }

    @Override
    protected int getWorkType() {
        //教辅作业类型
        return 14;
    }
}
