/*
 * Shows a list of resources, each row with a preview image and a selection indicator. A tap on a
 * row opens that resource through FileOpenHelper. Taps on the indicator go to whatever item-child
 * listener is set, and selectItem flips the item's isSelected flag and the given view's selected
 * state together.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.oa.R;

public class ApplyResourceSelectAdapter extends XLBaseAdapter<M_Resource, XLBaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public ApplyResourceSelectAdapter() {
        super(R.layout.oa_item_apply_recourse_select);
        // The adapter is its own item-click listener, so a tap anywhere on a row reaches
        // onItemClick.
        setOnItemClickListener(this);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Resource item) {
        ImageView imageView = holder.getView(R.id.iv_image_apply);
        ImageView viewById = holder.getView(R.id.iv_select_apply);
        UIUtils.bindResourceView(imageView, item, false);
        // Selection is read from the model on every bind, so recycled rows never keep a previous
        // item's state.
        viewById.setSelected(item.isSelected);
        // The indicator is only registered here; toggling happens when a caller passes that view
        // to selectItem.
        holder.addOnClickListener(R.id.iv_select_apply);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Resource resource = getItem(position);
        FileOpenHelper.from(view).parseResource(resource).go();
    }

    public void selectItem(View view, int position) {
        M_Resource resource = getItem(position);
        if (resource != null) {
            // The model and the passed view are flipped together, so the view should be this row's
            // indicator.
            resource.isSelected = !resource.isSelected;
            view.setSelected(resource.isSelected);
        }
    }


}
