/*
 * Card for one app-centre entry. initView inflates the shared layout, wires clicks on the play
 * icon, the go button, the principle link and the buy action, and inserts whatever view a subclass
 * returns from initContentView. bindData stores the entry, sets the cover, the type label and
 * which links are visible, then shows either the empty block or the content. Clicks use the stored
 * url, entry and H5 url. setH5Url must therefore run before bindData for the principle link to
 * appear, and bindData must run before a go tap can pass a non-null entry.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.MentionPrincipleActivity;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;

public class BaseChallengeView extends BaseAppCenterView implements View.OnClickListener {

    private FrameLayout mFrGoChallenge;
    private FrameLayout mFlType;
    protected ImageView mIvPlay;
    private TextView mTvScientific;
    protected TextView mTvType;

    protected View mViewBuyTipContainer;
    private FrameLayout mFrContainer;
    private View mViewContent;
    private LinearLayout mLlEmpty;
    private TextView mTvEmpty;

    private String mUrl;
    private String mH5Url;
    private RE_GetSubCenterList.WrapperDTO mCommodityListBean;

    /**
     * Receives the entry stored by bindData when the go button is tapped. If the implementer is
     * also a Fragment, the buy action routes through that fragment.
     */
    public interface ILChallenge {
        void goChallenge(RE_GetSubCenterList.WrapperDTO bean);
    }

    protected ILChallenge mILChallenge;

    public BaseChallengeView(Context context) {
        this(context, null);
    }

    public BaseChallengeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseChallengeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.bg_white_card_shadow);

        inflate(getContext(), R.layout.view_base_app_center, this);

        mFlType = (FrameLayout) findViewById(R.id.fl_appCenter_type_bg);
        mTvType = (TextView) findViewById(R.id.tv_appCenter_type);

        mIvPlay = (ImageView) findViewById(R.id.iv_appCenter_play);
        mIvPlay.setOnClickListener(this);

        mFrGoChallenge = (FrameLayout) findViewById(R.id.fr_appCenter_go);
        mFrGoChallenge.setOnClickListener(this);

        mTvScientific = (TextView) findViewById(R.id.tv_scientific_principle);
        mTvScientific.setOnClickListener(this);

        mViewBuyTipContainer = findViewById(R.id.rl_appCenter_buyContainer);
        findViewById(R.id.tv_appCenter_buyAction).setOnClickListener(this);

        mFrContainer = (FrameLayout) findViewById(R.id.fr_contentContainer);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_appCenter_empty);
        mTvEmpty = (TextView) findViewById(R.id.tv_appCenter_empty);

        // Called during the constructor chain, before subclass field initializers run. The base
        // version returns null, so no content view is added.
        mViewContent = initContentView();

        if (mViewContent != null) {
            mFrContainer.addView(mViewContent);
        }

        // Ripple backgrounds go on the three main clickable views; the buy action keeps its own
        // background.
        UIUtils.trySetRippleBg(
                R.drawable.selector_transparent_gray,
                mIvPlay, mFrGoChallenge, mTvScientific);
    }

    public void setILChallenge(ILChallenge challenge) {
        mILChallenge = challenge;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO dto) {
        // Kept for onClick, which hands it to ILChallenge.goChallenge.
        mCommodityListBean = dto;

        // appType must not be null, because a switch on a null String throws NullPointerException.
        mFlType.setBackgroundResource(getAppCover(dto.appType));

        mUrl = dto.url;
        // The play icon is hidden when the entry has no video url, null included.
        mIvPlay.setVisibility(TextUtils.isEmpty(mUrl) ? View.GONE : View.VISIBLE);
        boolean isMagic = MagicHelperV3.isProductMagic(dto.appType);
        // Visible only when an H5 url was set earlier and MagicHelperV3 counts the type as a magic
        // product. For example, with mH5Url still null the link stays GONE for any type.
        mTvScientific.setVisibility(TextUtils.isEmpty(mH5Url) || !isMagic ? View.GONE : View.VISIBLE);

        // T1 appends a suffix to the subject name, T2 uses a fixed label, and every other type
        // shows the subject name alone.
        if (TextUtils.equals(dto.appType, "T1")) {
            mTvType.setText(String.format("%s假期", dto.getSubjectName()));
        } else if (TextUtils.equals(dto.appType, "T2")) {
            mTvType.setText("奥数");
        } else {
            mTvType.setText(dto.getSubjectName());
        }

        // Returning false tells subclasses such as ChallengeView to skip filling their content
        // panel.
        if (isShowEmpty(dto)) {
            empty();
            return false;
        }

        mLlEmpty.setVisibility(View.GONE);
        mViewContent.setVisibility(View.VISIBLE);

        return true;
    }

    /**
     * Teachers see the empty state when no students joined. Students see it only when done count,
     * practiceAgo and lastPracticeDate are all zero or less. For example, a student with 0, 0 and
     * 1 still sees content.
     */
    private boolean isShowEmpty(RE_GetSubCenterList.WrapperDTO bean) {

        boolean teacherEndStudent = LoginManager.getInstance().isTeacher()
                && bean.joinStudentsNum <= 0;

        boolean studentEndChallenge = !LoginManager.getInstance().isTeacher()
                && bean.hasDoneCount <= 0
                && bean.practiceAgo <= 0
                && bean.lastPracticeDate <= 0;

        return studentEndChallenge || teacherEndStudent;
    }

    /**
     * Shows the empty block and hides the content; the message differs for teachers and students.
     */
    private void empty() {
        mLlEmpty.setVisibility(View.VISIBLE);
        mViewContent.setVisibility(View.GONE);

        if (LoginManager.getInstance().isTeacher()) {
            mTvEmpty.setText("暂无学生挑战");
        } else {
            mTvEmpty.setText("从未挑战过");
        }
    }

    /**
     * T, T1 to T3 and any unknown type share the magic cover; only C and TO get their own covers.
     */
    private int getAppCover(String appType) {
        switch (appType) {
            case "T":
            case "T1":
            case "T2":
            case "T3":
                return R.mipmap.bg_magic;
            case "C":
                return R.mipmap.bg_magic_sync;
            case "TO":
                return R.mipmap.bg_challenge;
            default:
                return R.mipmap.bg_magic;
        }
    }

    @Override
    public void onClick(View v) {
        // The click listener is shared by four child views and dispatches on their ids.
        int i = v.getId();
        if (i == R.id.iv_appCenter_play) {

            if (!TextUtils.isEmpty(mUrl)) {
                XLVideoActivity.configPlayer(getContext()).play(mUrl);
            }

        } else if (i == R.id.fr_appCenter_go) {

            if (mILChallenge != null) {
                mILChallenge.goChallenge(mCommodityListBean);
            }

        } else if (i == R.id.tv_scientific_principle) {

            // mH5Url may be null here, but this link is only visible when it was non-empty at bind
            // time.
            MentionPrincipleActivity.start(getContext(), mH5Url);

        } else if (i == R.id.tv_appCenter_buyAction) {

            // Two tracking records are written before routing to the VIP centre.
            BJDotServiceCluster.getInstance().writeDotCluster("3100005", 7);
            BJDotServiceCluster.getInstance().writeDotCluster("3100004", 6);

            // Routing goes through the fragment when the listener is one, so the route starts from
            // that fragment rather than from the view's context.
            if (mILChallenge instanceof Fragment) {
                XLRouteHelper.want("user/vipCenter").by((Fragment) mILChallenge).go();
            } else {
                XLRouteHelper.want("user/vipCenter").by(getContext()).go();
            }

        }
    }

    public void setH5Url(String url) {
        mH5Url = url;
    }

    /**
     * The buy tip (leading to the VIP centre) shows only to users who are not VIP.
     */
    public void setUserVip(boolean userVip) {
        mViewBuyTipContainer.setVisibility(userVip ? View.GONE : View.VISIBLE);
    }

    /**
     * Hook for subclasses to supply the content panel. It runs during construction, so it may use
     * only this view's context, not subclass state.
     */
    protected View initContentView() {
        return null;
    }

}
