/*
 * Shows one ChallengeUserInfo as a shareable card with school, name, avatar, achievement image,
 * score, monthly count and rank. show() passes the info as a serializable extra, and initParams
 * reads it back. initViews binds the views and fades the card in, then bindDatas fills them, with
 * bindCount switching between class and student layouts. Sharing captures the card container. The
 * close button or a RESULT_OK for the share request finishes the screen with a fade.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.ChallengeUserInfo;
import net.fenrezo.xuelets.challenge.util.CircleCaptureShareHelper;

public class ChallengeShareUserInfoActivity extends XLBaseActivity {
    private static final String PARAM_USER_INFO = "PARAM_USER_INFO";

    private ChallengeUserInfo mChallengeUserInfo;

    private TextView mTvSchoolName;
    private TextView mTvUserName;
    private ImageView mIvHeader;
    private ImageView mIvSubject;
    private ImageView mIvClose;
    private VerticalTitleTextView mVtScore;
    private VerticalTitleTextView mVtCount;
    private VerticalTitleTextView mVtRank;
    private Button mBtShare;
    private TextView mTvTag;

    private RelativeLayout mRlShare;

    /**
     * The info is passed as a Serializable extra under PARAM_USER_INFO and read back with
     * getSerializableExtra in initParams.
     */
    public static void show(Activity context, ChallengeUserInfo userInfo) {
        Intent intent = new Intent(context, ChallengeShareUserInfoActivity.class);
        intent.putExtra(PARAM_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_challenge_share_user_info);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mChallengeUserInfo = (ChallengeUserInfo) getIntent().getSerializableExtra(PARAM_USER_INFO);
    }

    @Override
    protected void initViews() {
        mTvTag = bindView(R.id.tv_challengeShare_subject);
        mTvUserName = bindView(R.id.tv_challengeShare_name);
        mTvSchoolName = bindView(R.id.tv_challengeShare_school);
        mIvHeader = bindView(R.id.iv_challengeShare_header);
        mIvSubject = bindView(R.id.iv_challengeShare_subject);
        mIvClose = bindViewWithClick(R.id.iv_challengeShare_close);
        UIUtils.trySetRippleBg(mIvClose);
        mVtScore = bindView(R.id.ll_challengeShare_scores);
        mVtCount = bindView(R.id.ll_challengeShare_count);
        mVtRank = bindView(R.id.ll_challengeShare_rank);
        mBtShare = bindViewWithClick(R.id.bt_challengeShare);
        mRlShare = bindView(R.id.rl_challengeShare_container);

        // Fades the container from alpha 0 to 1 over 600 ms.
        AnimUtil.generateAlphaAnimator(findViewById(R.id.fr_challengeShare_container), 600L, 0f, 1f).start();
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // A missing extra leaves every view as the layout defines it.
        if (mChallengeUserInfo == null) {
            return;
        }
        mTvTag.setText(mChallengeUserInfo.getSubjectTime());

        String schoolName = mChallengeUserInfo.getSchoolName();
        // Falls back to the logged-in user's school name when the info has none.
        String displaySchool = TextUtils.isEmpty(schoolName) ? LoginManager.getInstance().getSchoolName()
                : schoolName;
        mTvSchoolName.setText(displaySchool);

        // The avatar loads asynchronously; on failure the header image is left unchanged.
        ImageManager.loadDrawable(this, mChallengeUserInfo.getStudentIcon(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap loadedImage) {
                mIvHeader.setImageBitmap(loadedImage);
            }

            @Override
            public void onFail() {

            }
        });

        // An empty achievement url hides the image instead of loading it.
        if (TextUtils.isEmpty(mChallengeUserInfo.getUserAchieve())) {
            mIvSubject.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(mIvSubject, mChallengeUserInfo.getUserAchieve());
        }

        bindCount(mChallengeUserInfo.isClassType);

    }

    /**
     * In class mode every label gets the class prefix, the count view is INVISIBLE so its space is
     * kept, the name shows the class name, and the score view is aligned to the parent's left
     * edge.
     */
    private void bindCount(boolean isClassType) {
        String prefix = "";
        if (isClassType) {
            prefix = "班级";

            mVtCount.setVisibility(View.INVISIBLE);
            mTvUserName.setText(mChallengeUserInfo.getClassName());

            ((RelativeLayout.LayoutParams) mVtScore.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        } else {
            mVtCount.setVisibility(View.VISIBLE);

            // A count of zero or less is shown as "-".
            mVtCount.setText("月挑战次数", mChallengeUserInfo.getMouthCount() <= 0 ? "-"
                    : mChallengeUserInfo.getMouthCount() + "");

            mTvUserName.setText(mChallengeUserInfo.getStudentName());
        }

        // Example: a score of 0 shows "-", and 120 shows "120".
        mVtScore.setText(prefix + "积分", mChallengeUserInfo.getScore() <= 0 ? "-"
                : mChallengeUserInfo.getScore() + "");


        // Rank 0 or less shows "-", above 9999 shows the HtmlUtil.addPlus form of "9999" (so 12345
        // is capped), and otherwise the number itself, all passed through Html.fromHtml.
        mVtRank.setText(prefix + mChallengeUserInfo.getRankTittle(),
                Html.fromHtml(mChallengeUserInfo.getRank() <= 0 ? "-"
                        : mChallengeUserInfo.getRank() > 9999 ? HtmlUtil.addPlus("9999") : mChallengeUserInfo.getRank() + ""));


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int i = v.getId();
        if (i == R.id.iv_challengeShare_close) {
            finish();
        } else if (i == R.id.bt_challengeShare) {
            // Shares a capture of mRlShare, the card container, not the whole screen.
            CircleCaptureShareHelper.shareViewToCircle(ChallengeShareUserInfoActivity.this, mRlShare);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for the share request closes this screen as well.
        if (requestCode == CircleCaptureShareHelper.REQUEST_CODE
                && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the exit transition with the alpha fade animations.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }
}
