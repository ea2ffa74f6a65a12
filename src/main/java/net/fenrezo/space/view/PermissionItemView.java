/*
 * Shows one permission category read-only. Only configs that pass CommonUtil.isOne on their
 * checked flag are kept, and the whole row is hidden when none remain. Otherwise it sets the
 * title, an icon chosen by type, and a grid adapter over the kept entries.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.PermissionGridViewAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionItemView extends RelativeLayout {

    private TextView mTextView;

    private ScrollViewGridView mGridView;

    public PermissionItemView(Context context) {
        this(context, null);
    }

    public PermissionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view_main, this, true);
        mTextView = ((TextView) view.findViewById(R.id.tv_release));
        mGridView = ((ScrollViewGridView) view.findViewById(R.id.gv_permission_edit_release));
    }

    public void initData(String type, String title, ArrayList<M_ActConfig> configs) {
        ArrayList<M_ActConfig> list = filterRoleList(configs);
        if (CommonUtil.isEmpty(list)) {
            // GONE takes the row out of layout entirely, and the title, icon and adapter are left
            // unset.
            this.setVisibility(GONE);
            return;
        }
        PermissionGridViewAdapter adapter = new PermissionGridViewAdapter(getContext(), list);
        mTextView.setText(title);
        // Starts at 0, so an unknown type gets no icon, because
        // setCompoundDrawablesWithIntrinsicBounds treats 0 as no drawable.
        int drawableId = 0;
        if ("publish".equals(type)) {
            drawableId = R.mipmap.gray_right;
        } else if ("comment".equals(type)) {
            drawableId = R.mipmap.gray_message;
        } else if ("browse".equals(type)) {
            drawableId = R.mipmap.gray_eyes;
        } else if ("praise".equals(type)) {
            drawableId = R.mipmap.gray_thumb;
        } else if ("workCircle".equals(type)) {
            drawableId = R.mipmap.gray_circle;
        } else if ("apply".equals(type)) {
            drawableId = R.mipmap.sp_ic_gray_head_add;
        }
        mTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        mGridView.setAdapter(adapter);
    }

    /**
     * Returns null for null or empty input, and otherwise a new list that may be empty; initData
     * hides the row in both cases. For example, three configs of which two pass isOne give a
     * two-item list in their original order.
     */
    private ArrayList<M_ActConfig> filterRoleList(ArrayList<M_ActConfig> configs) {
        if (CommonUtil.isEmpty(configs)) {
            return null;
        }
        ArrayList<M_ActConfig> resultList = new ArrayList<>();
        for (M_ActConfig actConfig : configs) {
            if (CommonUtil.isOne(actConfig.getIsChecked())) {
                resultList.add(actConfig);
            }
        }
        return resultList;
    }
}
