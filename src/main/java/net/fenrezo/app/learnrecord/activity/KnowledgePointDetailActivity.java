/*
 * Shows one knowledge point (tag) of a subject for the current student: its unit, title, answer
 * and error counts, star rating, rich description and an optional pager of video thumbnails. The
 * tag detail request fills mTagResult, and content with a description or videos is shown only
 * after a VIP check passes. A failed check opens a purchase dialog that closes the screen when
 * dismissed. Scroll events toggle the action bar between transparent and colored, but only when
 * videos exist. Tapping a thumbnail fetches a playable URL and starts the player. Once a video has
 * been watched, the screen returns RESULT_OK to its caller.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.vip.ViewIntroBuyLayout;
import net.fenrezo.android.common.vip.VipHelper;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.CustomScrollView;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_GetFileUrl;
import net.fenrezo.app.learnrecord.model.TagDetail;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * The activity registers itself as the loading indicator's listener, so a retry from the error
 * view comes back through onErrorReLoadData.
 */
public class KnowledgePointDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    /**
     * Intent extra keys written by start() and read back in initParams().
     */
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    private static final String PARAM_TAG_ID = "PARAM_TAG_ID";


    private TextView mTvKnowledgePointUnit;

    private TextView mTvKnowledgePointTitle;

    private TextView mTvKnowledgePointAnswerCount;

    private RatingBar mTvKnowledgePointProgress;

    private MagicImageTextView mTvKnowledgePointContent;

    private TextView mTvMasterProgress;

    private InfiniteIndicator mRlKnowledgePointVideo;

    private CustomScrollView mCustomScrollView;

    private XLActionbarLayout mActionBar;

    private LoadingIndicatorView mIndicatorView;

    private ObjectAnimator mShowObjectAnimator;

    /**
     * Last scroll offset seen by the scroll listener; subtracting it from the new offset gives the
     * scroll direction.
     */
    private int mLastY;
    /**
     * Scroll offset in px at which the bar switches. For example, 250dp is 750px at density 3;
     * with a 144px title bar and a 72px status bar, the threshold is 534px.
     */
    private int mScrollHeight;
    /**
     * Tracks whether the colored bar is shown, so repeated scroll events run the animator at most
     * once per change.
     */
    private boolean mIsShowBar;
    private int mDeltaY;
    /**
     * Set only by upDataUI; while false, scrolling never touches the action bar.
     */
    private boolean mIsHaveVideo = false;
    /**
     * Set once a video starts playing or the player returns a result; it decides whether leaving
     * reports RESULT_OK.
     */
    private boolean mIsWatchVideo = false;


    /**
     * Request code used with startActivityForResult, so the caller can tell which result came from
     * this screen.
     */
    public static final int REQUEST_CODE = 1002;

    private String mSubjectId;
    private String mTagId;
    private TagDetail mTagResult;
    /**
     * Non-null only while a file URL request is running; thumbnail clicks are ignored until it is
     * cleared.
     */
    private XLCall mXLCall = null;

    /**
     * The context must be an XLBaseActivity because it is cast to one; the result goes back to
     * that activity under REQUEST_CODE.
     */
    public static void start(Context context, String subjectId, String tagId) {
        Intent intent = new Intent(context, KnowledgePointDetailActivity.class);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        intent.putExtra(PARAM_TAG_ID, tagId);
        ((XLBaseActivity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_point_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mSubjectId = intent.getStringExtra(PARAM_SUBJECT_ID);
        mTagId = intent.getStringExtra(PARAM_TAG_ID);
    }

    @Override
    protected void initViews() {
        // 根据高度来计算滑动到哪个位置显示actionBar
        mScrollHeight = DisplayUtil.dip2px(250) - getResources().getDimensionPixelSize(R.dimen.md_title_bar_height) - StatusBarUtil.getStatusBarHeight();

        // Pager that holds one thumbnail page per video resource; it is shown or hidden in
        // upDataUI.
        mRlKnowledgePointVideo = (InfiniteIndicator) bindView(R.id.rl_knowledge_point_video);
        mTvKnowledgePointUnit = (TextView) bindView(R.id.tv_knowledge_point_unit);
        mTvKnowledgePointTitle = (TextView) bindView(R.id.tv_knowledge_point_title);
        mTvKnowledgePointAnswerCount = (TextView) bindView(R.id.tv_knowledge_point_answer_count);
        mTvKnowledgePointProgress = (RatingBar) bindView(R.id.pb_knowledge_point_progress);
        mTvKnowledgePointContent = (MagicImageTextView) bindView(R.id.tv_knowledge_point_content);
        mTvMasterProgress = (TextView) bindView(R.id.tv_knowledge_point_progress);
        mCustomScrollView = (CustomScrollView) bindView(R.id.sv_knowledge_point);
        mActionBar = (XLActionbarLayout) bindView(R.id.xl_action_bar_knowledge);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);
        // Ties the loading, empty and error states to the scroll view, with this activity as the
        // listener for retries.
        mIndicatorView.readyForWork(this, mCustomScrollView);

        // Pads the bar by the status bar height, because the status bar is made transparent in
        // onCreate and content draws beneath it.
        mActionBar.setPadding(0, StatusBarUtil.getStatusBarHeight(), 0, 0);
        // One color animator serves both directions: showBar plays it in reverse and dismissBar
        // plays it forward.
        mShowObjectAnimator = AnimUtil.generateColorAnimator(this, R.animator.transparent_blue, mActionBar);
        mCustomScrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Pages without video keep a fixed colored bar, so scroll changes are ignored.
                if (!mIsHaveVideo) {
                    return;
                }
                mDeltaY = scrollY - mLastY;
                // Scrolling down past the threshold shows the bar, and scrolling up above it hides
                // the bar. A zero delta changes nothing.
                if (mDeltaY > 0) {
                    if (scrollY > mScrollHeight) {
                        showBar();
                    }
                } else if (mDeltaY < 0) {
                    if (scrollY < mScrollHeight) {
                        dismissBar();
                    }
                }
                // Stored after the comparison, so the next event measures its delta from this
                // offset.
                mLastY = scrollY;
            }
        });
    }

    /**
     * Plays the animator forward, clears the title and marks the bar hidden. It is a no-op when
     * the bar is already hidden.
     */
    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        mShowObjectAnimator.start();
        mActionBar.setTitle("");
        mIsShowBar = false;
    }

    /**
     * Plays the animator in reverse and sets the title; the early return stops the animation from
     * restarting on every scroll event.
     */
    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        mShowObjectAnimator.reverse();
        mActionBar.setTitle("知识点");
        mIsShowBar = true;
    }

    @Override
    public void bindDatas() {
        getKnowledgeDetail();

    }

    /**
     * Called from bindDatas and again on retry; each call puts the indicator back into its loading
     * state first.
     */
    private void getKnowledgeDetail() {
        mIndicatorView.loading();
        LearnRecordApi.ready.getTagDetail(mSubjectId, mTagId, LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<TagDetail>() {
                    @Override
                    public void onReqSuccess(TagDetail result) {
                        // A response without a wrapper has nothing to show, so the empty state is
                        // used and mTagResult keeps its previous value.
                        if (result.wrapper == null) {
                            mIndicatorView.empty();
                            return;
                        }
                        mTagResult = result;
                        // A point with no description and no videos has no paid content, so it is
                        // shown without a VIP check.
                        if (TextUtils.isEmpty(mTagResult.wrapper.tDescription)
                                && CommonUtil.isEmpty(mTagResult.wrapper.moocs)) {
                            showSuccess();
                            return;
                        }

                        // The content is displayed only from onValidateSuccess; on failure the
                        // detail stays hidden behind the indicator.
                        VipHelper.getSolutionVipStatus(null, new VipHelper.SolutionValidateVipCallback() {
                            @Override
                            public void onValidateSuccess() {
                                showSuccess();
                            }

                            @Override
                            public void onValidateFail(int solutionValidate, int validateType) {
                                // Records the order source and a cluster event before the purchase
                                // prompt appears.
                                BJDotServiceHelper.dotOrderSource("3100002");
                                BJDotServiceCluster.getInstance().writeDotCluster("3100005", 2);
                                ViewIntroBuyLayout view = new ViewIntroBuyLayout(KnowledgePointDetailActivity.this);
                                view.bindData(solutionValidate, validateType);
                                final AlertDialog dialog = new AlertDialog.Builder(KnowledgePointDetailActivity.this)
                                        .setView(view).create();
                                // Cancelling the dialog (back key or outside touch) closes the
                                // activity as well, so the content can't be reached without
                                // passing the check.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        finish();
                                    }
                                });
                                dialog.show();
                                // The close icon is wired after show(); it dismisses the dialog
                                // and finishes the screen, the same as a cancel.
                                view.getIvClose().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        showError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Depends on mTagResult having been set by a successful detail response before it is called.
     */
    private void showSuccess() {
        mIndicatorView.success();
        upDataUI(mTagResult);
    }

    /**
     * Applies the same title and solid background as the no-video layout, since otherwise the bar
     * may stay transparent over the error view.
     */
    private void showError(String errorCode, String errorMessage) {
        mIndicatorView.error(errorCode, errorMessage);
        mActionBar.setTitle("知识点");
        mActionBar.setBackgroundColor(getResources().getColor(R.color.color007bed));
    }


    /**
     * Builds one pager page for a resource: its small image, plus a click that fetches that
     * resource's playable URL.
     */
    private View getInfiniteIndicatorView(final M_Resource resource) {
        View view = LayoutInflater.from(this).inflate(R.layout.rl_video_image, null);
        ImageView ivVideoBg = (ImageView) view.findViewById(R.id.iv_video_bg);
        ImageManager.bindImage(ivVideoBg, resource.getSmallUrl());
        ivVideoBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops taps while another URL request is pending, so rapid taps start only one
                // request.
                if (mXLCall != null) {
                    return;
                }
                getVideoUrl(resource.getFileKey(), resource.getFileExtension(), v);
            }
        });
        return view;
    }

    private void getVideoUrl(String fileKey, String fileExtension, View v) {
        // The call handle is kept so that the click guard can see a request is still in flight.
        mXLCall = LearnRecordApi.ready.getFileUrl(fileExtension, fileKey).request(new ReqCallBack<RE_GetFileUrl>() {
            @Override
            public void onReqSuccess(RE_GetFileUrl result) {
                // Cleared before the URL is checked, so the next tap works even after an empty
                // result.
                mXLCall = null;
                // An empty URL is routed through the failure branch, which shows a toast and
                // clears the guard.
                if (TextUtils.isEmpty(result.fileUrl)) {
                    onReqFailed("获取视频信息失败");
                    return;
                }
                // The flag is set right after playback starts, so backing out later reports
                // RESULT_OK.
                XLVideoActivity.configPlayer(KnowledgePointDetailActivity.this, true).play(result.fileUrl);
                mIsWatchVideo = true;
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(KnowledgePointDetailActivity.this, errorMsg);
                mXLCall = null;
            }
        });

    }

    /**
     * Fills every field from the wrapper, then picks one of two layouts depending on whether the
     * point has any videos.
     */
    private void upDataUI(TagDetail result) {
        String splitelu = "-";
        // Missing names become empty strings: a null group with unit "U1" gives "-U1", and both
        // missing gives "-".
        String unitGroup = TextUtils.isEmpty(result.wrapper.unitGroupName) ? "" : result.wrapper.unitGroupName;
        String unitUnit = TextUtils.isEmpty(result.wrapper.unitName) ? "" : result.wrapper.unitName;
        String unit = unitGroup + splitelu + unitUnit;
        mTvKnowledgePointUnit.setText(unit);
        mTvKnowledgePointTitle.setText(result.wrapper.tName);
        mTvKnowledgePointAnswerCount.setText(String.format("答题数%s | 错题数 %s", result.wrapper.questionCount, result.wrapper.errorQuestionCount));
        mTvKnowledgePointContent.bindData(result.wrapper.tDescription);
        String starDegree = result.wrapper.star;
        // The rating comes from the numeric star value. The label matches only "2" and "3", so
        // "0", "1", null or any other value keeps the default label.
        mTvKnowledgePointProgress.setRating(ConvertUtil.toInt(starDegree));
        String progress = "未掌握";
        if (CommonUtil.equals(starDegree, "2")) {
            progress = "掌握";
        } else if (CommonUtil.equals(starDegree, "3")) {
            progress = "掌握优秀";
        }
        mTvMasterProgress.setText(progress);

        // Without videos the pager is hidden, the header moves down 70dp under a solid bar, and
        // scroll toggling is turned off.
        if (CommonUtil.isEmpty(result.wrapper.moocs)) {
            mTvKnowledgePointUnit.setPadding(0, DisplayUtil.dip2px(70), 0, 0);
            mActionBar.setTitle("知识点");
            mActionBar.setBackgroundColor(getResources().getColor(R.color.color007bed));
            mRlKnowledgePointVideo.setVisibility(View.GONE);
            mIsHaveVideo = false;
            return;
        }
        // With videos the header sits 20dp below the pager, and the bar starts transparent with no
        // title, matching mIsShowBar being false.
        mIsHaveVideo = true;
        mTvKnowledgePointUnit.setPadding(0, DisplayUtil.dip2px(20), 0, 0);
        InfiniteIndicator.SimpleViewBuilder builder = mRlKnowledgePointVideo.viewBuilder(this);
        mRlKnowledgePointVideo.setVisibility(View.VISIBLE);
        mActionBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        mActionBar.setTitle("");
        // One page is added per resource, in list order.
        for (M_Resource resource : result.wrapper.moocs) {
            View view = getInfiniteIndicatorView(resource);
            builder.addView(view);
        }
        // The first page is set up before go() builds the pager.
        mRlKnowledgePointVideo.initFirstPage();
        builder.go();

    }

    /**
     * Retry from the error view re-runs the full detail request, including the VIP check.
     */
    @Override
    public void onErrorReLoadData() {
        getKnowledgeDetail();
    }

    /**
     * Only the title bar's left image is handled; it reports RESULT_OK if a video was watched,
     * then closes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            if (mIsWatchVideo) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /**
     * Finishes directly, without calling super, after setting RESULT_OK when a video was watched.
     */
    @Override
    public void onBackPressed() {
        if (mIsWatchVideo) {
            setResult(RESULT_OK);
        }
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 视频播放页返回
        if (requestCode == XLVideoActivity.REQUEST_CODE) {
            // Any return from the video player screen counts as watched, whatever its result code.
            mIsWatchVideo = true;
        }
    }
}
