/*
 * Shows an animated intro screen for a subject practice session and then launches the question
 * activity with the prepared parameters. initParams builds mParam from notification params or from
 * the SUBJECT_ISLAND extra and starts the membership query. bindDatas loads the tags; on arrival
 * they fill the texts and images and copy role, tag ids, icon and challenge id into mParam. They
 * also start a slide-in animation that ends by fading in the tag list. The begin button acts only
 * once both the tag data and the membership result are present. Results from the question,
 * purchase and role pages decide whether this screen closes and passes RESULT_OK on.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.LearnQuestionNormalParam;
import net.fenrezo.app.learnrecord.model.ReQueTags;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserImageHelper;
import net.fenrezo.app.learnrecord.view.TranslateImageView;

@XLRouteAnno("learnRecord/beginCoach")
public class PracticeBeginActivity extends XLBaseNotifySwipeBackActivity implements Animation.AnimationListener, LoadingIndicatorView.IListener {

    /**
     * Extra key carrying the serialized LearnQuestionNormalParam; it is read only when the screen
     * was not opened from a notification.
     */
    private static final String SUBJECT_ISLAND = "SUBJECT_ISLAND";
    /**
     * Defaults to true when absent; show never sets it, so screens started through show always
     * query membership.
     */
    public static final String PARAM_NEED_CHECK_VIP = "PARAM_NEED_CHECK_VIP";

    /**
     * Duration in milliseconds of both slide-in animations.
     */
    public static final int ANIMATOR_DURATION = 1200;

    /**
     * Request code for the question activity; its RESULT_OK is forwarded and this screen closes.
     */
    public static final int LEARN_QUESTION_REQUEST_CODE = 111;
    /**
     * Request code for the purchase page; onActivityResult decides from its result code whether
     * this screen closes.
     */
    private static final int REQUEST_CODE_BUY = 303;


    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvRole;
    private TextView mTvDescHead;
    private TextView mTvDescTitle;
    private ImageView mIvTeacher;
    private TextView mTvDesc;
    private ImageView mIvSubjectBg;
    private TextView mTvBegin;
    private View mRlDescContainer;

    private TranslateImageView mTivTop;
    private TranslateImageView mTivCenter;
    private TranslateImageView mTvBottom;

    private FrameLayout mSubjectContainer;

    private LoadingIndicatorView mLoadingIndicatorView;

    private AnimatorSet mAnimatorSet;
    private ObjectAnimator alphaAnimator;
    /**
     * Highlight color wrapped around the numbers in the parent-mode description.
     */
    private String mColor = "#ffea02";

    private LearnQuestionNormalParam mParam;

    private ReQueTags mReQueTags;

    private UserImageHelper mUserImageHelper;

    /**
     * Membership result. It stays null until checkVip succeeds, and the begin button does nothing
     * while it is null.
     */
    private Re_Jurisdiction mRe_jurisdiction;
    private boolean mNeedCheckVip;

    public static void show(Context context, LearnQuestionNormalParam param) {
        Intent intent = new Intent(context, PracticeBeginActivity.class);
        intent.putExtra(SUBJECT_ISLAND, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_ac_practice_begin);
        StatusBarUtil.setTranslucent(this);

    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification launches carry task id, subject id and subject name as notify params
        // instead of a serialized param. Only this path creates mUserImageHelper, which later
        // gates the begin button and receives the role-image result.
        if (mIsFromNotification) {
            mParam = new LearnQuestionNormalParam();
            mParam.taskId = getNotifyParam("TASK_ID");
            mParam.subjectId = getNotifyParam("SUBJECT_ID");
            mParam.subjectName = getNotifyParam("SUBJECT_NAME");
            mUserImageHelper = new UserImageHelper(this, true);
        } else {

            mParam = (LearnQuestionNormalParam) getIntent().getSerializableExtra(SUBJECT_ISLAND);
        }

        mNeedCheckVip = getIntent().getBooleanExtra(PARAM_NEED_CHECK_VIP, true);
        // The membership query starts during parameter setup, so it is in flight before views and
        // data are bound.
        checkVip();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.action_bar_practise_begin);
        mXLActionbarLayout.setTitle(String.format("%s岛", mParam.subjectName));
        mTvRole = (TextView) bindView(R.id.tv_smartCoach_role);
        mTvDescHead = (TextView) bindView(R.id.tv_smartCoach_descHead);
        mTvDescTitle = (TextView) bindView(R.id.tv_smartCoach_descTitle);
        mIvTeacher = (ImageView) bindView(R.id.iv_self_image);
        mTvDesc = (TextView) bindView(R.id.tv_smartCoach_desc);
        mIvSubjectBg = (ImageView) bindView(R.id.iv_subjectBottom);
        mTvBegin = (TextView) bindViewWithClick(R.id.tv_smartCoach_begin);
        mRlDescContainer = bindView(R.id.fl_smartCoach_head);
        mTivTop = (TranslateImageView) bindView(R.id.tiv_practiceBegin_top);
        mTivCenter = (TranslateImageView) bindView(R.id.tiv_practiceBegin_center);
        mTvBottom = (TranslateImageView) bindView(R.id.tiv_practiceBegin_bottom);
        mSubjectContainer = (FrameLayout) bindView(R.id.fr_subjectContainer);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loadView_smartCoach);
        // Registers this activity as the indicator's listener. A retry from the error view lands
        // in onErrorReLoadData, which closes the page, matching the 返回 label given to the error
        // button below.
        mLoadingIndicatorView.readyForWork(this, mTivTop, mTvBottom, mSubjectContainer, bindView(R.id.sv_smartCoach));

        mLoadingIndicatorView.setErrorIcon(R.mipmap.lr_icon_blue_book);
        mLoadingIndicatorView.setErrorText("题目获取失败");
        mLoadingIndicatorView.getErrorButton().setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff00c7ff).setAllRoundDp(18).build());
        mLoadingIndicatorView.getErrorButton().setText("返回");

        mLoadingIndicatorView.getErrorText().setTextColor(getResources().getColor(R.color.white));

        // Adds a 15 dp top margin to the error text; the cast requires its layout params to be
        // LinearLayout ones.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mLoadingIndicatorView.getErrorText().getLayoutParams();
        linearLayoutParams.setMargins(0, DisplayUtil.dip2px(15), 0, 0);

        mTvBegin.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getResources().getColor(R.color.colorfedb37)).setAllRoundDp(20).build());

        mRlDescContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff54a3fe).setAllRoundDp(10).build());

        initAnim();
    }

    private void initData() {
        // Without a param no request is made, so no tags arrive and the begin button stays
        // inactive.
        if (mParam != null) {
            getTags(mParam.subjectId, mParam.taskId);
        }
    }

    private void updateUI() {
        // Both the tag data and the param are needed, and nothing is changed until both exist.
        if (mReQueTags == null || mParam == null) {
            return;
        }
        ReQueTags.WrapperBean wrapper = mReQueTags.getWrapper();

        // Parent mode: with itgNum above zero, the template gets strength, rate and cloud count;
        // otherwise only strength. Example: strength 10, rate 80 and itgNum 3 fill it with 10题,
        // 80% and 3个云朵, each in mColor.
        if (!mParam.isSelfModel()) {
            if (wrapper.getItgNum() > 0) {
                mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_parent_desc),
                        HtmlUtil.wrapColor(wrapper.getStrength() + "题", mColor),
                        HtmlUtil.wrapColor(wrapper.getRate() + "%", mColor),
                        HtmlUtil.wrapColor(wrapper.getItgNum() + "个云朵", mColor))));
            } else {
                mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_parent_desc_no_flower),
                        HtmlUtil.wrapColor(wrapper.getStrength() + "题", mColor))));
            }
            mTvBegin.setText("开始答题");
            mTvDescTitle.setText("检查目标:");

            mTvRole.setText(wrapper.getParentRole());

        } else {
            // Self mode puts the subject name into the description and shows the role with 导师
            // appended.
            mTvDescHead.setText(Html.fromHtml(String.format(getResources().getString(R.string.practice_begin_self_desc),  mParam.subjectName)));
            mTvBegin.setText("进入训练");
            mTvDescTitle.setText("训练项目:");

            mTvRole.setText(String.format(Locale.CHINESE, "%s导师", wrapper.getParentRole()));

        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        initData();
    }

    /**
     * The third query argument is passed as an empty string. A response whose wrapper is null is
     * routed to onReqFailed with empty code and message, so the error view shows.
     */
    private void getTags(String subjectId, String taskId) {
        LearnRecordApi.ready.getQueTags(taskId, subjectId, "").requestV2(this, new ReqCallBackV2<ReQueTags>() {
            @Override
            public void onReqSuccess(ReQueTags result) {
                ReQueTags.WrapperBean wrapperBean = result.getWrapper();

                if (wrapperBean == null) {
                    onReqFailed("", "");
                    return;
                }
                // The result is stored before saveParam and updateUI, which both read mReQueTags;
                // only then does the intro animation start.
                mReQueTags = result;
                LearnHelper.bindLearnImage(PracticeBeginActivity.this, mIvTeacher, wrapperBean.getParentIcon3x());
                LearnHelper.loadBitmapByUrl(PracticeBeginActivity.this, mIvSubjectBg, wrapperBean.getSubjectIcon3x());
                saveParam();
                updateUI();
                mAnimatorSet.start();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Copies the values the question activity needs into mParam; this must happen before the begin
     * button passes mParam on.
     */
    private void saveParam() {
        if (mReQueTags == null) {
            return;
        }
        ReQueTags.WrapperBean wrapper = mReQueTags.getWrapper();
        mParam.parentRole = wrapper.getParentRole();
        mParam.tagsId = LearnHelper.toTagsIdList(wrapper.getTagViews());
        mParam.parentIcon = wrapper.getParentIcon3x();
        mParam.challengeId = wrapper.getChallengeId();


    }

    /**
     * Joins tag names with line breaks and no trailing break, so tags A, B and C become three
     * lines, then fades the text in over 400 ms. Missing or empty tags leave the text untouched.
     */
    private void startTagsAnimation() {
        if (mReQueTags == null || mReQueTags.getWrapper() == null) {
            return;
        }
        List<ReQueTags.WrapperBean.TagViewsBean> tagViewsBeans = mReQueTags.getWrapper().getTagViews();

        if (CommonUtil.isEmpty(tagViewsBeans)) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        int length = tagViewsBeans.size();

        for (int i = 0; i < length; i++) {
            ReQueTags.WrapperBean.TagViewsBean tagViewsBean = tagViewsBeans.get(i);
            builder.append(tagViewsBean.getTName());
            if (i < length - 1) {
                builder.append("\n");
            }
        }
        mTvDesc.setText(builder.toString());

        // Local animator, separate from the alphaAnimator field used for the title fade.
        ObjectAnimator alphaAnimator = AnimUtil.generateAlphaAnimator(mTvDesc, 400L, 0F, 1F);
        alphaAnimator.start();
    }

    /**
     * Built in initViews but started only after the tags arrive in getTags.
     */
    private void initAnim() {
        mAnimatorSet = new AnimatorSet();

        // On start both containers become visible so they slide in rather than pop; on end the tag
        // list fades in.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mRlDescContainer.setVisibility(View.VISIBLE);
                mSubjectContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startTagsAnimation();
            }
        });


        // The head container starts one top-height above its place and the subject container one
        // bottom-height below; each moves to offset 0 over 1200 ms.
        ObjectAnimator descHeadAnimator = AnimUtil.generateTranslationYAnim(mRlDescContainer, -getResources().getDimensionPixelOffset(R.dimen.practice_begin_top_height), 0F);

        descHeadAnimator.setDuration(ANIMATOR_DURATION);

        ObjectAnimator mIvSubjectBgAnimator = AnimUtil.generateTranslationYAnim(mSubjectContainer, getResources().getDimensionPixelOffset(R.dimen.practice_begin_bottom_height), 0F);

        mIvSubjectBgAnimator.setDuration(ANIMATOR_DURATION);

        alphaAnimator = AnimUtil.generateAlphaAnimator(mTvDescTitle, 400L, 0F, 1F);


        // Both slides run together, and the title fade follows once they finish.
        mAnimatorSet.play(mIvSubjectBgAnimator).with(descHeadAnimator).before(alphaAnimator);

        // The three translating images start at setup, independently of the set and of the tag
        // request.
        mTivTop.start();
        mTivCenter.start();
        mTvBottom.start();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAnim();
    }

    /**
     * Only a running set is cancelled. Listeners are removed first because cancel ends the set,
     * which would otherwise run startTagsAnimation on a destroyed screen.
     */
    private void cancelAnim() {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_smartCoach_begin) {
            // Begin is ignored until both the tags and the membership result have arrived.
            if (mReQueTags == null || mReQueTags.getWrapper() == null || mRe_jurisdiction == null) {
                return;
            }

            // Only the notification path has a helper, and there it can block starting the
            // challenge.
            if (mUserImageHelper != null && !mUserImageHelper.canGoChallenge()) {
                return;
            }

            // Normal launches close right away, so only notification launches stay open to receive
            // the question activity's result.
            LearnQuestionNormalActivity.start(this, mParam, LEARN_QUESTION_REQUEST_CODE);
            if (!mIsFromNotification) {
                finish();
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * View Animation callback: it restarts the intro set when an animation this activity listens
     * to ends.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        mAnimatorSet.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Members just keep the result. For non-members the limit is stored as a global temp value and
     * the purchase page opens with the remaining and limit counts. A failed query shows a toast
     * and closes the screen.
     */
    private void checkVip() {
        if (!mNeedCheckVip) {
            return;
        }
        LearnRecordApi.ready.jurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction result) {
                        mRe_jurisdiction = result;
                        if (result.wrapper.isVip()) {
                            return;
                        }
                        XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_LIMIT_TOTAL_COUNT", result.wrapper.limitNum);

                        AutoCoachBuyActivity.start(PracticeBeginActivity.this, result.wrapper.surplusNum, result.wrapper.limitNum, 1, REQUEST_CODE_BUY);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.xToast(errorCode, "获取会员信息失败，请重试");
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the question or purchase page is passed up and closes this page. Code 101
        // from the purchase page closes it without a result, and any other result keeps it open.
        switch (requestCode) {
            case LEARN_QUESTION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                break;
            case REQUEST_CODE_BUY:
                // 101: the buy page asks to close this page as well
                if (resultCode == 101) {
                    finish();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
            // SET_USER_IMAGE marks the role image as set on mUserImageHelper, which exists only on
            // the notification path.
            case SelectRoleActivity.SET_USER_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    mUserImageHelper.setRoleImageSuccess();
                }
                break;
        }
    }

    /**
     * A retry from the error view closes the page instead of reloading.
     */
    @Override
    public void onErrorReLoadData() {
        finish();
    }
}
