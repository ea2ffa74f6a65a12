/*
 * Shows one student's smart-homework statistics row and lets the viewer like or unlike that
 * student's best challenge. bindData stores the DTO in mStatisticsDTO and fills the avatar, name
 * and class. Status 0 then shows dashes with the like widget hidden; any other status shows the
 * level, best time, capped challenge count and a live like widget. A tap on the widget reaches
 * praiseOrUnPraise, which sends praise or unPraise for the best challenge id and mWorkId, then
 * updates the DTO or rolls the widget back when the reply arrives.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.SmartWorkStatisticsDTO;
import net.fenrezo.xuelets.homework.util.Api;

public class SmartHomeworkInfoView extends FrameLayout {
    private LikeTextView mLikeTextView;
    ImageView mIvClassDetailHeader;
    TextView mTvClassDetailName;
    TextView mTvClassDetailLevel;
    TextView mTvClassDetailClassName;
    TextView mTvClassDetailCompleteTime;
    TextView mTvClassDetailChallengeTimes;
    /**
     * The DTO the row currently shows, replaced on each bindData; the like listener reads it, and
     * the failure callbacks compare against it.
     */
    private SmartWorkStatisticsDTO mStatisticsDTO;
    /**
     * Sent with every praise and unPraise request, so setWorkId has to be called before the first
     * like tap.
     */
    private String mWorkId;
    /**
     * Built once in init and reused for every avatar: a rounded placeholder for loading and error,
     * with corners rounded by 4dp converted to pixels.
     */
    private ImageOption mImageOption;

    public void setWorkId(String mWorkId) {
        this.mWorkId = mWorkId;
    }

    public SmartHomeworkInfoView(Context context) {
        super(context);
        init();
    }

    public SmartHomeworkInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartHomeworkInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hw_class_smart_work_info, this);
        mIvClassDetailHeader = (ImageView) findViewById(R.id.iv_class_detail_header);
        mTvClassDetailName = (TextView) findViewById(R.id.tv_class_detail_name);
        mTvClassDetailLevel = (TextView) findViewById(R.id.tv_class_detail_level);
        mTvClassDetailClassName = (TextView) findViewById(R.id.tv_class_detail_class_name);
        mTvClassDetailCompleteTime = (TextView) findViewById(R.id.tv_class_detail_complete_time);
        mTvClassDetailChallengeTimes = (TextView) findViewById(R.id.tv_class_detail_challenge_times);
        mLikeTextView = (LikeTextView) findViewById(R.id.like_smartWork);
        mLikeTextView.setMax(99);

        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.drawable.shape_corners_5890fd);
        mImageOption.setErrorDrawableId(R.drawable.shape_corners_5890fd);
        mImageOption.setRound(RoundedCornersTransformation.CornerType.ALL, DisplayUtil.dip2px(4.0F));
        mImageOption.setFilterEnum(ImageOption.FilterEnum.Round);
    }

    public void bindData(final SmartWorkStatisticsDTO item) {
        mStatisticsDTO = item;
        ImageManager.bindImage(mIvClassDetailHeader, item.getStudentIcon(), mImageOption);
        mTvClassDetailName.setText(item.getStudentName());
        mTvClassDetailClassName.setText(item.getClassName());
        // Status 0 replaces the three statistics with dashes and hides the like widget with
        // INVISIBLE, so it keeps its space and the row does not shift.
        if (item.getStatus() == 0) {
            mTvClassDetailLevel.setText("—");
            mTvClassDetailCompleteTime.setText("—");
            mTvClassDetailChallengeTimes.setText("—");
            mLikeTextView.setVisibility(View.INVISIBLE);
        } else {
            mLikeTextView.setVisibility(View.VISIBLE);
            // The listener ignores its after and count arguments and reads mStatisticsDTO rather
            // than the captured item, so it follows whichever DTO was bound last. The initial
            // liked state comes from CommonUtil.isOne on the praise status.
            mLikeTextView.bindData(new LikeTextView.IListener() {
                @Override
                public void submitLike(boolean after, int count) {
                    // Parents may not like: the widget is reset to not-liked with the item's
                    // count, a toast explains why, and doneRequest ends the pending state without
                    // sending any request.
                    if (LoginManager.getInstance().isParent()) {
                        mLikeTextView.bindData(false, item.getPraiseNum());
                        ToastUtil.shortShow(getContext(), "家长无法点赞!");
                        mLikeTextView.doneRequest();
                    } else {
                        praiseOrUnPraise(mLikeTextView, mStatisticsDTO);

                    }
                }
            }, CommonUtil.isOne(item.getPraiseStatus()), item.getPraiseNum());

            // A best score of 0 shows empty text instead of a level from PracticeResultConfig.
            mTvClassDetailLevel.setText(item.getBestScore() == 0 ? "" : PracticeResultConfig.getLevelText(item.getBestScore()));
            mTvClassDetailCompleteTime.setText(DateTimeUtil.formatMillionSecondsWithMinutesAndSeconds(item.getBestTime()));
            // Counts above 999 are capped, so 1500 challenges shows as "999".
            if (item.getTimes() > 999) {
                mTvClassDetailChallengeTimes.setText("999");
            } else {
                mTvClassDetailChallengeTimes.setText(String.valueOf(item.getTimes()));
            }
        }
    }

    /**
     * The stored status decides the direction: when CommonUtil.isOne holds, the tap unlikes,
     * otherwise it likes. The success callbacks write "1" or "0" back, which keeps the next tap
     * consistent.
     */
    private void praiseOrUnPraise(LikeTextView likeTextView, SmartWorkStatisticsDTO mStatisticsDTO) {
        if (CommonUtil.isOne(mStatisticsDTO.getPraiseStatus())) {
            unPraise(likeTextView, mStatisticsDTO);
        } else {
            praise(likeTextView, mStatisticsDTO);
        }
    }

    private void praise(final LikeTextView likeTextView, final SmartWorkStatisticsDTO mStatisticsDTO) {
        // On success the DTO the request was sent for is updated to match the server, so the next
        // tap sends unPraise, even if the row shows another student by then. On failure the widget
        // is rebound to not-liked with the unchanged stored count while it still shows that DTO.
        Api.ready.praise(mStatisticsDTO.getBestChallengeId(), mWorkId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        likeTextView.doneRequest();
                        mStatisticsDTO.setPraiseStatus("1");
                        // The count is raised by one locally rather than read from the result.
                        mStatisticsDTO.setPraiseNum(mStatisticsDTO.getPraiseNum() + 1);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        likeTextView.doneRequest();
                        ToastUtil.xToast(errorMsg, "操作失败，请重试");
                        if (SmartHomeworkInfoView.this.mStatisticsDTO == mStatisticsDTO) {
                            likeTextView.bindData(false, mStatisticsDTO.getPraiseNum());
                        }
                    }
                });
    }

    /**
     * Mirrors praise. On success it writes "0" and lowers the count by one. On failure it rebinds
     * the widget to liked with the stored count, but only while the row still shows that DTO, so a
     * late reply cannot overwrite a row rebound to another student.
     */
    private void unPraise(final LikeTextView likeTextView, final SmartWorkStatisticsDTO mStatisticsDTO) {
        Api.ready.unPraise(mStatisticsDTO.getBestChallengeId(), mWorkId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        likeTextView.doneRequest();
                        mStatisticsDTO.setPraiseStatus("0");
                        mStatisticsDTO.setPraiseNum(mStatisticsDTO.getPraiseNum() - 1);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        likeTextView.doneRequest();
                        ToastUtil.xToast(errorMsg, "操作失败，请重试");
                        if (SmartHomeworkInfoView.this.mStatisticsDTO == mStatisticsDTO) {
                            likeTextView.bindData(true, mStatisticsDTO.getPraiseNum());
                        }
                    }
                });
    }
}
