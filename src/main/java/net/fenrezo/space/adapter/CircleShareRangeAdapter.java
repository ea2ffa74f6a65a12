/*
 * Lists share targets in two row types: class id "0" marks a group header with only a name, and
 * all other rows are checkable. Checked rows live in mSelectedMap keyed by class id, and bindView
 * reads that map, so select ends with notifyDataSetChanged to redraw every checkbox. Items of type
 * 8 or 13 are exclusive, and personalSpaceId records which one is held.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.xuelets.homework.adapter.BaseAdapter;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.space.R;

public class CircleShareRangeAdapter extends BaseAdapter<M_Class> {
    /**
     * Public so callers can read the result; addSelect writes into it without the exclusivity
     * rules.
     */
    public HashMap<String, M_Class> mSelectedMap = new HashMap<>();

    public String personalSpaceId; // 参与中只能有一个 个人空间..

    public CircleShareRangeAdapter(Context context) {
        super(context);
    }

    /**
     * Toggles one item; nulls and header rows are ignored. Example: with {A} of type 3, selecting
     * P of type 13 finds P absent, clears the map, stores P's id and adds P, giving {P}. Selecting
     * B of type 3 next sees a held id and a non-8/13 type, so P is dropped, the id reset and B
     * added, giving {B}. Picking another 8/13 item while P is held clears the map the same way.
     */
    public void select(@Nullable View view, @Nullable M_Class item) {
        if (item == null || "0".equals(item.getClassid())) {
            return;
        }
        // The view is optional; when given, its checkbox changes at once, and the full refresh
        // follows anyway.
        ViewHolder viewHolder = view == null ? null : (ViewHolder) view.getTag();
        boolean isSelect;

        if (!TextUtils.isEmpty(personalSpaceId) && 8 != ConvertUtil.toInt(item.getType()) && 13 != ConvertUtil.toInt(item.getType())) { // 原来的参与是个人空间
            mSelectedMap.remove(personalSpaceId); // 原来的参与者移除,之前个人圈的id置空
            personalSpaceId = "";
        } else if (!mSelectedMap.containsKey(item.getClassid())
                && (8 == ConvertUtil.toInt(item.getType()) || 13 == ConvertUtil.toInt(item.getType()))) { // 参与中没有个人空间,且即将参与的是个人圈 清除所有参与者
            mSelectedMap.clear();
            personalSpaceId = item.getClassid();// 保存个人圈的id
        }

        if (mSelectedMap.containsKey(item.getClassid())) {
            mSelectedMap.remove(item.getClassid());
            isSelect = false;
        } else {
            mSelectedMap.put(item.getClassid(), item);
            isSelect = true;
        }
        if (viewHolder != null) {
            viewHolder.chk.setChecked(isSelect);
        }
        notifyDataSetChanged();
    }

    /**
     * Calls select per entry, so already-selected entries are toggled off, the 8/13 rules apply in
     * the map's iteration order, and the list refreshes once per entry.
     */
    public void selectAll(@NonNull HashMap<String, M_Class> mShareRangeMap) {
        for (M_Class value : mShareRangeMap.values()) {
            select(null, value);
        }
    }

    /**
     * Must match the two values getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return !"0".equals(mList.get(position).getClassid()) ? 1 : 0;
    }


    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        View view;
        if (getItemViewType(position) == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_range_group, null);
            GroupViewHolder viewHolder = new GroupViewHolder();
            viewHolder.name = findViewById(view, R.id.tv_share_range_name);
            view.setTag(viewHolder);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_range, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.chk = findViewById(view, R.id.cb_share_range);
            viewHolder.name = findViewById(view, R.id.tv_share_range);

            view.setTag(viewHolder);
        }

        return view;
    }


    @Override
    protected void bindView(View view, int position, M_Class item) {
        if (getItemViewType(position) == 1) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.chk.setChecked(mSelectedMap.containsKey(item.getClassid()));
            if ("3".equals(item.getType())) {
                viewHolder.name.setText("教师圈 - ");
            } else if ("13".equals(item.getType())) {
                viewHolder.name.setText("工作圈 - ");
            } else if ("2".equals(item.getType())) {
                viewHolder.name.setText("学校圈 - ");
            } else if ("15".equals(item.getType())) {
                viewHolder.name.setText("走班制班级 - ");
            } else {
                viewHolder.name.setText("");
            }
            viewHolder.name.append(item.getClassname());
        } else {
            GroupViewHolder viewHolder = (GroupViewHolder) view.getTag();
            viewHolder.name.setText(item.getClassname());
        }
    }

    private class GroupViewHolder {
        TextView name;
    }

    private class ViewHolder {
        AppCompatCheckBox chk;
        TextView name;
    }

    /**
     * Adds without toggling, without touching personalSpaceId and without a refresh; an id already
     * present is left as is.
     */
    public void addSelect(M_Class share) {
        if (!mSelectedMap.containsKey(share.getClassid())) {
            mSelectedMap.put(share.getClassid(), share);
        }
    }
}
