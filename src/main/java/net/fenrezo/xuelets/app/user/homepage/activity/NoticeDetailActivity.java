/*
 * Shows one notice fetched by id. The static start method puts the id into the intent, initParams
 * reads it back, initViews binds the views and hands the main area to a loading indicator, and
 * bindDatas triggers the fetch. A successful reply fills the title layout, the content and, when
 * allowed, a class-name row, and it keeps the DTO for the class-name click. A failure puts the
 * indicator into its error state, and that state's reload repeats the same fetch.
 */
package net.fenrezo.xuelets.app.user.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeDetail;
import net.fenrezo.xuelets.app.user.homepage.view.NoticeTitleLayout;
import net.fenrezo.xuelets.app.user.util.Api;

public class NoticeDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra key for the notice id; start writes it and initParams reads it, so both sides
     * must use this constant.
     */
    public static final String PARAM_NOTICE_ID = "PARAM_NOTICE_ID";

    private String mNoticeId;
    private LoadingIndicatorView mLoadingIndicatorView;

    private NoticeTitleLayout mNoticeTitleLayout;
    private TextView mTvContent;
    private LinearLayout mLlClass;
    private TextView mTvClass;
    /**
     * Holds the last successful reply and stays null until onReqSuccess runs; the class-name click
     * reads its list.
     */
    private NoticeDetailDTO mDetailDTO;

    /**
     * If noticeId is null, initParams reads null back and fetchData sends that null in the
     * request.
     */
    public static void start(Context from, String noticeId) {
        Intent intent = new Intent(from, NoticeDetailActivity.class);
        intent.putExtra(PARAM_NOTICE_ID, noticeId);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.us_activity_notice_detail);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        mNoticeId = getIntent().getStringExtra(PARAM_NOTICE_ID);
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.liv_notice_detail);
        mTvContent = bindView(R.id.tv_notice_content);
        mTvClass = bindViewWithClick(R.id.tv_notice_class);
        mLlClass = bindView(R.id.ll_notice_class);
        mNoticeTitleLayout = (NoticeTitleLayout) bindView(R.id.fl_noticeDetail_title);
        bindViewWithClick(R.id.iv_notice_detail_close);
        UIUtils.trySetRippleBg(bindView(R.id.iv_notice_detail_close));
        // Registers this activity as the listener, so the reload from an error state reaches
        // onErrorReLoadData, and gives the indicator the main layout as the view it manages.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_notice_detail_main));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        // Every request, including a reload after an error, first puts the indicator back into
        // loading.
        mLoadingIndicatorView.loading();
        Api.ready.getIndexNoticeDetail(mNoticeId)
                .requestV2(this, new ReqCallBackV2<RE_IndexNoticeDetail>() {
                    @Override
                    public void onReqSuccess(RE_IndexNoticeDetail result) {
                        mLoadingIndicatorView.success();
                        // The wrapper is used directly, so a success reply is expected to carry
                        // it.
                        mDetailDTO = result.wrapper;
                        mNoticeTitleLayout.bindData(mDetailDTO.noticeLevel, mDetailDTO.getCategoryAndTitle());
                        mTvContent.setText(mDetailDTO.noticeContent);
                        // The class row shows only for a non-empty class list and a non-student
                        // login. Otherwise it is set to GONE so it takes no space.
                        if (mDetailDTO.canShowClassName()) {
                            mLlClass.setVisibility(View.VISIBLE);
                            mTvClass.setText(mDetailDTO.getClassNameShortStr());
                            HomePageUtil.setNoticeClassTextView(mTvClass, mDetailDTO.classNameList);
                        } else {
                            mLlClass.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs right after super.finish, so the fade pair replaces the default exit transition on
        // every finish, including the close button.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_notice_class) {
            // Depends on mDetailDTO from a successful load; the dialog is anchored to the tapped
            // class text.
            HomePageUtil.showNoticeClassNameDialog(this, v, mDetailDTO.classNameList);
        } else if (v.getId() == R.id.iv_notice_detail_close) {
            finish();
        }
    }
}
