/*
 * Shows a comment's attached resources in a grid, with one CircleResourceView per item. Tapping a
 * resource checks its file type. Picture files open SpaceImagePreviewActivity with the whole
 * resource list, the tapped item, the poster's id and the grid layout manager; any other file is
 * handed to FileOpenHelper. setPostUserId and setGridLayoutManager must be called before a tap for
 * those values to reach the preview.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;

public class SpaceCommentResourceAdapter extends EfficientRecyclerAdapter<M_Resource> {

    /**
     * Forwarded to the preview screen; null until setPostUserId is called.
     */
    private String postUserId;
    /**
     * Forwarded to the preview screen; null until setGridLayoutManager is called.
     */
    private GridLayoutManager mGridLayoutManager;

    public SpaceCommentResourceAdapter(List<M_Resource> modelList) {
        super(modelList);
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        mGridLayoutManager = gridLayoutManager;
    }

    public class ViewHolder extends EfficientViewHolder<M_Resource> implements View.OnClickListener {
        CircleResourceView mCircleResourceView;

        public ViewHolder(View itemView) {
            super(itemView);
            mCircleResourceView = (CircleResourceView) itemView.findViewById(R.id.cr_comment_resource);
            // The holder listens on the resource view itself, so onClick reads the resource back
            // from the view instead of from a bound position.
            mCircleResourceView.setOnClickListener(this);
        }

        @Override
        protected void updateView(Context context, M_Resource resource) {
            mCircleResourceView.bindData(resource, 3);
        }

        @Override
        public void onClick(View v) {
            // The type check guards the cast below.
            if (v instanceof CircleResourceView) {
                M_Resource resource = ((CircleResourceView) v).getResource();
                // The file type is derived from the resource's available path, not from the
                // resource object directly.
                String fileType = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(resource));
                // "6" is the picture file type
                if ("6".equals(fileType)) {
                    // The preview receives every resource in the adapter, not only the pictures,
                    // along with the tapped one.
                    SpaceImagePreviewActivity.start(getContext(), getObjects(), resource, postUserId, mGridLayoutManager);
                } else {
                    FileOpenHelper.from(v)
                            .parseResource(resource)
                            .go();
                }
            }
        }
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int position) {
        return ViewHolder.class;
    }

    @Override
    public int getLayoutResId(int position) {
        return R.layout.item_circle_comment_resource;
    }

    @Override
    public int size() {
        // Reports 0 when there is no backing list instead of delegating to the base count.
        return getObjects() == null ? 0 : super.size();
    }
}
