/*
 * Shows M_Resource items as thumbnail tiles, with an optional add tile kept as the footer while
 * fewer than mMaxCount items are held. add and addAll drop the footer once the limit is reached,
 * and removeAt and clear put it back. Tapping the add tile calls askResourceSelect, which shows a
 * toast when no slots remain or opens a selection screen through ResourceSelectHelper. Each tile
 * previews its item on tap and reports delete taps to a ResourceSelectListener.
 */
package net.fenrezo.android.extension.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.utils.ResourcePreviewUtil;

public class ResourceNotifySelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private Activity mContext;
    private boolean mIsAdd;
    private boolean mIsDelete;

    private View mAddedImageView;
    private ResourceSelectListener mResourceSelectListener;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Upper bound on items; reaching it hides the add tile. The shorter constructors pass 9.
     */
    private int mMaxCount = 9;
    private int mRlContentBgRes = 0;

    private String mExceedToastStr;

    /**
     * Public, mutable value handed to both selection helpers in askResourceSelect.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> mediaValues, boolean isAdd) {
        // isAdd doubles as isDelete here, so an adapter that can add can also delete.
        this(context, mediaValues, isAdd, isAdd, 9);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> mediaValues, boolean isAdd, boolean isDelete) {
        this(context, mediaValues, isAdd, isDelete, 9);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> mediaValues, boolean isAdd, boolean isDelete, int maxCount) {
        super(mediaValues);
        mContext = context;
        mIsDelete = isDelete;
        mIsAdd = isAdd;
        mMaxCount = maxCount;

        // 104 x 80 dp, applied only to the add tile in initAddView; MediaViewHolder has its own
        // field with the same name.
        mLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.dip2px(104), DisplayUtil.dip2px(80));
        // Each mutating override below calls notifyDataSetChanged itself after changing the list.
        setNotifyOnChange(false);

        mExceedToastStr = String.format("最多%d个资源", mMaxCount);

        if (mIsAdd) {
            initAddView();
        }

    }

    public ResourceNotifySelectAdapter setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
        return this;
    }

    @Override
    public void add(M_Resource object) {
        super.add(object);
        notifyDataSetChanged();
        // Example: with mMaxCount 9, adding the ninth item makes the real count 9, so the add tile
        // is removed; removeFootView does nothing if it is already gone.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
            return;
        }
    }

    @Override
    public void addAll(Collection<? extends M_Resource> collection) {
        // Adds straight to the backing list from getObjects instead of going through super.addAll,
        // then refreshes once.
        getObjects().addAll(collection);
        notifyDataSetChanged();
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }

    }

    @Override
    public void removeAt(int location) {
        super.removeAt(location);
        notifyDataSetChanged();
        // The add tile comes back only in add mode, below the limit and with no header set;
        // setFootView refreshes the list again even if the tile is already the footer.
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
            return;
        }

    }

    @Override
    public void clear() {
        super.clear();
        notifyDataSetChanged();
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    private void initAddView() {
        // Inflated without a parent, so the explicit layout params are what size the tile.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askResourceSelect(mAddedImageView);
            }
        });
        setFootView(mAddedImageView);
    }

    public void askResourceSelect(@Nullable final View view) {
        // 资源选取个数是 1到9
        final int count = mMaxCount - getRealCount();
        if (count == 0) {
            ToastUtil.shortShow(mContext, mExceedToastStr);
            return;
        }
        if (LoginManager.getInstance().isTeacher()) {
            // This path casts mContext to XLBaseActivity, so it needs the adapter to have been
            // built with one.
            ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, view, OPEN_SELECT_RESOURCE, "0", "", 1, 9, getObjects());
        } else {
            ResourceSelectHelper.showImageAndVideoSelect(mContext, view, OPEN_SELECT_RESOURCE, 1, 9, getObjects());
        }
    }

    public void setResourceSelectListener(ResourceSelectListener listener) {
        mResourceSelectListener = listener;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_notify_resouce;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    /**
     * Read by MediaViewHolder in its constructor, so it only affects tiles created after this
     * call; 0 keeps the layout's own background.
     */
    public void setRlContentBgRes(@ColorRes int typeBgRes) {
        mRlContentBgRes = typeBgRes;
    }


    /**
     * Inner class, so each holder reads the adapter's mIsDelete, mRlContentBgRes, listener and
     * layout manager directly.
     */
    public class MediaViewHolder extends EfficientViewHolder<M_Resource> implements ThumbViewInfoFactory.Factory {

        /**
         * Field initializers run after the super constructor has built the view cache, so these
         * lookups already work here.
         */
        private FrameLayout mFrameLayout = findViewByIdEfficient(R.id.fl_resource_thumbnail);
        private ImageView mImageView = findViewByIdEfficient(R.id.iv_resource_type);
        private ImageButton mDeleteBtn;
        private TextView mTvFileSize;
        private TextView mTvFileName;
        private ImageView mImageViewThumbnail;
        private ImageView mImageViewPlay;
        private GridLayoutManager.LayoutParams layoutParams;
        private View mView;
        private FrameLayout.LayoutParams mLayoutParams;

        public MediaViewHolder(View itemView) {
            super(itemView);

            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = findViewByIdEfficient(R.id.tv_resource_name);
            mImageViewThumbnail = findViewByIdEfficient(R.id.iv_resource_thumbnail);
            mImageViewPlay = findViewByIdEfficient(R.id.iv_video_play);

            if (mRlContentBgRes != 0) {
                findViewByIdEfficient(R.id.rl_content).setBackgroundResource(mRlContentBgRes);
            }

            // Without delete mode the item view gets 5 dp top and right margins, and one
            // FrameLayout.LayoutParams object set to match parent with no margins is shared by
            // rl_content and the thumbnail frame. The cast needs the item view to already carry
            // GridLayoutManager.LayoutParams.
            if (!mIsDelete) {
                layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), 0);
                itemView.setLayoutParams(layoutParams);

                mView = findViewByIdEfficient(R.id.rl_content);
                mLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.setMargins(0, 0, 0, 0);
                mView.setLayoutParams(mLayoutParams);

                mFrameLayout.setLayoutParams(mLayoutParams);
            }


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourcePreviewUtil.previewResource(getObject(), getObjects(), getContext(), MediaViewHolder.this, v);
                }
            });
        }

        @Override
        protected void updateView(Context context, M_Resource object) {
            // The type comes from the path given by getAvailablePath: type "6" shows the thumbnail
            // frame loaded from that path, type "4" also shows the play icon, and any other type
            // hides the frame and shows the small icon for the type.
            String path = ResourceSelectUtils.getAvailablePath(object);
            mTvFileName.setText(object.getDecodedFileName());
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(object.getFileSize())));
            String type = XLFileExtension.getFileType(path);
            if (type.equals("6")) {
                mFrameLayout.setVisibility(View.VISIBLE);
                mImageViewPlay.setVisibility(View.GONE);
                loadImage(mImageViewThumbnail, path);
            } else if (type.equals("4")) {
                mFrameLayout.setVisibility(View.VISIBLE);
                mImageViewPlay.setVisibility(View.VISIBLE);
                // With neither a small URL nor a URL the thumbnail comes from the local path;
                // otherwise the small URL is preferred over the full URL.
                if (TextUtils.isEmpty(object.getSmallUrl()) && TextUtils.isEmpty(object.getUrl())) {
                    UIUtils.bindLocalVideoThumb(mImageViewThumbnail, object.getPath());
                } else {
                    loadImage(mImageViewThumbnail, TextUtils.isEmpty(object.getSmallUrl()) ? object.getUrl() : object.getSmallUrl());
                }
            } else {
                mFrameLayout.setVisibility(View.GONE);
                mImageView.setImageResource(XLFileIcon.getSmallIcons(type));
            }

            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);

            // Set on every bind, it reads getAdapterPosition at click time, which is an adapter
            // position (a header would shift it by one) and can be -1 (NO_POSITION) while the list
            // is updating.
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int position = getAdapterPosition();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position);
                    }
                }
            });

        }

        @Override
        public @NonNull
        ThumbViewInfoFactory.MResourceAdapter createAdapter() {
            // Passes the manager given to setLinearLayoutManager, or null if that was never
            // called.
            return ThumbViewInfoFactory.newMResourceAdapter(mLinearLayoutManager);
        }
    }

    /**
     * Receives the adapter position of a tile whose delete button was tapped; the adapter removes
     * nothing itself, so the implementer decides, for example through removeAt.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
