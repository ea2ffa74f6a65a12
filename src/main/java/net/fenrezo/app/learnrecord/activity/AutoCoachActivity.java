/*
 * Screen that lists training subjects in a self section and task subjects in a parent section,
 * loaded from LearnRecordApi with a LoadingIndicatorView tied to the scroll view. initViews binds
 * the views, draws once while both lists are still null so both sections start hidden, then calls
 * loadData, which requests the subject list and also starts the domain-url request. A successful
 * response stores both lists and redraws; a failure shows the error state, and onErrorReLoadData,
 * the indicator listener's callback, calls loadData again. Row views are reused across reloads,
 * and the title's right button opens a web page at the fetched url or a resource fallback.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReCoachSubjectList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachParent;
import net.fenrezo.app.learnrecord.view.ItemAutoCoachSelf;

public class AutoCoachActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Any result coming back with this request code reloads the list, whatever the result code.
     */
    public static final int COACH_REQUEST_CODE = 321;

    XLActionbarLayout mActionBarAutoCoach;
    LinearLayout mLlParentHomework;
    LinearLayout mLlSelfHomework;
    LoadingIndicatorView mIndicatorView;
    ScrollView mScrollView;
    TextView mParentLab;
    TextView mSelfLab;
    View mDividerLine;

    private List<ReCoachSubjectList.Task> mTaskList;
    private List<ReCoachSubjectList.Training> mTrainingList;
    /**
     * Filled by getDomainUrl; stays null if that request fails, and onClick then uses the string
     * resource.
     */
    private String mUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, AutoCoachActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_coach);
        setStatusBarColor(0xFF007BED);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mActionBarAutoCoach = (XLActionbarLayout) findViewById(R.id.action_bar_auto_coach);
        mLlParentHomework = (LinearLayout) findViewById(R.id.ll_parent_homework);
        mLlSelfHomework = (LinearLayout) findViewById(R.id.ll_self_homework);
        mIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        mScrollView = (ScrollView) findViewById(R.id.sv_coach_container);
        mParentLab = (TextView) findViewById(R.id.tv_parent_homework_lab);
        mSelfLab = (TextView) findViewById(R.id.tv_self_homework_lab);
        mDividerLine = findViewById(R.id.divider_line);

        mIndicatorView.readyForWork(this, mScrollView);
        mIndicatorView.setEmptyIcon(R.mipmap.icon_gray_book_right);
        mIndicatorView.setEmptyText("暂无可用科目");
        updateUI();
        loadData();
    }

    private void loadData() {
        mIndicatorView.loading();
        LearnRecordApi.ready
                .coachSubjectList()
                .request(new ReqCallBack<ReCoachSubjectList>() {
                    @Override
                    public void onReqSuccess(ReCoachSubjectList result) {
                        mIndicatorView.success();
                        mTaskList = result.getTaskList();
                        mTrainingList = result.getTrainingList();
                        // When both lists are empty, empty() is called after success() so the
                        // empty icon and text set in initViews are what shows.
                        if (CommonUtil.isEmpty(mTaskList) && CommonUtil.isEmpty(mTrainingList)) {
                            mIndicatorView.empty();
                        }
                        updateUI();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mIndicatorView.error();
                    }
                });
        // Runs on every load and retry, so mUrl is fetched again each time, separately from the
        // subject list request.
        getDomainUrl();

    }

    private void updateUI() {
        if (CommonUtil.isEmpty(mTrainingList)) {
            mSelfLab.setVisibility(View.GONE);
        } else {
            mSelfLab.setVisibility(View.VISIBLE);
        }
        addSelfHomework(mTrainingList);

        if (CommonUtil.isEmpty(mTaskList)) {
            mParentLab.setVisibility(View.GONE);
        } else {
            mParentLab.setVisibility(View.VISIBLE);
        }
        addParentHomework(mTaskList);
        // The divider between the two sections shows only when both lists have items.
        mDividerLine.setVisibility(CommonUtil.isEmpty(mTaskList) || CommonUtil.isEmpty(mTrainingList) ? View.GONE : View.VISIBLE);
    }

    private void addSelfHomework(List<ReCoachSubjectList.Training> trainingList) {

        int trainingListSize = CommonUtil.isEmpty(trainingList) ? 0 : trainingList.size();
        int childCount = mLlSelfHomework.getChildCount();
        // Rows are only ever added, never removed: with 3 trainings and 5 existing rows this is
        // -2, so the loop adds none, rows 0 to 2 are bound and shown and rows 3 and 4 are hidden.
        int childCountAdd = (trainingListSize - childCount);
        for (int i = 0; i < childCountAdd; i++) {
            mLlSelfHomework.addView(new ItemAutoCoachSelf(this));
        }

        for (int i = 0; i < mLlSelfHomework.getChildCount(); i++) {
            // The cast needs every child of the container, including any declared in the layout
            // file, to be an ItemAutoCoachSelf.
            ItemAutoCoachSelf itemAutoCoachSelf = (ItemAutoCoachSelf) mLlSelfHomework.getChildAt(i);
            if (i < trainingListSize) {
                itemAutoCoachSelf.bindData(trainingList.get(i));
                itemAutoCoachSelf.setVisibility(View.VISIBLE);
            } else {
                itemAutoCoachSelf.setVisibility(View.GONE);
            }
        }

    }

    private void addParentHomework(List<ReCoachSubjectList.Task> taskList) {
        int taskListSize = CommonUtil.isEmpty(taskList) ? 0 : taskList.size();
        int childCount = mLlParentHomework.getChildCount();
        // Same reuse scheme as addSelfHomework: a negative difference adds nothing, surplus rows
        // are hidden rather than removed, and an empty or null list hides every row.
        int childCountAdd = taskListSize - childCount;
        for (int i = 0; i < childCountAdd; i++) {
            mLlParentHomework.addView(new ItemAutoCoachParent(this));
        }

        for (int i = 0; i < mLlParentHomework.getChildCount(); i++) {
            // Every child here must be an ItemAutoCoachParent for this cast to succeed.
            ItemAutoCoachParent coachSelf = (ItemAutoCoachParent) mLlParentHomework.getChildAt(i);
            if (i < taskListSize) {
                coachSelf.bindData(taskList.get(i));
                coachSelf.setVisibility(View.VISIBLE);
            } else {
                coachSelf.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, but a view has one id, so at most one branch runs.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
        if (v.getId() == R.id.title_right_image) {
            // Falls back to the bundled url while the domain request has not answered, has failed,
            // or returned an empty url.
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = getResources().getString(R.string.smart_coach_url);
            }
            CommonWebViewActivity.start(this, mUrl, true);
        }
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COACH_REQUEST_CODE) {
            loadData();
        }
    }

    private void getDomainUrl() {
        ExtensionApi.ready
                .getDomainUrl("znfd")
                .request(new ReqCallBack<RE_DomainUrl>() {
                    @Override
                    public void onReqSuccess(RE_DomainUrl result) {
                        // Overwrites any earlier url; a null url here makes onClick use the
                        // resource fallback again.
                        mUrl = result.getUrl();
                    }

                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
    }
}
