/*
 * Hosts a step-by-step question screen. onCreate sets a fixed layout and status bar color.
 * initViews binds the loading indicator, content frame, wave view, next-step button and action
 * bar, then passes a new SmartQuestionManager to the subclass through bindViewManager before
 * starting an async lookup of a help page URL. Tapping the action bar's right image opens that URL
 * in a web view, falling back to a string resource when the lookup has not filled it.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.ExtensionApi;
import net.fenrezo.android.extension.model.RE_DomainUrl;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

public abstract class QuestionStepBaseActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected FrameLayout mFrameLayoutContent;
    protected MultiWaveView mMultiWaveView;
    protected TextView mTvNextStep;
    protected SmartQuestionManager mViewManager;
    protected XLActionbarLayout mXLActionbarLayout;
    /**
     * Help page URL. It is null until getDomainUrl succeeds or a click fills it from the string
     * resource.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_smart_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color007bed));
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.load_smartQuestion);
        mFrameLayoutContent = bindView(R.id.fl_smartContent);
        mMultiWaveView = bindView(R.id.waveView_smart);
        mTvNextStep = (TextView) bindViewWithClick(R.id.tv_smart_next);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.smart_action_bar);
        // The indicator is given the content frame and the next-step button, so its loading states
        // can act on them.
        mLoadingIndicatorView.readyForWork(this, mFrameLayoutContent, mTvNextStep);
        // Created before bindViewManager so the subclass receives a non-null manager.
        mViewManager = new SmartQuestionManager();
        bindViewManager();
        getDomainUrl();
    }

    /**
     * Called once from initViews after every view is bound; subclasses attach their question
     * content to mViewManager here.
     */
    protected abstract void bindViewManager();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_image) {
            // Covers a pending lookup, a failed lookup and an empty URL returned by the server.
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = getResources().getString(R.string.smart_coach_url);
            }
            CommonWebViewActivity.start(this, mUrl, true);
        }
    }

    protected void getDomainUrl() {
        ExtensionApi.ready.getDomainUrl("znfd").requestV2(this, new ReqCallBackV2<RE_DomainUrl>() {
            @Override
            public void onReqSuccess(RE_DomainUrl result) {
                mUrl = result.getUrl();
            }

            // A failed lookup leaves mUrl unchanged, so a later click uses the resource URL.
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {

            }
        });
    }

}
