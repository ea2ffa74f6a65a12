/*
 * Base result activity that sets the layout and status bar colour and binds the action bar,
 * history link, time text and loading indicator. Loading starts from bindDatas through requestApi,
 * and the indicator's retry calls requestApi again. Clicks are dispatched to abstract hooks that
 * subclasses supply. Every way of leaving (back image, quit button, system back) finishes with
 * RESULT_OK.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * 1. 自我诊断模块
 * 2. 家长布置模块
 */

abstract public class CoachResultV2Activity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Package-private so subclasses in this package use these views directly once initViews has
     * bound them.
     */
    XLActionbarLayout mXLActionbarLayout;
    TextView mTvGoRecord;

    TextView tvAnswerTime;

    LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Intent extra keys; PARAM_COACHRESULT carries the serialized param from starter to
     * initParams.
     */
    static final String PARAM_COACHRESULT = "param_coachresultparma";
    static final String PARAM_RESULT_TYPE = "param_result_type";
    static final String PARAM_PRACTISE_SELF = "param_practise_self";
    static final String PARAM_FROM_STU = "param_from_stu";


    static final int RESULT_TYPE_DIAGNOSE = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        setStatusBarColor(Color.parseColor("#FF0076e4"));
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
        mTvGoRecord = (TextView) bindViewWithClick(R.id.tv_coach_result_record);
        tvAnswerTime = (TextView) bindView(R.id.tv_answer_time);

        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_white_share, 0, 0, 0);
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        // Clicks on the share entry go to onClick, where subclasses handle title_right_text.
        mXLActionbarLayout.getTitleRightTextView().setOnClickListener(this);
        bindViewWithClick(R.id.title_left_image);

        View rightLayout = bindViewWithClick(R.id.title_right_text);
        UIUtils.trySetRippleBg(rightLayout);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.view_loadingindicator);
    }


    /**
     * Called by the loading indicator's retry and reuses the same request path as the first load.
     */
    @Override
    public void onErrorReLoadData() {
        requestApi();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        requestApi();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.title_left_image ||
                R.id.tv_bottom_btn_quit == id) {

            onFinishClick();

        } else if (v == mTvGoRecord) {
            goHistory();
        } else if (id == R.id.tv_bottom_btn_being_exercise) {
            onBeingExerciseClick();
        }
    }


    public abstract int getLayoutId();

    protected abstract void onBeingExerciseClick();

    protected abstract void requestApi();

    public abstract void goHistory();

    /**
     * Back goes through onFinishClick, so the caller gets RESULT_OK instead of the default
     * cancelled result.
     */
    @Override
    public void onBackPressed() {
        onFinishClick();
    }

    private void onFinishClick() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
