/*
 * Fills a one-off share card with the user's endless-mode season result, turns it into an image
 * and closes itself. start packs the user's info and the resource parameter into the intent.
 * initParams unpacks them and builds the season title. initViews binds the card and its
 * background, and bindDatas fills the card and schedules the capture. The screen is meant to flash
 * briefly: about half a second after the data is bound, the card container is handed to
 * EndlessImageShareHelper and the activity finishes.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.util.EndlessImageShareHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class EndlessContinentShareActivity extends XLBaseActivity {

    private static final String PARAM_MY_INFO = "PARAM_MY_INFO";
    private static final String PARAM_KEY = "PARAM_SEASON_ID_KEY";
    private String mSeasonStr;
    private TextView mTvDegree;
    private VerticalTitleTextView mTvTime, mTvTotalRank, mTvClassRank;
    private ImageView mIvBadge;
    private LinearLayout mLlContainer;
    private EndlessResourceHelper mEndlessResourceHelper;
    private RE_MyEndLessInfo.MyEndLessInfo mMyInfo;

    /**
     * myInfo may be null; the card then shows placeholder values. Both extras travel as
     * Serializable, which is how initParams reads them back.
     */
    public static void start(Context context, RE_MyEndLessInfo.MyEndLessInfo myInfo, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, EndlessContinentShareActivity.class);
        intent.putExtra(PARAM_MY_INFO, myInfo);
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_endless_continent_share);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mMyInfo = (RE_MyEndLessInfo.MyEndLessInfo) intent.getSerializableExtra(PARAM_MY_INFO);
            EndlessContinentActivityParam param = (EndlessContinentActivityParam) intent.getSerializableExtra(PARAM_KEY);
            mEndlessResourceHelper = new EndlessResourceHelper(param);

            // A season string from the user's info wins, prefixed with a fixed label, so a
            // seasonStr of "S3" gives that label followed by "S3". Otherwise the resource helper
            // supplies the challenge text.
            if (mMyInfo != null && !TextUtils.isEmpty(mMyInfo.seasonStr)) {
                mSeasonStr = "无尽大陆" + mMyInfo.seasonStr;
            } else {
                mSeasonStr = mEndlessResourceHelper.getChallengeText();
            }
        }
    }

    @Override
    protected void initViews() {
        // This uses mSeasonStr and mEndlessResourceHelper, so it relies on initParams having run
        // first with a non-null intent.
        TextView tvSeason = bindView(R.id.tv_rankList_season);
        tvSeason.setText(mSeasonStr);
        mTvDegree = bindView(R.id.tv_rankList_degree);
        mTvTime = bindView(R.id.ll_ranList_time);
        mTvTotalRank = bindView(R.id.ll_ranList_totalRank);
        mTvClassRank = bindView(R.id.ll_ranList_classRank);
        mIvBadge = bindView(R.id.iv_ranList_badge);
        mLlContainer = bindView(R.id.ll_ranList_container);
        mEndlessResourceHelper.bindBackgroundImage(mLlContainer);
    }

    @Override
    public void bindDatas() {
        bindMyInfo(mMyInfo);
    }

    /**
     * Numeric fields are shown through String.valueOf, so a degree of 12 appears as "12".
     */
    private void bindMyInfo(RE_MyEndLessInfo.MyEndLessInfo myInfo) {
        if (myInfo != null) {
            mTvDegree.setText(String.valueOf(myInfo.degree));
            mTvTime.setTitleText(String.valueOf(myInfo.useTime));
            mTvTotalRank.setTitleText(String.valueOf(myInfo.nationalRank));
            mTvClassRank.setTitleText(String.valueOf(myInfo.gradeRank));
            mTvClassRank.setBottomText(myInfo.stuGradeName + "排名");
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(myInfo.colorLevel));
        } else {
            mTvDegree.setText("0");
            mTvTime.setTitleText("-");
            mTvTotalRank.setTitleText("-");
            mTvClassRank.setTitleText("-");
            mTvClassRank.setBottomText("年级排名");
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(0));
        }

        // wait for layout to finish before capturing and uploading the share image
        mLlContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                EndlessImageShareHelper.uploadImage(EndlessContinentShareActivity.this, mLlContainer);
                // Finishing straight after handing over the container means this screen exists
                // only to produce the shared image.
                finish();
            }
        }, 500);
    }
}
