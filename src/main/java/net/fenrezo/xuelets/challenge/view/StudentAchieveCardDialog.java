/*
 * Shows a card for one student. Name, school, score and avatar come straight from the given
 * ChallengeUserInfo, while the rank and featured achievement are requested from the server for the
 * given subject month. A LoadingIndicatorView shows loading, then success or an empty state over
 * the achievement views. Tapping the student info opens the user's detail route, tapping the
 * detail text opens the achievement list, and the close icon dismisses; every click also
 * dismisses. setUserInfo must run before any click, since the click handlers read mUserInfo.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeServerAchieve;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.model.ReShowAchieve;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

public class StudentAchieveCardDialog extends XLDialog implements View.OnClickListener, LoadingIndicatorView.IListener {

    ImageView mIvUserPhoto;
    LinearLayout mLlStudentInfo;
    LoadingIndicatorView mLoadingIndicatorView;
    TextView mIvUserName;
    TextView mIvUserSchool;
    TextView mTvTotalScore;
    TextView mTvRank;
    TextView mTvShowDetail;
    ImageView mIvShowAchieveIcon;
    TextView mTvAchieveTotalCount;
    TextView mTvAchieveContent;
    TextView mTvRankType;
    ImageView mIvDetailClose;
    private ChallengeUserInfo mUserInfo;
    private String subjectMonth;

    public StudentAchieveCardDialog(Context context) {
        super(context, R.style.dialog);
        // The content view must be set before initView, because findViewById searches it.
        setContentView(R.layout.dialog_student_achieve_card);
        initView();

    }

    private void initView() {
        mIvDetailClose = (ImageView) findViewById(R.id.iv_detail_close);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mIvUserName = (TextView) findViewById(R.id.iv_user_name);
        mIvUserSchool = (TextView) findViewById(R.id.iv_user_school);
        mLlStudentInfo = (LinearLayout) findViewById(R.id.ll_student_info);

        mTvTotalScore = (TextView) findViewById(R.id.tv_total_score);
        mTvRank = (TextView) findViewById(R.id.tv_rank);

        mIvShowAchieveIcon = (ImageView) findViewById(R.id.iv_show_achieve_icon);
        mTvShowDetail = (TextView) findViewById(R.id.tv_show_detail);
        mTvShowDetail.setOnClickListener(this);

        mTvAchieveTotalCount = (TextView) findViewById(R.id.tv_achieve_total_count);
        mTvAchieveContent = (TextView) findViewById(R.id.tv_achieve_content);
        mTvRankType = (TextView) findViewById(R.id.tv_rank_type);
        mLoadingIndicatorView = (LoadingIndicatorView) findViewById(R.id.loading_indicator_view);
        // Registers this dialog as the indicator's listener and hands it the detail text and the
        // three achievement views.
        mLoadingIndicatorView.readyForWork(this, mTvShowDetail, mTvAchieveTotalCount, mTvAchieveContent, mIvShowAchieveIcon);
        mIvDetailClose.setOnClickListener(this);
        mLlStudentInfo.setOnClickListener(this);

    }

    /**
     * Each call updates the fixed fields and fires a new achievement request; subjectMonth is
     * passed to the API unchanged.
     */
    public void setUserInfo(ChallengeUserInfo userInfo, String subjectMonth) {
        mUserInfo = userInfo;
        this.subjectMonth = subjectMonth;
        updateUI();
    }

    private void updateUI() {
        mIvUserName.setText(mUserInfo.getStudentName());

        mTvTotalScore.setText(mUserInfo.getScore() + "");
        mIvUserSchool.setText(mUserInfo.getSchoolName());
        ImageManager.bindImage(getContext(), mIvUserPhoto, mUserInfo.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        // Cleared so a previous student's rank does not show while the request runs; it stays
        // blank if the request fails.
        mTvRank.setText("");
        mLoadingIndicatorView.loading();
        ChallengeApi.ready.getShowAchieve(mUserInfo.getId(), subjectMonth)
                .request(new ReqCallBack<ReShowAchieve>() {
                    @Override
                    public void onReqSuccess(ReShowAchieve result) {
                        // An achievement is shown only when one exists and has a non-empty
                        // summary; otherwise the empty state shows with the "no achievements yet"
                        // text.
                        if (result.getAchieve() != null && !TextUtils.isEmpty(result.getAchieve().getSummary())) {
                            ChallengeServerAchieve serverAchieve = result.getAchieve();
                            mIvShowAchieveIcon.setVisibility(View.VISIBLE);
                            ImageManager.bindImage(getContext(), mIvShowAchieveIcon, serverAchieve.getBigIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
                            mTvAchieveContent.setText(serverAchieve.getSummary());
                            mTvAchieveContent.setVisibility(View.VISIBLE);
                            // The label text reads "total achievements: N", using the count from
                            // the response.
                            mTvAchieveTotalCount.setText(String.format("总成就数: %d", result.getAchievedCount()));
                            mTvAchieveTotalCount.setVisibility(View.VISIBLE);
                            mLoadingIndicatorView.success();
                        } else {
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_none_achieve);
                            mLoadingIndicatorView.setEmptyText("还没有成就");
                            mLoadingIndicatorView.empty();
                        }
                        // The rank is filled from a successful response in both branches,
                        // including the empty one.
                        mTvRank.setText(String.valueOf(result.getRank()));
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicatorView.setEmptyIcon(R.mipmap.icon_none_achieve);
                        // The server's error message becomes the empty-state text, and the rank
                        // stays blank.
                        mLoadingIndicatorView.setEmptyText(errorMsg);
                        mLoadingIndicatorView.empty();
                    }
                });
    }

    /**
     * No reload is done here, so a failed request is not retried from the indicator.
     */
    @Override
    public void onErrorReLoadData() {

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The else branch handles the detail text, the only other view this
        // class gives this listener.
        if (view.getId() == R.id.iv_detail_close) {
            dismiss();
        } else if (view.getId() == R.id.ll_student_info) {
            HashMap<String, String> params = new HashMap<>(1);
            params.put("PARAM_SPACE_USER_ID", mUserInfo.getId());
            // Passes the student's id under the key the user-detail route reads.
            XLRouteHelper.want("space/userDetail", params).by(getContext()).go();
            dismiss();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            // The route receives id, name, icon URL and school so the list can show who it belongs
            // to.
            params.put("PARAM_USER_ID", mUserInfo.getId());
            params.put("PARAM_USER_NAME", mUserInfo.getStudentName());
            params.put("PARAM_USER_ICON_URL", mUserInfo.getStudentIcon());
            params.put("PARAM_USER_SCHOOL_NAME", mUserInfo.getSchoolName());
            XLRouteHelper.want("user/achieveList", params).by(view.getContext()).go();
            dismiss();
        }
    }


}
