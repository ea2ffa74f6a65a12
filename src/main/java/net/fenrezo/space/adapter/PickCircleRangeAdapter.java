/*
 * Shows a checkbox list of ranges and keeps the selection in a map keyed by class id. The map is
 * the caller's own object, so the caller sees every change. The personal space, marked by type 8,
 * cannot be combined with other ranges: picking it clears the others, and picking any other range
 * drops it. After each tap, OnSelectListen is told whether every listed range is selected; after
 * select(), it is told the requested state.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Class;

public class PickCircleRangeAdapter extends EfficientRecyclerAdapter<M_Class> {
    private Context mContext;
    /**
     * The empty map created here is replaced in the constructor by the caller's map.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<>();
    public OnSelectListen mOnSelectListen;
    /**
     * Holds the class id of the selected personal space. The constructor sets it only when the
     * preselection is a single type-8 entry, and taps update it later.
     */
    private String personalSpaceId;

    public PickCircleRangeAdapter(List<M_Class> objects, Context context, HashMap<String, M_Class> sel, OnSelectListen
            listen) {
        super(R.layout.item_pick_circle_range, PickCircleRangViewHolder.class, objects);
        mContext = context;
        mSelectedMap = sel;
        mOnSelectListen = listen;
        // Only a one-entry preselection is checked. For example, {P of type 8} sets
        // personalSpaceId to P, while {P, A} leaves it null.
        if (sel != null && !sel.isEmpty() && sel.size() == 1) {
            M_Class mc = sel.get(sel.keySet().toArray()[0]);
            // type 8 marks the personal space
            if (8 == ConvertUtil.toInt(mc.getType())) {
                personalSpaceId = mc.getClassid();
            }
        }
    }


    /**
     * Select-all adds every listed item that is missing, except the personal space, which it
     * drops. Deselect-all empties the map. The
     * listener is always told afterwards, so it must not be null.
     */
    public void select(boolean isSelectAll) {
        if (isSelectAll) {
            for (M_Class mClass : getObjects()) {
                // the personal space cannot be selected together with other ranges
                if (8 == ConvertUtil.toInt(mClass.getType())) {
                    mSelectedMap.remove(mClass.getClassid());
                } else if (!mSelectedMap.containsKey(mClass.getClassid())) {
                    mSelectedMap.put(mClass.getClassid(), mClass);
                }
            }
        } else {
            mSelectedMap.clear();
        }
        notifyDataSetChanged();
        mOnSelectListen.select(isSelectAll);
    }


    public class PickCircleRangViewHolder extends EfficientViewHolder<M_Class> {
        public AppCompatCheckBox cbSelected;
        public TextView tvName;

        public PickCircleRangViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, final M_Class object) {
            // Views are looked up again on each bind through findViewByIdEfficient rather than in
            // the constructor.
            cbSelected = (AppCompatCheckBox) findViewByIdEfficient(R.id.cb_circle_range);
            tvName = (TextView) findViewByIdEfficient(R.id.tv_circle_range_name);

            cbSelected.setTag(getAdapterPosition());
            // The old listener is detached before setChecked. Otherwise, restoring a recycled
            // checkbox's state would fire the previous row's listener and toggle the map.
            cbSelected.setOnCheckedChangeListener(null);
            cbSelected.setChecked(mSelectedMap.containsKey(object.getClassid()));
            cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // the personal space cannot be selected together with other ranges
                    if (mSelectedMap.containsKey(personalSpaceId) && 8 != ConvertUtil.toInt
                            (object.getType())) {
                        mSelectedMap.remove(personalSpaceId);
                        personalSpaceId = "";
                    } else if (!mSelectedMap.containsKey(object.getClassid()) && 8 ==
                            ConvertUtil.toInt
                                    (object.getType())) {
                        mSelectedMap.clear();
                        personalSpaceId = object.getClassid();
                    }
                    if (mSelectedMap.containsKey(object.getClassid())) {
                        mSelectedMap.remove(object.getClassid());
                    } else {
                        mSelectedMap.put(object.getClassid(), object);
                    }
                    // The listener gets true only when the map holds as many entries as the list
                    // has rows. For example, 3 rows with 3 checked gives true.
                    mOnSelectListen.select(mSelectedMap.size() == getObjects().size());
                    // The whole list is redrawn because a tap can also uncheck other rows, such as
                    // when the personal space is dropped or the map is cleared.
                    notifyDataSetChanged();
                }
            });
            tvName.setText(object.getClassname());
        }
    }


    public interface OnSelectListen {
        void select(boolean selectAll);
    }

}
