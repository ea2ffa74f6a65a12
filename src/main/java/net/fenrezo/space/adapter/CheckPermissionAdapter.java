/*
 * Shows one CheckBox per M_ActConfig, labelled with its role type name, and writes check changes
 * back into the same config objects. The caller reads the results from the list it passed in. An
 * isCancel of "0" disables a box. An isChecked of "0" means unchecked and any other value means
 * checked. In a Research or Team space with the browse permission, checking the ALL role first
 * opens a confirmation popup. Confirming records "1", and cancelling unchecks the box again.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActConfig;

public class CheckPermissionAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller and changed in place, and the isChecked strings are the adapter's
     * only record of state.
     */
    private ArrayList<M_ActConfig> mArrayList;
    /**
     * Compared only against "browse" to decide whether the ALL role needs confirmation.
     */
    private String mPermissionType;
    /**
     * Compared only against "Research" and "Team" for the same decision.
     */
    private String mSpaceType;

    public CheckPermissionAdapter(Context context, ArrayList<M_ActConfig> arrayList, String permissionType, String spaceType) {
        this.mContext = context;
        this.mArrayList = arrayList;
        this.mPermissionType = permissionType;
        this.mSpaceType = spaceType;
    }

    @Override
    public int getCount() {
        return mArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheckBox box;
        // Recycled views are cast back to CheckBox, which holds because this method only creates
        // CheckBoxes.
        if (convertView == null) {
            box = new CheckBox(mContext);
        } else {
            box = (CheckBox) convertView;
        }
        box.setText(mArrayList.get(position).getRoleTypeName());
        // Padding between the check drawable and the label is 6 raw pixels.
        box.setPadding(6, 0, 0, 0);
        box.setButtonDrawable(R.drawable.permission_check_box_selector);

        //获得可用还是不可用 不可用就不能点击
        if (mArrayList.get(position).getIsCancel().equals("0")) {
            box.setEnabled(false);
        } else {
            box.setEnabled(true);
        }
        // The old listener is detached first. Otherwise setChecked on a recycled box would fire
        // the listener bound to a different row and overwrite that row's config.
        box.setOnCheckedChangeListener(null);
        // equals is called on the stored value, so getIsChecked must not return null. Here and for
        // isCancel, only the exact string "0" means off.
        if (mArrayList.get(position).getIsChecked().equals("0")) {
            box.setChecked(false);
        } else {
            box.setChecked(true);
        }

        // The new listener captures this row's position, so later changes update the right config.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckedChangedAction(buttonView, isChecked, position);

            }
        });

        return box;
    }

    private void onCheckedChangedAction(final CompoundButton buttonView, boolean isChecked, final int position) {
        if (isChecked) {
            // All four conditions must hold for the confirmation path. Any other role, permission
            // or space type is recorded as "1" at once.
            if (("Research".equals(mSpaceType) || "Team".equals(mSpaceType)) && "browse".equals(mPermissionType) && "ALL".equals(mArrayList.get(position).getRoleType())) {
                new XLAlertPopup.Builder(mContext, buttonView).setContent("设为所有人可浏览后将不能再取消")
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View view, boolean confirm) {
                                if (confirm) {
                                    // While the popup is open the box already looks checked but
                                    // the config keeps its old value; only confirming writes "1".
                                    mArrayList.get(position).setIsChecked("1");
                                } else {
                                    // Unchecking here calls the listener again with isChecked
                                    // false, which stores "0" for this row.
                                    buttonView.setChecked(false);
                                }
                            }
                        }).build().show();

            } else {
                mArrayList.get(position).setIsChecked("1");
            }

        } else {
            // Unchecking is never confirmed and always stores "0".
            mArrayList.get(position).setIsChecked("0");

        }

    }
}
