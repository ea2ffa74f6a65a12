/*
 * Shows one permission category as a titled row with an icon above a grid of its config entries.
 * All entries go to CheckPermissionAdapter unfiltered, together with the type and the module id.
 * Callers create the view and then call initData to fill it.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.ui.widget.custom.ScrollViewGridView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CheckPermissionAdapter;
import net.fenrezo.space.model.M_ActConfig;

public class PermissionEditItemView extends RelativeLayout {

    private TextView mTextView;

    private ScrollViewGridView mGridView;

    public PermissionEditItemView(Context context) {
        this(context, null);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PermissionEditItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflating with attach set to true returns this view, so the lookups search the children just
     * added.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_grid_view, this, true);
        mTextView = ((TextView) view.findViewById(R.id.tv_release));
        mGridView = ((ScrollViewGridView) view.findViewById(R.id.gv_permission_edit_release));
    }

    /**
     * The type chooses the icon. drawableId starts with the publish icon, so an unknown type gets
     * the same icon as publish.
     */
    public void initData(String type, String title, ArrayList<M_ActConfig> configs, String moduleId) {
        CheckPermissionAdapter adapter = new CheckPermissionAdapter(getContext(), configs, type, moduleId);
        mTextView.setText(title);
        int drawableId = R.mipmap.gray_right;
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
        // The icon goes on the left of the title; the zeros leave the top, right and bottom
        // without a drawable.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        mGridView.setAdapter(adapter);
    }

}
