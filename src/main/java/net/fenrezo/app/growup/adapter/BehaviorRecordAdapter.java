/*
 * Shows moods or behaviour tags as icon-and-name cells of a BaseQuickAdapter grid, and shows a
 * delete mark on deletable tags while delete mode is on. convert picks the icon source per item:
 * an actIcon of digits only is used as a drawable resource id, and anything else goes to
 * ImageManager. Delete taps reach the listener interface, and item taps can be reported through an
 * EfficientAdapter-style wrapper.
 */
package net.fenrezo.app.growup.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.BehaviorModel;

/**
 * A grid of moods or behaviour tags: icon (a drawable id for the moods, an address for the tags)
 * and name. In delete mode the tags the user added show a delete mark that asks the listener to
 * delete them.
 */
public class BehaviorRecordAdapter extends BaseQuickAdapter<BehaviorModel.InterestsBean, BaseViewHolder> {

    /**
     * May be null; a tap on the delete mark then does nothing.
     */
    private IBehaviorClickInterface mIBehaviorClickInterface;
    /**
     * Delete mode; the mark shows only when this is on and CommonUtil.isOne accepts the item's
     * isDel.
     */
    private boolean mCouldDel;
    private String mType;

    public BehaviorRecordAdapter(@Nullable List<BehaviorModel.InterestsBean> data) {
        super(R.layout.rl_behavior_record, data);
    }

    /**
     * type: "1" behaviours, "2" interests.
     */
    public BehaviorRecordAdapter(IBehaviorClickInterface listener, @Nullable List<BehaviorModel.InterestsBean> data, String type) {
        this(data);
        mIBehaviorClickInterface = listener;
        mType = type;
    }

    public void setIBehaviorClickInterface(IBehaviorClickInterface iBehaviorClickInterface) {
        mIBehaviorClickInterface = iBehaviorClickInterface;
    }

    public void setCouldDel(boolean couldDel) {
        mCouldDel = couldDel;
        // Rebinds every row so the delete marks appear or disappear at once.
        notifyDataSetChanged();
    }

    /**
     * Item taps reported in EfficientAdapter's form (item and position).
     */
    public void setOnItemClickListener(final EfficientAdapter.OnItemClickListener<BehaviorModel.InterestsBean> listener) {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes null for the first argument, followed by the view, the item at that
                // adapter position and the position.
                listener.onItemClick(null, view, getItem(position), position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, final BehaviorModel.InterestsBean item) {
        helper.setText(R.id.tv_behavior_title, item.getActionName());
        ImageView icon = helper.getView(R.id.iv_behavior_icon);
        String actIcon = item.getActIcon();
        // A null or empty actIcon fails isEmpty and goes to ImageManager. A digits-only one is
        // parsed as an int resource id.
        if (!TextUtils.isEmpty(actIcon) && TextUtils.isDigitsOnly(actIcon)) {
            icon.setImageResource(Integer.parseInt(actIcon));
        } else {
            ImageManager.bindImage(icon, actIcon);
        }
        View delete = helper.getView(R.id.iv_icon_x);
        delete.setVisibility(mCouldDel && CommonUtil.isOne(item.getIsDel()) ? View.VISIBLE : View.GONE);
        // Set again on every bind, replacing the previous item's listener, so a recycled row
        // always deletes the item it currently shows.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIBehaviorClickInterface != null) {
                    mIBehaviorClickInterface.onBehaviorDelClick(item);
                }
            }
        });
    }

    /**
     * Callbacks for adding a tag by name and type, and for deleting a tag from this grid.
     */
    public interface IBehaviorClickInterface {
        void onBehaviorAddClick(String actionName, String actionType);

        void onBehaviorDelClick(BehaviorModel.InterestsBean behavior);
    }
}
