/*
 * Shows a map of subject islands. The list is requested on every onResume and laid out in a
 * BigLandLayout, and the subject ids are published as a sticky event. An empty list or a failed
 * request switches to an error view, whose button finishes the host activity. A successful
 * response also builds the parameters for the endless-continent screens and sets the sign state on
 * UserSignHelper. That helper is created in bindDatas, so bindDatas must run before the first
 * response. Island taps open practice, and the big-land tap opens an intro screen once per user
 * and the continent map after that. Both taps are gated by the host's GoChallengeListener.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.BigLandEntryActivity;
import net.fenrezo.app.learnrecord.activity.EndlessContinentActivity;
import net.fenrezo.app.learnrecord.activity.PracticeBeginActivity;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.PopShopSubjectIdEvent;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserSignHelper;
import net.fenrezo.app.learnrecord.view.BigLandLayout;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

public class SubjectIslandFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, BigLandLayout.ISubjectIslandClick {

    public static final String CODE_CHECK_IMAGE = "CODE_IMAGE";
    private BigLandLayout mBigLandLayout;
    private UserSignHelper mUserSignHelper;
    private DrawableCenterTextView mTvSign;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Stays true until the first result arrives, so the layout's fade-in plays once, whether the
     * first load succeeds or fails.
     */
    private boolean mIsFirstIntro = true;
    private ObjectAnimator mSignAnimator;
    /**
     * Assigned only when the host activity implements GoChallengeListener; otherwise it stays
     * null.
     */
    private GoChallengeListener mAnimationEndListener;
    /**
     * The cast requires every host context to be an XLBaseActivity; any other host throws
     * ClassCastException on attach.
     */
    private XLBaseActivity mActivity;
    /**
     * The user id is appended to this prefix to form the preference key, so each account sees the
     * intro screen once.
     */
    private static final String ENDLESS_CONTINENT_ENTRY = "ENDLESS_CONTINENT_ENTRY";
    /**
     * Rebuilt from each successful response and handed to both endless screens. It stays null
     * until a response with a wrapper arrives.
     */
    private EndlessContinentActivityParam mWrapperBeanParam;

    public static SubjectIslandFragment newInstance() {
        return new SubjectIslandFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (XLBaseActivity) context;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        if (getActivity() instanceof GoChallengeListener) {
            mAnimationEndListener = (GoChallengeListener) getActivity();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fr_subject_island;
    }

    @Override
    protected void initViews() {
        mBigLandLayout = bindView(R.id.bll_island_container);
        initLoadingView();
        mLoadingIndicatorView.loading();
        // This fragment is the listener, so onErrorReLoadData decides what the error view's button
        // does.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_island_container));
        mBigLandLayout.setISubjectIslandClick(this);
        mTvSign = (DrawableCenterTextView) bindViewWithClick(R.id.tv_tagSign);
        // Rounds only the left corners and adds a 2dp border to the sign tag.
        mTvSign.setBackgroundDrawable(
                XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colorfed52e))
                        .setLeftBottomDp(14)
                        .setLeftTopDp(14)
                        .setFrameColor(getResources().getColor(R.color.colore8c018))
                        .setStrokeWidthDp(2)
                        .build());

    }

    private void initLoadingView() {
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.lv_bigLand_empty);
        mLoadingIndicatorView.setErrorIcon(R.mipmap.lr_icon_blue_book);
        mLoadingIndicatorView.setErrorText("暂无可用科目");
        mLoadingIndicatorView.getErrorButton()
                .setBackgroundDrawable(
                        XLRoundDrawable
                                .backGroundColor(0xFF00C7FF)
                                .setAllRoundDp(18)
                                .build());
        mLoadingIndicatorView.getErrorButton().setText("返回");
        mLoadingIndicatorView.getErrorText().setTextColor(getResources().getColor(R.color.white));
        // Assumes the error text sits in a LinearLayout and gives it a 15dp top margin.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLoadingIndicatorView.getErrorText().getLayoutParams();
        params.setMargins(0, DisplayUtil.dip2px(15), 0, 0);
    }

    @Override
    public void bindDatas() {
        // Created here rather than in initViews because it needs the sign view bound there. It
        // must exist before the island response calls setSign.
        mUserSignHelper = new UserSignHelper(mActivity, mTvSign);
        showSign();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the islands on every resume, not only on first display.
        getIslandList();
    }

    private void showSign() {
        // Slides the sign tag in horizontally, from an offset of sign_tag_width back to its
        // resting position.
        mSignAnimator = AnimUtil.generateTranslationXAnim(mTvSign, (float) getResources().getDimensionPixelOffset(R.dimen.sign_tag_width), 0f);
        mSignAnimator.start();
        mTvSign.setVisibility(View.VISIBLE);
    }

    private void getIslandList() {
        LearnRecordApi.ready.getSubjectIslandList().requestV2(this, new ReqCallBackV2<RE_SubjectIslandList>() {
            @Override
            public void onReqSuccess(RE_SubjectIslandList result) {
                // A missing wrapper is treated like a failure: the empty view is shown and an
                // empty id list is posted.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                RE_SubjectIslandList.WrapperBean wrapper = result.wrapper;
                // Stored now so that a later big-land tap can pass the endless screen its
                // backgrounds, colors and season key.
                mWrapperBeanParam = new EndlessContinentActivityParam(wrapper.endlessBGBig, wrapper.endlessBGColorValue, wrapper.endlessBGSmallAndroid, wrapper.endlessTitleColorValue, wrapper.seasonIdKey);
                new EndlessResourceHelper(mWrapperBeanParam).initImageRes();
                mUserSignHelper.setSign(CommonUtil.isOne(result.wrapper.sign));

                List<RE_SubjectIslandList.SubjectIslandDTO> subjectList = result.wrapper.subjectList;
                // Loading is cleared before the list is checked. An empty list then flips the view
                // to error through onReqFailed.
                mLoadingIndicatorView.success();
                if (CommonUtil.isEmpty(subjectList)) {
                    onReqFailed("", "");
                } else {
                    mBigLandLayout.bindSubjectView(subjectList);
                    showBigLand();
                    // Posted as a sticky event so later subscribers also receive the current ids.
                    // The failure path posts an empty string, which replaces any earlier list.
                    EventBusManager.postSticky(new PopShopSubjectIdEvent(getSubjectIds(subjectList)));
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showEmptyLand();
                EventBusManager.postSticky(new PopShopSubjectIdEvent(""));
            }
        });

    }

    /**
     * Joins the subject ids with commas. For example, ids 3, 7 and 9 give "3,7,9".
     */
    private String getSubjectIds(List<RE_SubjectIslandList.SubjectIslandDTO> subjectList) {
        StringBuilder subjectIds = new StringBuilder();
        for (RE_SubjectIslandList.SubjectIslandDTO dto : subjectList) {
            if (subjectList.indexOf(dto) != 0) {
                subjectIds.append(",");
            }
            subjectIds.append(dto.subjectId);
        }
        return subjectIds.toString();
    }

    private void showBigLand() {
        if (mIsFirstIntro) {
            mBigLandLayout.showAlpha();
        }
        mIsFirstIntro = false;

        mTvSign.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the error view and hides the sign tag, since there are no islands to sign for.
     */
    private void showEmptyLand() {
        if (mIsFirstIntro) {
            mBigLandLayout.showAlpha();
        }
        mLoadingIndicatorView.error();

        mTvSign.setVisibility(View.GONE);

        mIsFirstIntro = false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.tv_tagSign) {
            // The sign popup is handled entirely by UserSignHelper, with this activity as its
            // anchor context.
            mUserSignHelper.showPop(mActivity);
        }
    }

    @Override
    public void onIslandClick(RE_SubjectIslandList.SubjectIslandDTO subjectDTO) {
        // A tap is dropped only while the activity is alive and the host says a challenge cannot
        // start.
        if (isActAlive() && !mAnimationEndListener.isCanGoChallenge()) {
            return;
        }

        LearnQuestionNormalParam param = new LearnQuestionNormalParam();
        param.bindSubjectDTO(subjectDTO);
        // An island without a parent's task is the child's own round.
        param.setSelfModel(CommonUtil.isEmpty(subjectDTO.taskId));
        PracticeBeginActivity.show(mActivity, param);
    }

    @Override
    public void onBigLandClick() {

        if (isActAlive() && !mAnimationEndListener.isCanGoChallenge()) {
            return;
        }

        // The per-user flag decides the route. The first tap opens the intro and sets the flag,
        // and later taps go straight to the continent map.
        boolean spAsBoolean = SettingUtil.getSpAsBoolean(ENDLESS_CONTINENT_ENTRY + LoginManager.getInstance().getUserId(), false);
        if (spAsBoolean) {
            //已经介绍过 直接去 endless大地图
            EndlessContinentActivity.start(mActivity, mWrapperBeanParam);
        } else {
            //没有去过
            BigLandEntryActivity.show(mActivity, mWrapperBeanParam);
            //记录已经介绍过
            SettingUtil.setSpAsBoolean(ENDLESS_CONTINENT_ENTRY + LoginManager.getInstance().getUserId(), true);
        }

    }

    @Override
    public boolean doAction(String action, Object param) {
        // This fragment handles no actions, so any doAction call returns false.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator is cancelled only if it is still running. Its listeners are removed first
        // so that none fire during the cancel.
        if (mSignAnimator != null && mSignAnimator.isRunning()) {
            mSignAnimator.removeAllListeners();
            mSignAnimator.cancel();
            mSignAnimator = null;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // The error view's button leaves the screen instead of retrying, because onResume already
        // reloads the list.
        getActivity().finish();
    }

    /**
     * Implemented by host activities to allow or block the island and big-land taps from starting
     * a challenge.
     */
    public interface GoChallengeListener {

        boolean isCanGoChallenge();
    }

}
