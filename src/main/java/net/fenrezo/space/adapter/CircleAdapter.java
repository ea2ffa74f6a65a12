/*
 * Shows a feed of post beans in a RecyclerView by mapping each bean to a view type, building a
 * matching holder for that type, and letting the holder bind itself through its own convert. The
 * inner holders read the adapter's fields when they are created or bound: the space and creator
 * ids, the share-range and free-jump flags, and the empty-state text and icon. The fragment set by
 * setXLBaseFragment is read only when a more-menu click arrives. A list rebuilt by
 * emptyRecyclerView holds one placeholder bean that renders as the empty state.
 */
package net.fenrezo.space.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.BanHelper;
import net.fenrezo.space.util.CircleItemMoreOperatorHelper;
import net.fenrezo.space.view.circle.CircleItemView;
import net.fenrezo.space.view.circle.CircleTittleView;
import net.fenrezo.space.view.circle.MayInterestedSpaceView;
import net.fenrezo.space.view.circle.SingleSpaceView;

public class CircleAdapter extends XLBaseAdapter<RE_PostDetail.PostDetailBean, CircleAdapter.CircleBaseViewHolder>
        implements CircleTittleView.OnMoreClick {

    /**
     * Passed to the more-menu helper on every onMoreClick; both constructors require it.
     */
    @NonNull
    private final BanHelper mBanHelper;
    /**
     * View-type key for the placeholder bean; it is parsed to an int for registration and lookup
     * but matched as a string in onCreateDefViewHolder, so it must stay a numeric string distinct
     * from the other keys.
     */
    public static final String TYPE_EMPTY = "11111";

    /**
     * Set only by the first constructor and passed into every post bind; the share-range
     * constructor leaves both ids null.
     */
    private String mCurrentSpaceId;
    private String mCreateUserId;
    private boolean mIsShareRangeAct;

    /**
     * Read on each post bind, so a change shows up in rows bound afterwards.
     */
    private boolean mIsFreeJumpSource;

    /**
     * Shown by the empty holder next to getEmptyIcon; setIsEssence and setEmptyText both overwrite
     * it.
     */
    private String mEmptyText;
    private boolean mIsEssence;

    private CircleTittleView.IOperateAction mIOperateAction;
    private XLBaseFragment mXLBaseFragment;

    /**
     * Used for a space feed; initItemViewType runs from here, so an overriding subclass registers
     * its extra types before its own constructor body runs.
     */
    public CircleAdapter(List<RE_PostDetail.PostDetailBean> data, String currentSpaceId, String createUserId, @NonNull BanHelper mBanHelper) {
        super(R.layout.item_circle, data);
        mEmptyText = "还没有发布动态哟";
        initItemViewType();
        mCurrentSpaceId = currentSpaceId;
        mCreateUserId = createUserId;
        mIsShareRangeAct = false;
        this.mBanHelper = mBanHelper;
    }

    /**
     * Used when only the share-range flag matters for binding; the ids stay null.
     */
    public CircleAdapter(List<RE_PostDetail.PostDetailBean> data, boolean isForShareRange, @NonNull BanHelper mBanHelper) {
        super(R.layout.item_circle, data);
        mEmptyText = "还没有发布动态哟";
        initItemViewType();
        mIsShareRangeAct = isForShareRange;
        this.mBanHelper = mBanHelper;
    }

    /**
     * Only true replaces the empty text; passing false switches the icon back but keeps whatever
     * text is set.
     */
    public void setIsEssence(boolean isEssence) {
        mIsEssence = isEssence;
        if (isEssence) {
            mEmptyText = "还没有动态被选为精华";
        }
    }

    public void setXLBaseFragment(XLBaseFragment mXLBaseFragment) {
        this.mXLBaseFragment = mXLBaseFragment;
    }

    public void setEmptyText(String emptyText) {
        mEmptyText = emptyText;
    }

    public void setIOperateAction(CircleTittleView.IOperateAction iOperateAction) {
        mIOperateAction = iOperateAction;
    }

    public void setFreeJumpSource(boolean freeJump) {
        mIsFreeJumpSource = freeJump;
    }

    protected int getEmptyIcon() {
        return mIsEssence ? R.mipmap.ic_no_essence : R.mipmap.ic_no_circle;
    }

    /**
     * The keys registered here are the ones getItemType returns, so a type returned there without
     * a registration here has no layout to inflate.
     */
    protected void initItemViewType() {
        registerMultiItem(ConvertUtil.toInt("0"), R.layout.item_circle);
        registerMultiItem(ConvertUtil.toInt("7"), R.layout.item_circle_video_image);
        registerMultiItem(ConvertUtil.toInt("5"), R.layout.item_circle_share);
        registerMultiItem(ConvertUtil.toInt("6"), R.layout.item_circle_activity);
        registerMultiItem(ConvertUtil.toInt("3"), R.layout.item_circle_vote);
        registerMultiItem(ConvertUtil.toInt("1001"), R.layout.item_circle_single);
        registerMultiItem(ConvertUtil.toInt("1002"), R.layout.item_circle_may_interested);
        registerMultiItem(ConvertUtil.toInt(TYPE_EMPTY), R.layout.item_empty_no_circle);
    }

    /**
     * The placeholder flag is checked first because the placeholder bean has no post info for the
     * last branch to dereference. Example: post type 4 becomes "4", falls in the second group and
     * returns 5, the share layout; post types 1, 2 and 7 share layout 7; 3, 6 and 0 map to
     * themselves; any unlisted type falls back to 0.
     */
    @Override
    protected int getItemType(RE_PostDetail.PostDetailBean postDetailBean) {
        if (postDetailBean.isDataEmpty()) {
            return ConvertUtil.toInt(TYPE_EMPTY);
        } else if (postDetailBean.getType() ==  2) {
            return ConvertUtil.toInt("1001");
        } else if (postDetailBean.getType() ==  1002) {
            return ConvertUtil.toInt("1002");
        } else {
            String postType = postDetailBean.getPostInfo().getPostType() + "";
            switch (postType) {
                case "2":
                case "1":
                case "7":
                    return ConvertUtil.toInt("7");
                case "4":
                case "5":
                    return ConvertUtil.toInt("5");
                case "6":
                case "3":
                // Post types 1001 and 1002 return themselves, so they get the single-space or
                // may-interested holder rather than a post holder.
                case "1001":
                case "1002":
                case "0":
                    return ConvertUtil.toInt(postDetailBean.getPostInfo().getPostType());
                default:
                    return ConvertUtil.toInt("0");
            }
        }
    }

    /**
     * Takes the layout from the registered delegate when there is one, else the default layout,
     * then picks the holder class by matching the view type as a string against the same keys.
     */
    @Override
    protected CircleBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layoutResId = mLayoutResId;
        if (getMultiTypeDelegate() != null) {
            layoutResId = getMultiTypeDelegate().getLayoutId(viewType);
        }
        View view = getItemView(layoutResId, parent);

        switch (viewType + "") {
            case TYPE_EMPTY:
                return new CircleEmptyHolder(view);
            case "1001":
                return new CircleSingleSpaceHolder(view);
            case "1002":
                return new MayInterestedSpaceHolder(view);
            // Every other type, including 0, 3, 5, 6, 7 and any type a subclass adds, gets a post
            // holder, whose constructor uses circle_item_view at once, so those layouts need to
            // contain it.
            default:
                return new CircleViewHolder(view);
        }
    }

    @Override
    protected void convert(CircleBaseViewHolder helper, RE_PostDetail.PostDetailBean item) {
        helper.convert(item);
    }

    /**
     * Replaces all rows with one placeholder bean, which getItemType maps to TYPE_EMPTY.
     */
    public void emptyRecyclerView() {
        clear();
        add(getEmptyItem());
    }

    private RE_PostDetail.PostDetailBean getEmptyItem() {
        RE_PostDetail.PostDetailBean bean = new RE_PostDetail.PostDetailBean();
        bean.setIsDataEmpty(true);
        return bean;
    }

    /**
     * Builds a fresh menu helper per click with the fragment set at that moment; a null bean or
     * one without post info does nothing.
     */
    @Override
    public void onMoreClick(View view, RE_PostDetail.PostDetailBean postDetail) {
        if (postDetail != null && postDetail.getPostInfo() != null) {
            CircleItemMoreOperatorHelper operatorHelper = new CircleItemMoreOperatorHelper(postDetail, postDetail.getPostInfo(), view, null, mXLBaseFragment);
            operatorHelper.showOperateMenu(mBanHelper);
        }
    }

    /**
     * Common holder type for the mixed rows; the default convert binds nothing, so a subclass that
     * does not override it leaves its row as inflated.
     */
    public static class CircleBaseViewHolder extends XLBaseViewHolder {

        public CircleBaseViewHolder(View itemView) {
            super(itemView);
        }

        public void convert(RE_PostDetail.PostDetailBean item) {

        }
    }

    private class CircleViewHolder extends CircleBaseViewHolder {

        CircleItemView mCircleItemView;

        public CircleViewHolder(View itemView) {
            super(itemView);
            mCircleItemView = getView(R.id.circle_item_view);
            ((ViewGroup) itemView).requestDisallowInterceptTouchEvent(true);

            // The praise flag, operate action and more-click listener are wired once per holder,
            // so mIOperateAction must already be set when the holder is created; a later
            // setIOperateAction call does not reach existing holders.
            mCircleItemView.setCanViewPariseUser(true);
            mCircleItemView.setCircleTitleOperateAction(mIOperateAction);
            mCircleItemView.getCircleTittleView().setOnMoreClick(CircleAdapter.this);
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            mCircleItemView.setFreeJumpSource(mIsFreeJumpSource);
            // The share-range flag and ids come from the adapter's fields; the second argument is
            // always false here.
            mCircleItemView.bindData(item, false, mIsShareRangeAct, mCurrentSpaceId, mCreateUserId);
        }

    }

    private class CircleEmptyHolder extends CircleBaseViewHolder {

        public CircleEmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            setImageResource(R.id.iv_empty, getEmptyIcon());
            setText(R.id.tv_empty_desc, mEmptyText);
        }

    }

    /**
     * Needs no adapter state; it casts the row's root view, so item_circle_single must have a
     * SingleSpaceView at its root.
     */
    private static class CircleSingleSpaceHolder extends CircleBaseViewHolder {

        private SingleSpaceView mSingleSpaceView;

        public CircleSingleSpaceHolder(View itemView) {
            super(itemView);
            mSingleSpaceView = (SingleSpaceView) itemView;
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            mSingleSpaceView.bindData(item);
        }
    }

    private class MayInterestedSpaceHolder extends CircleBaseViewHolder  {

        private MayInterestedSpaceView mMayInterestedSpaceView;
        private View emptyPostView;

        private CircleAdapter adapter;

        public MayInterestedSpaceHolder(View itemView) {
            super(itemView);
            mMayInterestedSpaceView = (MayInterestedSpaceView) itemView;

            // Removing and re-adding at index 0 makes the hint the first child of the root view.
            emptyPostView = getView(R.id.tv_empty_post);
            mMayInterestedSpaceView.removeView(emptyPostView);
            mMayInterestedSpaceView.addView(emptyPostView, 0);

            // Kept so refreshEmptyPostView can check the outer adapter's item count and first row
            // type.
            adapter = CircleAdapter.this;
        }

        @Override
        public void convert(RE_PostDetail.PostDetailBean item) {
            mMayInterestedSpaceView.bindData(item.getMayInterestedSpaces());

            // Rechecked on every bind because the item count can change between binds of the same
            // row.
            refreshEmptyPostView();
        }

        /**
         * Example: a list holding only this row has count 1 and a matching type at position 0, so
         * the hint shows; once a post is added the count is 2 and the hint is hidden.
         */
        private void refreshEmptyPostView() {
            // the empty-post hint shows only when this item is the whole list
            if (adapter.getItemCount() == 1 && adapter.getItemViewType(0) == getItemViewType()) {
                emptyPostView.setVisibility(View.VISIBLE);
            }  else {
                emptyPostView.setVisibility(View.GONE);
            }
        }
    }
}
