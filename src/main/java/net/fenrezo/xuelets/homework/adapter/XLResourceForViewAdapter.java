/*
 * Grid or list adapter for attached resources. Each cell is built in code as a frame holding a
 * full-size image and a delete button aligned to the top right. newView makes the cell square to
 * the column width when hosted in CustomGridView; otherwise it is full width with content height.
 * A ResourceHolder stored as the view tag remembers the bound resource and reports clicks to an
 * external ResourceListener. bindView gives the image its own listener that opens the file viewer
 * at the item's position. The delete and transparency flags are read only when a cell is created.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.ui.widget.custom.CustomGridView;
import net.fenrezo.xuelets.homework.R;

public class XLResourceForViewAdapter extends BaseAdapter<M_Resource> {

    /**
     * Read only in newView, so changing it affects cells created afterwards, not recycled ones.
     */
    private boolean isCanDelete = true;
    private ResourceListener resourceListener;
    private boolean isTransparent = false;
    /**
     * Padding for the delete button: 4dp converted to pixels once.
     */
    private int mPadding;

    public XLResourceForViewAdapter(Context context) {
        super(context);
        mPadding = DisplayUtil.dip2px(4);
    }

    public void setList(List<M_Resource> list) {
        // Swaps the backing list in place; no refresh is triggered here.
        this.mList = list;
    }

    public void setResourceListener(ResourceListener resourceListener) {
        this.resourceListener = resourceListener;
    }

    public void setIsCanDelete(boolean isCanDelete) {
        this.isCanDelete = isCanDelete;
    }

    public void setIsTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
    }

    @Override
    protected View newView(Context context, int viewType, ViewGroup group) {
        int width;
        int height;
        // In a CustomGridView the cell is made square: a column width of 200px gives a 200x200
        // cell.
        if (group instanceof CustomGridView) {
            width = ((CustomGridView) group).getColumnWidth();
            height = width;
        } else {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        RelativeLayout layout = new RelativeLayout(context);
        // Paints a gray backdrop unless transparency was requested.
        if (!isTransparent) {
            layout.setBackgroundColor(0xFFB5B5B5);
        }
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
        layout.setLayoutParams(params);
        ResourceHolder holder = new ResourceHolder();
        holder.view = layout;
        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(params1);

        holder.delete = new ImageButton(context);
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable to
        // clear the button's default background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.delete.setBackground(null);
        } else {
            holder.delete.setBackgroundDrawable(null);
        }
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.delete.setLayoutParams(params2);
        holder.delete.setPadding(mPadding, mPadding, mPadding, mPadding);
        holder.delete.setImageResource(R.mipmap.ic_delete_resource);
        // Keeps the button from taking focus, so the row itself can still receive item clicks.
        holder.delete.setFocusable(false);

        layout.addView(holder.imageView);
        layout.addView(holder.delete);
        layout.setTag(holder);
        holder.delete.setOnClickListener(holder);
        holder.delete.setVisibility(isCanDelete ? View.VISIBLE : View.GONE);
        // bindView replaces this listener, so image taps open the file viewer rather than reaching
        // the holder.
        holder.imageView.setOnClickListener(holder);
        return layout;
    }

    /**
     * Per-cell holder kept in the view tag. It remembers the bound resource so a listener can tell
     * which item to act on.
     */
    public class ResourceHolder implements View.OnClickListener {
        public ImageView imageView;
        public ImageButton delete;
        View view;
        private M_Resource resource;

        private void loadImage(M_Resource resource) {
            this.resource = resource;
            UIUtils.bindResourceView(imageView, this.resource, true);
        }

        public M_Resource getResource() {
            return resource;
        }

        @Override
        public void onClick(View v) {
            if (resourceListener != null) {
                resourceListener.onDeleteClick(this);
            }
        }
    }

    @Override
    protected void bindView(View view, final int position, M_Resource resource) {
        ((ResourceHolder) view.getTag()).loadImage(resource);
        ((ResourceHolder) view.getTag()).imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileIntentUtils.showFile(getContext(), getItems(), position, v);
            }
        });


    }

    /**
     * Implemented by the owning screen to remove a resource when its delete button is tapped.
     */
    public interface ResourceListener {
        void onDeleteClick(ResourceHolder holder);
    }

}
