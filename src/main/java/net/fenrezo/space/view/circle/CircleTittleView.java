/*
 * Renders the header row of a post: author avatar, name, duty badge, certification icon, time, two
 * mark icons and an "operate" label naming the circle or circles the post was shared to. bindData
 * stores the post and context flags in fields, then calls setShareCircle, which styles the label
 * and may post ExpandOperateTouchRunnable to widen the label's touch area through a delegate on
 * this view's parent. onClick later reads the same stored fields. Callers can plug in an
 * IOperateAction to restyle the label after it is configured, and an OnMoreClick to handle the
 * "more" dot.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleActActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.model.SpaceBean;
import net.fenrezo.space.model.re.RE_PostDetail.PostDetailBean;
import net.fenrezo.space.model.re.RE_PostDetail.PostDetailBean.PostInfoBean;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class CircleTittleView extends RelativeLayout implements View.OnClickListener {

    private TextView tvDuty;
    private ImageView mIvCert;
    private View mViewMore;
    private ImageView mHeadImageView;
    private IOperateAction mIOperateAction;
    private TextView mTvOperate;
    private boolean mIsDetail;
    private boolean mIsShareRangeAct;
    private PostInfoBean mPostInfoBean;
    private ImageOption mDefaultOption = new ImageOption();
    private String mCurrentSpaceId;
    private String mCreateUserId;
    private ImageView mIvEssence;
    private ImageView mIvRecommend;
    private boolean mFreeJumpSource;//自由跳转到来源圈子
    private PostDetailBean mPostDetailBean;
    private ExpandOperateTouchRunnable mTouchRunnable;
    private OnMoreClick mOnMoreClick;

    public CircleTittleView(Context context) {
        this(context, null);
    }

    public CircleTittleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTittleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches child views. It also sets up the circular
     * avatar option with the default head as placeholder. The name and "more" views get their
     * click listeners here once; the avatar listener is set in bindData instead.
     */
    private void initView(Context context) {
        inflate(context, R.layout.circle_tittle, this);

        mHeadImageView = (ImageView) findViewById(R.id.iv_circle_head);
        mIvCert = (ImageView) findViewById(R.id.tv_circle_cert);
        tvDuty = (TextView) findViewById(R.id.tv_circle_class);
        mTvOperate = (TextView) findViewById(R.id.tv_operate);
        mTvOperate.setOnClickListener(this);
        mIvEssence = (ImageView) findViewById(R.id.iv_essence);
        mIvRecommend = (ImageView) findViewById(R.id.iv_recommend);
        mDefaultOption.setLoadingDrawableId(R.mipmap.ic_default_head);
        mDefaultOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mDefaultOption.setBorderPX(0);
        findViewById(R.id.tv_circle_name).setOnClickListener(this);
        mViewMore = findViewById(R.id.iv_dot_more);
        mViewMore.setOnClickListener(this);

        UIUtils.trySetRippleBg(mViewMore);
    }

    /**
     * Takes effect from the next bindData, because intercept is only invoked from setShareCircle.
     */
    public void setIOperateAction(IOperateAction IOperateAction) {
        mIOperateAction = IOperateAction;
    }

    public void setDotMoreVisible(int visibility) {
        mViewMore.setVisibility(visibility);
    }

    public void setOnMoreClick(OnMoreClick onMoreClick) {
        mOnMoreClick = onMoreClick;
    }

    /**
     * Can be called again on a reused view. Duty, marks and the operate label are reset on every
     * call. An empty avatar is cleared. Name and time are only written when non-empty, so an
     * empty value leaves whatever was shown before.
     */
    public void bindData(PostDetailBean postDetailBean
            , boolean isDetail
            , boolean isShareRangeAct
        , String currentSpaceId, String createUserId) {
        mCurrentSpaceId = currentSpaceId;
        mCreateUserId = createUserId;
        // mPostInfoBean has to be assigned before setShareCircle runs, since that method and the
        // time/mark lines below read it.
        mPostInfoBean = postDetailBean.getPostInfo();
        mPostDetailBean = postDetailBean;
        mIsDetail = isDetail;
        mIsShareRangeAct = isShareRangeAct;
        if (!TextUtils.isEmpty(postDetailBean.getUserHead())) {
            ImageManager.bindImage(mHeadImageView, postDetailBean.getUserHead(), mDefaultOption);
        } else {
            mHeadImageView.setImageDrawable(null);
        }
        mHeadImageView.setOnClickListener(this);
        if (!TextUtils.isEmpty(postDetailBean.getUserName())) {
            ((TextView) findViewById(R.id.tv_circle_name)).setText(postDetailBean.getUserName());
        }

        // The flag passed is whether the small icon URL is non-empty.
        CircleUtils.bindCert(!TextUtils.isEmpty(postDetailBean.getSmallIcon()), postDetailBean.getSmallIcon(), mIvCert);
        String userDesc = postDetailBean.getUserDesc();
        if (!TextUtils.isEmpty(userDesc)) {
            // When isNeedStyle is one, the badge gets an orange background with white text;
            // otherwise it gets a transparent background with gray text. Both branches set both
            // properties, so a reused view never keeps the previous post's style.
            if (CommonUtil.isOne(postDetailBean.getIsNeedStyle())) {
                tvDuty.setBackgroundResource(R.drawable.round_square_orange_ff6d00);
                tvDuty.setTextColor(getResources().getColor(R.color.white));
            } else {
                tvDuty.setBackgroundResource(R.drawable.round_square_transparent_2);
                tvDuty.setTextColor(getResources().getColor(R.color.color757575));
            }
            tvDuty.setVisibility(VISIBLE);
            tvDuty.setText(userDesc);
        } else {
            tvDuty.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(mPostInfoBean.getCreateTime())) {
            ((TextView) findViewById(R.id.tv_circle_time)).setText(DateTimeUtil.friendlyTimeVariant2(postDetailBean.getPostInfo().getCreateTime()));
        }
        // Only a mark of exactly "2" shows the essence icon. The recommend icon is shown for any
        // recommendType that CommonUtil does not treat as zero.
        mIvEssence.setVisibility("2".equals(mPostInfoBean.getMark()) ? VISIBLE : GONE);
        mIvRecommend.setVisibility(CommonUtil.isZero(mPostInfoBean.getRecommendType()) ? GONE : VISIBLE);
        //如果是圈子详情，或者从圈子详情跳转到的班级详情都不显示该文字
        setShareCircle();
    }

    /**
     * Read only in setShareCircle, so it must be set before bindData to affect the label.
     */
    public void setFreeJumpSource(boolean freeJumpSource) {
        mFreeJumpSource = freeJumpSource;
    }

    /**
     * 显示动态分享到的圈子或分享的圈子数量，
     * 在分享范围页和圈子活动页中不显示
     */
    private void setShareCircle() {
        // Visibility, enabled state and listener are reset first because a reused view may still
        // carry GONE or disabled from an earlier post.
        mTvOperate.setVisibility(VISIBLE);
        mTvOperate.setEnabled(true);
        mTvOperate.setOnClickListener(this);

        boolean canExpandOperate = true;
        // On the share-range page, or when hosted directly by CircleActActivity, the label is
        // hidden and its touch area is not expanded.
        if (mIsShareRangeAct || (getContext() != null && getContext() instanceof CircleActActivity)) {
            mTvOperate.setVisibility(GONE);
            canExpandOperate = false;
        } else if (mPostInfoBean.getShareCircle().size() == 1) {
            mTvOperate.setText(mPostInfoBean.getShareCircle().get(0));

            SpaceBean spaceBean = mPostInfoBean.getSpaceDTOs().get(0);
            String spaceBeanId = spaceBean.getSpaceId();
            String spaceType = SpaceUtils.getSpaceTypeById(spaceBeanId);
            if (mFreeJumpSource || (!CommonUtil.equals(spaceBeanId, mCurrentSpaceId) && !"4".equals(spaceType))) {
                mTvOperate.setTextColor(getResources().getColor(R.color.color4285f4));
                mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_blue, 0, 0, 0);
            } else {
                mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
                mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_gray, 0, 0, 0);
                mTvOperate.setEnabled(false);
                canExpandOperate = false;
            }
        } else {
            // With several shares, the label shows shareCount followed by the circle suffix, e.g.
            // a count of 3 gives "3个圈子". Tapping it goes to the share list branch of
            // onTvOperateClick.
            mTvOperate.setText(mPostInfoBean.getShareCount() + "个圈子");
            mTvOperate.setTextColor(getResources().getColor(R.color.color757575));
            mTvOperate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_act_join, 0, 0, 0);
        }
        // Runs after the default styling so the hook can override it, for example by graying out
        // and disabling the label.
        if (mIOperateAction != null) {
            mIOperateAction.intercept(mTvOperate, mPostInfoBean);
        }

        // The runnable is created once per view and reused. It is posted rather than run inline,
        // so the label's bounds are read after binding finishes.
        if (canExpandOperate) {

            if (mTouchRunnable == null) {
                mTouchRunnable = new ExpandOperateTouchRunnable();
            }

            post(mTouchRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_operate) {
            onTvOperateClick();
        } else if (v.getId() == R.id.iv_circle_head
                || v.getId() == R.id.tv_circle_name) {
            // A click on the avatar or name opens the author's space. Inside
            // SpaceMemberDetailActivity it does nothing when the author is mCreateUserId, the user
            // that page was bound with.
            if (getContext() == null) {
                return;
            }
            if (getContext() instanceof SpaceMemberDetailActivity) {
                if (mPostDetailBean.getUserId().equals(mCreateUserId)) {
                    return;
                }
            }
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mPostDetailBean.getUserId(), false);
        } else if (v.getId() == R.id.iv_dot_more) {
            if (mOnMoreClick != null) {
                mOnMoreClick.onMoreClick(v, mPostDetailBean);
            }
        }
    }

    /**
     * With exactly one target space, the click opens that space, with the id and title chosen by
     * the space's type. With any other count, it shows the list of shared circle names instead.
     */
    private void onTvOperateClick() {
        PostInfoBean postInfoBean = mPostDetailBean.getPostInfo();

        List<SpaceBean> spaceDTOs = postInfoBean.getSpaceDTOs();
        if (spaceDTOs != null && spaceDTOs.size() == 1) {
            String targetSpaceId = spaceDTOs.get(0).getSpaceId();
            String spaceType = SpaceUtils.getSpaceTypeById(targetSpaceId);
            String title;
            switch (spaceType) {
                // For type "13", the original space id is used when looking up that id's type
                // gives anything but "-1". Otherwise the type "13" id is kept.
                case "13": {
                    title = getContext().getString(R.string.circle_name_work);
                    //作业圈的原始空间存在时跳转到原始空间
                    String tempTargetId = SpaceUtils.getSpaceOriginalIdById(targetSpaceId);
                    String tempType = SpaceUtils.getSpaceTypeById(tempTargetId);
                    if (!CommonUtil.equals(tempType, "-1")) {
                        targetSpaceId = tempTargetId;
                    }
                    break;
                }
                // Types "2" and "3" open the same space with its type rewritten to "5". Type "1"
                // keeps its id. Unknown types pass a null title.
                case "2":
                    title = getContext().getString(R.string.circle_name_school);
                    targetSpaceId = SpaceUtils.replaceSpaceType(targetSpaceId, "5");
                    break;
                case "3":
                    title = getContext().getString(R.string.circle_name_teacher);
                    targetSpaceId = SpaceUtils.replaceSpaceType(targetSpaceId, "5");
                    break;
                case "1":
                    title = getContext().getString(R.string.circle_name_class);
                    break;
                default:
                    title = null;
                    break;
            }

            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), targetSpaceId, true, title);
        } else {
            CircleUtils.showShare((XLBaseActivity) getContext(), mPostInfoBean.getShareCircle());
        }
    }

    /**
     * Receives the tapped dot view and the PostDetailBean from the last bindData.
     */
    public interface OnMoreClick {
        void onMoreClick(View v, PostDetailBean postDetailBean);
    }

    /**
     * Called on every bind with the label after its default text, color, icon and enabled state
     * are applied.
     */
    public interface IOperateAction {
        void intercept(TextView operate, PostInfoBean mPostInfoBean);
    }

    /**
     * An IOperateAction that grays out and disables the single-circle label when the target
     * space's type equals the configured type, or its id equals the configured id. Labels for
     * several circles are left unchanged.
     */
    public static class DisableClickAction implements IOperateAction {

        private String mDisabledSpaceType;
        private String mDisabledSpaceId;

        public DisableClickAction() {

        }

        public DisableClickAction(String disabledSpaceType) {
            mDisabledSpaceType = disabledSpaceType;
        }

        /**
         * Returns this, so it can be chained after the constructor.
         */
        public DisableClickAction setDisabledSpaceId(String disabledSpaceId) {
            mDisabledSpaceId = disabledSpaceId;
            return this;
        }

        @Override
        public void intercept(TextView operate, PostInfoBean postInfoBean) {
            if (postInfoBean != null && postInfoBean.getShareCircle().size() == 1) {
                String targetSpaceId = postInfoBean.getSpaceDTOs().get(0).getSpaceId();
                String spaceType = SpaceUtils.getSpaceTypeById(targetSpaceId);
                if (CommonUtil.equals(mDisabledSpaceType, spaceType)
                        || CommonUtil.equals(targetSpaceId, mDisabledSpaceId)) {
                    operate.setTextColor(operate.getResources().getColor(R.color.color757575));
                    operate.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_right_gray, 0, 0, 0);
                    operate.setEnabled(false);
                }
            }

        }
    }

    /**
     * Expands the label's touch area so taps near it still reach it. The inset uses negative
     * values, so the rect grows by 30dp on the left and right and 20dp on the top and bottom,
     * converted to pixels.
     */
    private class ExpandOperateTouchRunnable implements Runnable {

        private final int dx = -DisplayUtil.dip2px(30);
        private final int dy = -DisplayUtil.dip2px(20);

        private Rect mOperateViewTouchRect;
        private HackedTouchDelegate mTouchDelegate;

        @Override
        public void run() {

            // No delegate is installed when the parent is not a ViewGroup, for example while the
            // view is detached.
            if (!(getParent() instanceof ViewGroup)) {
                return;
            }

            // The delegate is installed on the parent only once and keeps a reference to this same
            // Rect object. Later runs mutate the rect in place rather than creating a new
            // delegate.
            if (mOperateViewTouchRect == null) {
                mOperateViewTouchRect = new Rect();
                mTouchDelegate = new HackedTouchDelegate(mOperateViewTouchRect, mTvOperate);
                ((ViewGroup) getParent()).setTouchDelegate(mTouchDelegate);
            }
            mOperateViewTouchRect.setEmpty();
            // getHitRect gives the label's bounds in its own parent's coordinates. The next line
            // converts them into this view's parent's coordinates, which is the space the delegate
            // on that parent works in.
            mTvOperate.getHitRect(mOperateViewTouchRect);
            ((ViewGroup) getParent()).offsetDescendantRectToMyCoords((View) mTvOperate.getParent(), mOperateViewTouchRect);
            mOperateViewTouchRect.inset(dx, dy);

            // Called after the shared rect has been changed in place.
            mTouchDelegate.onBoundChanged();
        }
    }
}
