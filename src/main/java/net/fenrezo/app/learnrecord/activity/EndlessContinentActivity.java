/*
 * Shows the user's endless-challenge stats, daily challenge limits, ticket count and a season
 * award list, with sign, share, intro and ticket-buying actions. initParams builds mParam from
 * notification params or the launch intent and wraps it in mEndlessResourceHelper, which initViews
 * uses for colours and the header image, so initParams has to run first. bindDatas and
 * pull-to-refresh call getList, which sends the award-list and my-info requests together and fills
 * the adapter and the stats views when both finish. mMyInfo holds the last successful stats and is
 * shared by the click handlers. The scroll listener fades the action bar background in and out,
 * and two EventBus events trigger a reload.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Locale;
import java.util.Map;

import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.endless.EndlessResourceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.android.ui.widget.stickylayout.header.TranslationRefreshHeader;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.EndlessContinentAdapter;
import net.fenrezo.app.learnrecord.model.AwardListBean;
import net.fenrezo.app.learnrecord.model.LearnQuestionEndlessParam;
import net.fenrezo.app.learnrecord.model.RE_AwardList;
import net.fenrezo.app.learnrecord.model.RE_MyEndLessInfo;
import net.fenrezo.app.learnrecord.model.RefreshEndlessEvent;
import net.fenrezo.app.learnrecord.model.RefreshPropertyCountEvent;
import net.fenrezo.app.learnrecord.util.BuyTicketHelper;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.UserSignHelper;
import net.fenrezo.app.learnrecord.util.XLTipPopupHelper;
import net.fenrezo.app.learnrecord.view.DrawableCenterTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route string lets this screen open from a notification, in which case initParams reads its
 * values from notify params instead of the PARAM_KEY extra.
 */
@XLRouteAnno("smartCoach/endLessLand/Continent")
public class EndlessContinentActivity extends XLBaseNotifySwipeBackActivity implements StickyRefreshListenerHelper.OnRefreshListener {

    /**
     * Created in initParams from mParam; it supplies the list background colour, the title bar
     * colour, the fallback season text and the header image.
     */
    private EndlessResourceHelper mEndlessResourceHelper;
    /**
     * Daily challenge total used while mMyInfo is null, both in the rules popup and in the
     * placeholder "0/3" challenge count.
     */
    public static final int ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT = 3;
    /**
     * Prefix of a per-user preference key; the user id is appended, so the first-visit tip is
     * shown once for each user on a device.
     */
    private static final String ENDLESS_CONTINENT_HOME_PAGE = "ENDLESS_CONTINENT_HOME_PAGE";
    /**
     * Extra key shared by start(), which stores the param, and initParams, which casts it back
     * from getSerializableExtra.
     */
    private static final String PARAM_KEY = "PARAM_SESSION_KEY";
    private ImageView mIvBadge;
    private EndlessContinentAdapter mContinentAdapter;
    private XLActionbarLayout mXLActionbarLayout;
    private TextView mTvDegree;
    private VerticalTitleTextView mTvTime;
    private TextView mTvTransLate;
    private VerticalTitleTextView mTvTotalRank;
    private VerticalTitleTextView mTvClassRank;
    private StickyNavLayout mStickyNavLayout;
    private TextView mTvTicket;
    private TextView mTvChallengeCount;
    private TextView mTvStart;
    private XLRecyclerView mXLRecyclerView;

    /**
     * Opens the screen with param stored under PARAM_KEY; the param type has to stay Serializable
     * for initParams to read it back.
     */
    public static void start(Context context, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, EndlessContinentActivity.class);
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }

    /**
     * Assigned only when the my-info request succeeds, so it is null until the first success and
     * keeps its earlier value after a failed reload; startChallenge does nothing while it is null.
     */
    private RE_MyEndLessInfo.MyEndLessInfo mMyInfo;
    private EndlessContinentActivityParam mParam;
    private TextView mIvIntro;
    private DrawableCenterTextView mTvShare;
    private DrawableCenterTextView mTvSign;
    private BuyTicketHelper mBuyTicketHelper;
    private UserSignHelper mUserSignHelper;
    /**
     * Scroll distance over which the title bar fades from transparent to opaque; it stays 0 until
     * measured after layout, and changeBackgroundAlpha does nothing while it is 0.
     */
    private int mSpaceBgHeight;
    /**
     * Last alpha applied to the title bar, from 0 to 1; changeBackgroundAlpha uses it to skip work
     * once the bar is already fully opaque or fully transparent.
     */
    private float mTitlePreviousAlpha;
    /**
     * Scrolling past this height counts as showing the bar.
     */
    private int mTitleBarHeight;
    private TranslationRefreshHeader mFlHeaderView;
    /**
     * Header height minus bar height; downward scroll restyles the bar only below this point. With
     * a 600 px header and a 100 px bar it is 500, and mSpaceBgHeight becomes 400.
     */
    private int mScrollHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes refreshMyInfo and challengeFinish; onDestroy unregisters them so events stop
        // reaching a finished screen.
        EventBusManager.register(this);
        setContentView(R.layout.activity_endless_continent);
        // A translucent status bar lets the header image draw beneath it.
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.unregister(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Notification path: each field comes from a string notify param, and Integer.valueOf
        // throws NumberFormatException if the season id is absent or not numeric.
        if (mIsFromNotification) {
            mParam = new EndlessContinentActivityParam();
            mParam.endlessBGBig = getNotifyParam("ENDLESS_BG_BIG");
            mParam.endlessBGColorValue = getNotifyParam("ENDLESS_BG_COLOR_VALUE");
            mParam.endlessBGSmallAndroid = getNotifyParam("ENDLESS_BG_SMALL_ANDROID");
            mParam.endlessTitleColorValue = getNotifyParam("ENDLESS_TITLE_COLOR_VALUE");
            mParam.seasonIdKey = Integer.valueOf(getNotifyParam("ENDLESS_SEASON_ID_KEY"));
        } else {
            mParam = (EndlessContinentActivityParam) getIntent().getSerializableExtra(PARAM_KEY);
        }
        // Must exist before initViews, which reads list colours and the header image through it.
        mEndlessResourceHelper = new EndlessResourceHelper(mParam);
    }

    @Override
    protected void initViews() {
        mStickyNavLayout = bindView(R.id.stick_rank_list);
        mStickyNavLayout.setBackgroundColor(mEndlessResourceHelper.getListBgColor());
        mFlHeaderView = bindView(R.id.fl_rankList_refreshHead);
        // Reads mParam, so this call also depends on initParams having run.
        bindListTitleImage(mFlHeaderView);
        mStickyNavLayout.bindKeyViewId(R.id.fl_rankList_top, -1, R.id.rv_rankList, R.id.fl_rankList_refreshHead);
        mXLRecyclerView = bindView(R.id.rv_rankList);
        mTvStart = bindViewWithClick(R.id.tv_rankList_startChallenge);
        mIvIntro = bindViewWithClick(R.id.iv_rankList_intro);
        mTvShare = bindViewWithClick(R.id.iv_rankList_share);
        mTvSign = bindViewWithClick(R.id.iv_rankList_sign);
        mXLActionbarLayout = bindView(R.id.action_bar_rankList);
        mTvDegree = bindView(R.id.tv_rankList_degree);
        mTvTime = bindView(R.id.ll_ranList_time);
        mTvTransLate = bindViewWithClick(R.id.tv_rankList_translate);
        mTvTotalRank = bindView(R.id.ll_ranList_totalRank);
        mTvClassRank = bindView(R.id.ll_ranList_classRank);
        mTvTicket = bindView(R.id.tv_rankList_ticket);
        mIvBadge = bindView(R.id.iv_ranList_badge);
        mTvChallengeCount = bindView(R.id.tv_rankList_challengeCount);

        // Sign and share get rounded left corners and intro gets rounded right corners, matching
        // the edges they slide in from below.
        mTvSign.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFED52E).setStrokeWidthDp(2).setFrameColor(0xFFE8C018).setLeftBottomDp(14).setLeftTopDp(14).build());
        mTvShare.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFF1FFBD9).setStrokeWidthDp(2).setFrameColor(0xFF71FFE9).setLeftBottomDp(14).setLeftTopDp(14).build());
        mIvIntro.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFD9494).setStrokeWidthDp(2).setFrameColor(0xBEFFFFFF).setRightBottomDp(6).setRightTopDp(6).build());
        // Posted so it runs after layout, when getWidth is non-zero; sign and share start one
        // width to the right and intro one width to the left, and all three animate back to 0.
        mTvSign.post(
                new Runnable() {
                    @Override
                    public void run() {
                        AnimUtil.generateTranslationXAnim(mTvSign, mTvSign.getWidth(), 0).start();
                        AnimUtil.generateTranslationXAnim(mTvShare, mTvShare.getWidth(), 0).start();
                        AnimUtil.generateTranslationXAnim(mIvIntro, -mIvIntro.getWidth(), 0).start();
                    }
                }
        );

        mContinentAdapter = new EndlessContinentAdapter();
        mXLRecyclerView.setAdapter(mContinentAdapter);

        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);//设置刷新类型为带头部的刷新
        mStickyNavLayout.addRefreshListener(this);
        // Reused later for getTicketInfo on load and refresh and for buyTicket from two buttons.
        mBuyTicketHelper = new BuyTicketHelper(this, this, mTvTransLate);


        // Also posted until after layout: it shows the first-visit tip next to the start button,
        // then measures the bar and header.
        mFlHeaderView.post(
                new Runnable() {
                    @Override
                    public void run() {
                        String keyName = ENDLESS_CONTINENT_HOME_PAGE + LoginManager.getInstance().getUserId();
                        if (!SettingUtil.getSpAsBoolean(keyName, false)) {
                            XLTipPopupHelper.showTip(EndlessContinentActivity.this,
                                    XLTipPopupHelper.createParam(mTvStart, "挑战无尽大陆，最好的一次\n成绩将会被记录到本赛季"));
                            // The flag is saved right after the tip appears, so it will not appear
                            // again for this user.
                            SettingUtil.setSpAsBoolean(keyName, true);
                        }

                        // Until these are set, mSpaceBgHeight is 0 and scrolling leaves the bar
                        // colour unchanged.
                        mTitleBarHeight = mXLActionbarLayout.getHeight();
                        mScrollHeight = mFlHeaderView.getHeight() - mXLActionbarLayout.getHeight();
                        mSpaceBgHeight = mScrollHeight - mXLActionbarLayout.getHeight();
                    }
                }
        );
        mStickyNavLayout.setStickyNavLayoutListener(
                new StickyNavLayout.StickyNavLayoutListener() {
                    @Override
                    public void onHeadScroll(StickyNavLayout stickyNavLayout, int totalDy) {
                        // A positive delta means the head moved up since the last event; the bar
                        // fades only past mTitleBarHeight going up, and only below mScrollHeight
                        // going down.
                        mDeltaY = totalDy - mLastY;
                        if (mDeltaY > 0) {
                            // 向上滑动
                            if (totalDy > mTitleBarHeight) {
                                changeBackgroundAlpha(totalDy);
                                showBar();
                            }
                        } else if (mDeltaY < 0 && totalDy < mScrollHeight) {
                            // 向下滑动
                            changeBackgroundAlpha(totalDy);
                            dismissBar();
                        }
                        mLastY = totalDy;

                    }

                    @Override
                    public void onTotalScrollDy(StickyNavLayout stickyNavLayout, int totalDy) {

                    }

                    @Override
                    public void onTotalScrollStop(StickyNavLayout stickyNavLayout, int totalDy) {
                        // When scrolling stops, the alpha is set for the final position and the
                        // bar flag follows the mTitleBarHeight threshold; changeBackgroundAlpha
                        // still reads the last mDeltaY from onHeadScroll.
                        changeBackgroundAlpha(totalDy);
                        if (totalDy > mTitleBarHeight) {
                            showBar();
                        } else {
                            dismissBar();
                        }
                    }
                }
        );
        mContinentAdapter.setOnItemChildClickListener(
                new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        int viewId = view.getId();
                        final AwardListBean item = mContinentAdapter.getItem(position);
                        // Tapping the error view clears the list and reloads it, and a status view
                        // whose item status is 0 claims that reward; other statuses do nothing.
                        if (viewId == R.id.tv_empty_error) {
                            mContinentAdapter.clear();
                            getList();
                        } else if (viewId == R.id.tv_awardList_status) {
                            if (item.status == 0) {
                                getEndlessReward(item);
                            }
                        }
                    }
                }
        );
        // Share is hidden when the user-limit check for this code returns true.
        if (UserLimitManager.getInstance().isUserLimit("202020")) {
            mTvShare.setVisibility(View.GONE);
        }
    }

    /**
     * Only a flag: showBar and dismissBar flip it and return early on repeat calls, and they
     * change no views.
     */
    private boolean mIsShowBar;

    private void showBar() {
        if (mIsShowBar) {
            return;
        }
        mIsShowBar = true;
    }

    private void dismissBar() {
        if (!mIsShowBar) {
            return;
        }
        mIsShowBar = false;
    }

    /**
     * Maps scroll offset to title bar alpha. It returns early before measurement, when already
     * opaque while moving up, or when transparent while moving down.
     */
    private void changeBackgroundAlpha(int totalDy) {
        if (mSpaceBgHeight <= 0) {
            return;
        }
        if (mTitlePreviousAlpha >= 1 && mDeltaY > 0) {
            return;
        }
        if (mTitlePreviousAlpha <= 0 && mDeltaY < 0) {
            return;
        }

        // Clamping keeps the alpha in 0..1. With mSpaceBgHeight 400, totalDy 100 gives 0.25, and
        // totalDy 500 is clamped to 400, which gives 1.0.
        if (totalDy > mSpaceBgHeight) {
            totalDy = mSpaceBgHeight;
        }
        if (totalDy < 0) {
            totalDy = 0;
        }

        mTitlePreviousAlpha = totalDy * 1.0f / mSpaceBgHeight;

        int marginColor = mEndlessResourceHelper.getListTitleColor();
        // The helper's title colour, with the computed alpha, becomes the bar background.
        mXLActionbarLayout.setBackgroundColor(ColorUtil.calcColorWithAlpha(mTitlePreviousAlpha, marginColor));
    }

    /**
     * mLastY is the previous totalDy from onHeadScroll; mDeltaY is the latest difference, which
     * changeBackgroundAlpha also reads.
     */
    private int mLastY;
    private int mDeltaY;


    @Override
    public void bindDatas() {
        // The loading indicator shows until getAwardList replaces the adapter contents.
        mXLRecyclerView.indicatorLoading();
        getList();
        mBuyTicketHelper.getTicketInfo(false);
        // Created after getList is sent; bindMyInfo and the sign button both use it.
        mUserSignHelper = new UserSignHelper(this, mTvSign);
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        getList();
        mBuyTicketHelper.getTicketInfo(false);
        return false;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            // The rules popup fills the day's challenge total into the description resource, using
            // the default 3 until stats have loaded.
            int totalCount = mMyInfo == null ? ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT : mMyInfo.totalNum;
            LearnHelper.alterHint(this, v, "", HtmlUtil.wrapColor("我知道了", "#4285f4"),
                    String.format(getResources().getString(R.string.endless_continent_des), totalCount),
                    new LearnHelper.IAlterClickListener() {
                        @Override
                        public void leftClick(PopupWindow popupWindow) {
                            popupWindow.dismiss();
                        }

                        @Override
                        public void rightClick(PopupWindow popupWindow) {
                            popupWindow.dismiss();
                        }
                    }
            );
        } else if (viewId == R.id.iv_rankList_intro) {
            SmartCoachRankListActivity.start(this);
        } else if (viewId == R.id.iv_rankList_sign) {
            mUserSignHelper.showPop(this);
        } else if (viewId == R.id.tv_rankList_translate) {
            mBuyTicketHelper.buyTicket();
        } else if (viewId == R.id.iv_rankList_share) {
            EndlessContinentShareActivity.start(this, mMyInfo, mParam);
        } else if (viewId == R.id.tv_rankList_startChallenge) {
            startChallenge(v);
        }
    }

    /**
     * The daily limit is checked before tickets. With totalNum 3, challengeNum 3 shows the no-time
     * hint even if tickets remain; challengeNum 1 with couponNum 0 shows the buy-ticket prompt;
     * otherwise the challenge opens with maxNum 3.
     */
    public void startChallenge(View view) {
        if (mMyInfo == null) {
            return;
        }
        int totalNum = mMyInfo.totalNum;

        if (mMyInfo.challengeNum >= totalNum) {
            handleNoTime(totalNum);
        } else {
            if (mMyInfo.couponNum <= 0) {
                handleNoTicket();
            } else {
                LearnQuestionEndlessParam quesEndLessParam = new LearnQuestionEndlessParam();
                quesEndLessParam.maxNum = totalNum;
                LearnQuestionEndLessActivity.start(this, quesEndLessParam);
            }
        }
    }

    /**
     * Locale.CHINESE fixes how %d is formatted in the limit message.
     */
    private void handleNoTime(int totalNum) {
        LearnHelper.alterHint(this, mXLRecyclerView, "", HtmlUtil.wrapColor("确定", "#4285f4"),
                String.format(Locale.CHINESE, "无尽大陆每天最多可挑战%d次，请明天再来挑战", totalNum),
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                });
    }

    /**
     * The highlighted left button dismisses the popup and starts buyTicket; the right button only
     * dismisses.
     */
    private void handleNoTicket() {
        LearnHelper.alterHint(
                this,
                mTvStart,
                HtmlUtil.wrapColor("兑换", "#4285f4"),
                "取消",
                getResources().getString(R.string.endless_continent_buy_ticket),
                new LearnHelper.IAlterClickListener() {
                    @Override
                    public void leftClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                        mBuyTicketHelper.buyTicket();
                    }

                    @Override
                    public void rightClick(PopupWindow popupWindow) {
                        popupWindow.dismiss();
                    }
                }
        );
    }

    /**
     * Both calls are final so the merged callback can look up each result in the map by call
     * object; each result is handled separately, so a failure in one still lets the other update
     * its views.
     */
    private void getList() {
        XLCallMerger callMerger = new XLCallMerger();

        final XLCall gameAwardCall = LearnRecordApi.ready.gameAwardList();
        final XLCall myEndlessCall = LearnRecordApi.ready.myEndlessInfo();
        callMerger.setCalls(gameAwardCall, myEndlessCall).request(
                this,
                new ReqMergedCallBackAdapter() {
                    @Override
                    public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                        getAwardList(resultMap.get(gameAwardCall));
                        getMyInfo(resultMap.get(myEndlessCall));
                    }
                }
        );
    }

    /**
     * On success the list becomes a header row holding the season text, followed by either the
     * award items or a single row built with 2 when the list is empty.
     */
    private void getAwardList(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_AwardList.class)) {
            RE_AwardList data = (RE_AwardList) result;
            if (data.wrapper != null) {
                RE_AwardList.Wrapper wrapper = data.wrapper;
                mStickyNavLayout.refreshComplete();
                mContinentAdapter.clear();
                String seasonStr = wrapper.seasonStr;
                // An empty server season string falls back to the helper's challenge text.
                if (TextUtils.isEmpty(seasonStr)) {
                    seasonStr = mEndlessResourceHelper.getChallengeText();
                }
                mContinentAdapter.add(new AwardListBean(seasonStr, 1));
                if (CommonUtil.isEmpty(wrapper.awardList)) {
                    mContinentAdapter.add(new AwardListBean(2));
                } else {
                    mContinentAdapter.addAll(wrapper.awardList);
                }
                return;
            }
        }
        //无数据
        mStickyNavLayout.refreshComplete();
        // A failed request or a null wrapper replaces the list with a row built with 1 and one
        // built with 3.
        mContinentAdapter.clear();
        mContinentAdapter.add(new AwardListBean(1));
        mContinentAdapter.add(new AwardListBean(3));
    }

    /**
     * On failure the views show placeholders, but mMyInfo keeps any earlier value, so
     * startChallenge and share may still use old stats.
     */
    private void getMyInfo(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_MyEndLessInfo.class)) {
            RE_MyEndLessInfo data = (RE_MyEndLessInfo) result;
            mMyInfo = data.wrapper;
            bindMyInfo(data.wrapper);
        } else {
            bindMyInfo(null);
        }
    }


    private void bindMyInfo(RE_MyEndLessInfo.MyEndLessInfo myInfo) {
        if (myInfo != null) {
            mTvDegree.setText(String.valueOf(myInfo.degree));
            mTvTime.setTitleText(String.valueOf(myInfo.useTime));
            mTvTotalRank.setTitleText(String.valueOf(myInfo.nationalRank));
            mTvClassRank.setTitleText(String.valueOf(myInfo.gradeRank));
            mTvClassRank.setBottomText(myInfo.stuGradeName + "排名");
            mTvTicket.setText(String.valueOf(myInfo.couponNum));
            // Shows done and total together, for example "1/3".
            mTvChallengeCount.setText(String.format("今天已挑战：%s/%s", myInfo.challengeNum, myInfo.totalNum));

            // The sign helper gets the state; the signed style drops the star icon and uses a grey
            // text colour.
            mUserSignHelper.setSign(myInfo.sign);
            if (myInfo.sign) {
                mTvSign.setText("已签到");
                mTvSign.setTextColor(getResources().getColor(R.color.color757575));
                mTvSign.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mTvSign.setText("签到");
                mTvSign.setTextColor(getResources().getColor(R.color.color212121));
                mTvSign.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.lr_ic_star_sign, 0, 0, 0);
            }

            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(myInfo.colorLevel));
            // A zero ticket count gives the ticket button one outline colour and any other count
            // gives the other, with the text colour matching the outline.
            if (myInfo.couponNum == 0) {
                mTvTransLate.setTextColor(0xFF00FED7);
                mTvTransLate.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0x00000000).setFrameColor(0xFF00FED7).setStrokeWidthDp(0.5f).setAllRoundDp(5).build());
            } else {
                mTvTransLate.setTextColor(0xFFFFFD38);
                mTvTransLate.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0x00000000).setFrameColor(0xFFFFFD38).setStrokeWidthDp(0.5f).setAllRoundDp(5).build());
            }

        } else {
            // Placeholders for missing stats; the sign button and the ticket button keep whatever
            // style they last had.
            mTvDegree.setText("0");
            mTvTime.setTitleText("-");
            mTvTotalRank.setTitleText("-");
            mTvClassRank.setTitleText("-");
            mTvClassRank.setBottomText("年级排名");
            mTvTicket.setText("0");
            mTvChallengeCount.setText(String.format("今天已挑战：%s/%s", 0, ENDLESS_CHALLENGE_DEFAULT_TOTAL_COUNT));
            mIvBadge.setImageResource(LearnHelper.getBadgeSrc(0));
        }
    }

    /**
     * Shows a loading dialog and requests the reward by number and subjectId. On success the item
     * status is set to 1 locally, so its status view no longer claims. The posted
     * RefreshPropertyCountEvent also reaches refreshMyInfo in this activity, which reloads the
     * list.
     */
    private void getEndlessReward(final AwardListBean item) {
        displayLoadingDlg("奖励领取中...");
        LearnRecordApi.ready.getEndlessReward(item.number, item.subjectId).requestV2(
                this,
                new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result2) {
                        dismissLoadingDlg();
                        item.status = 1;
                        mContinentAdapter.notifyDataSetChanged();
                        EventBusManager.post(new RefreshPropertyCountEvent());
                        ToastUtil.xToastGreen("领取成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                }
        );
    }


    /**
     * MAIN mode runs getList and its view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMyInfo(RefreshPropertyCountEvent event) {
        getList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void challengeFinish(RefreshEndlessEvent event) {
        getList();
    }

    /**
     * Uses the helper's small Android background for mParam, or the default title image when it
     * cannot load one; it needs mParam and the helper to be set.
     */
    public void bindListTitleImage(@NonNull TranslationRefreshHeader bgImageView) {
        Drawable listBg = mEndlessResourceHelper.loadDrawable(mParam.endlessBGSmallAndroid);
        if (listBg == null) {
            bgImageView.setImageResource(EndlessResourceHelper.DEFAULT_TITLE_IMAGE);
        } else {
            bgImageView.setImageDrawable(listBg);
        }
    }

}
