/*
 * Lists selected resources as rows of type icon, name and size. An optional trailing footer tile
 * opens a picker chosen by the logged-in user's role. The delete flag controls both the delete
 * buttons and whether the footer is created. add drops the footer once mMaxCount items are held,
 * and removeAt restores it when there is room. Delete taps remove the item here, then tell
 * ResourceSelectListener which index went.
 */
package net.fenrezo.commons.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.constants.XLFileHelper;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.FileUtil;

public class ResourceSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    /**
     * Request code handed to both picker helpers when the footer is tapped.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    private Activity mContext;
    private ResourceSelectListener mResourceSelectListener;

    private boolean mIsDelete;

    private View mAddedImageView;
    private int mMaxCount = 9;

    private String mExceedToastStr;

    /**
     * isDelete both shows per-item delete buttons and creates the footer; with it false,
     * mAddedImageView stays null.
     */
    public ResourceSelectAdapter(Activity mContext, List<M_Resource> list, boolean isDelete, int maxCount) {
        super(list);
        this.mContext = mContext;
        this.mIsDelete = isDelete;
        this.mMaxCount = maxCount;

        // The base adapter's own notifications are switched off; the delete handler below
        // refreshes explicitly after removing.
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        if (mIsDelete) {
            initAddView();
        }
    }

    public ResourceSelectAdapter(Activity context, List<M_Resource> list, boolean isDelete) {
        this(context, list, isDelete, 9);
    }

    @Override
    public void add(M_Resource object) {
        super.add(object);
        // Uses >= so the footer is dropped on reaching the limit, e.g. the ninth add with
        // mMaxCount 9.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int index) {
        super.removeAt(index);

        // The footer returns when the count is below the limit and no head view is set, e.g. 8 of
        // 9 after a removal.
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    private void initAddView() {
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are counted at tap time: a limit of 9 with 6 items gives 3. The video
                // allowance is one minus the videos already held, so it is 0 once a video is
                // present.
                int remainCount = mMaxCount - getRealCount();
                int canAddVideoCount = 1 - ResourceSelectUtils.getVideoCount(getObjects());
                if (remainCount == 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                } else {
                    // Users for whom either LoginManager role check is true get the
                    // image-and-video picker, which also receives mMaxCount. Everyone else gets
                    // the cloud picker, whose cast needs an XLBaseActivity.
                    if (LoginManager.getInstance().isEducationStaff() || LoginManager.getInstance().isEducational()) {
                        ResourceSelectHelper.showImageAndVideoSelect(mContext, mAddedImageView, OPEN_SELECT_RESOURCE, remainCount, canAddVideoCount, mMaxCount);
                    } else {
                        ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, mAddedImageView, OPEN_SELECT_RESOURCE, "0", "", canAddVideoCount, remainCount);
                    }
                }
            }
        });
        setFootView(mAddedImageView);
    }


    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_notify_resouce;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }


    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {

        /**
         * The initializer runs right after super(itemView) and before the constructor body, so the
         * lookup already has the item view.
         */
        public ImageView mImageView = findViewByIdEfficient(R.id.iv_resource_type);
        public ImageButton mDeleteBtn;
        public TextView mTvFileSize;
        public TextView mTvFileName;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = findViewByIdEfficient(R.id.tv_resource_name);

            // Taps open, through FileIntentUtils, the resource bound at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileIntentUtils.showFile(getContext(), getObject(), v);
                }
            });
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            String path = ResourceSelectUtils.getAvailablePath(data);

            // Name preference: the stored filename first, then the name from the resolved path
            // when a local path is set, otherwise the resolved path parsed as a URL.
            String name;
            if (!TextUtils.isEmpty(data.getFilename())) {
                name = data.getFilename();
            } else if (!TextUtils.isEmpty(data.getPath())) {
                name = FileUtil.getFileFullNameByPath(path);
            } else {
                name = FileUtil.getFileFullNameByUrl(path);
            }
            mTvFileName.setText(name);
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(data.getFilesize())));
            String fileExt = XLFileExtension.getFileType(path);
            // Always shows the type icon here; no thumbnail is loaded.
            mImageView.setImageResource(XLFileHelper.getIcons(fileExt));

            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);

            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so it reflects shifts since binding. The item index is
                    // taken as this position minus one, and that same index is both removed and
                    // reported.
                    int position = getAdapterPosition();

                    removeAt(position - 1);

                    // Full refresh after the removal, since the removeAt override above does not
                    // call notifyDataSetChanged.
                    notifyDataSetChanged();

                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position - 1);
                    }
                }
            });
        }
    }


    /**
     * Callback after a delete tap; it receives the index that was just removed from the list.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
