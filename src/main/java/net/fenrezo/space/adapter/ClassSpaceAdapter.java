package net.fenrezo.space.adapter;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.view.ClassSpaceView;

/**
 * The students of a class space, or its join requests, each shown by a ClassSpaceView of the
 * adapter's item type.
 */
public class ClassSpaceAdapter extends XLBaseAdapter<SpaceStudent, XLBaseViewHolder> {
    private ClassSpaceView.ItemType mItemType;

    public ClassSpaceAdapter(List<SpaceStudent> data, ClassSpaceView.ItemType itemType) {
        super(R.layout.item_class_space, data);
        mItemType = itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SpaceStudent item) {
        ClassSpaceView itemView = helper.getView(R.id.csv_class_space);
        itemView.bindData(mItemType, item);
    }
}
