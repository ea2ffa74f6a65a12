/*
 * A RelativeLayout row for one M_Child that shows an avatar, an ellipsized name, a selection icon
 * and a VIP mark, and reports clicks on the whole row to a ChildViewListener. setData,
 * setChildSelected and setVip need the child views that init looks up, and only the (Context,
 * M_Child) constructor runs init; the other three constructors leave those fields null. Callers
 * build the row with a child, then chain setChildViewListener and set the selection and VIP state
 * as needed.
 */
package net.fenrezo.xuelejz.info.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelejz.R;

public class ChildSelectView extends RelativeLayout implements View.OnClickListener {

    private ImageView mHeadView;
    private TextView mChildNameView;
    private ImageView mSelectView;
    private View mVipMark;
    private ChildViewListener mListener;
    private M_Child mChild;


    public ChildSelectView(Context context) {
        super(context);
    }

    public ChildSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Delegates with null attrs and style 0, then inflates and finds views before binding, so
     * setData can reach mChildNameView and mHeadView.
     */
    public ChildSelectView(Context context, M_Child child) {
        this(context, null, 0);
        init();
        setData(child);
    }


    private void init() {
        View.inflate(getContext(), R.layout.item_child, this);
        // Width wraps the content and height fills the parent; the 5dp padding is converted to
        // pixels by DisplayUtil before it is applied to all four sides.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        int padding = DisplayUtil.dip2px(5.0F);
        setPadding(padding, padding, padding, padding);

        mHeadView = (ImageView) findViewById(R.id.head);
        mChildNameView = (TextView) findViewById(R.id.child_name);
        mSelectView = (ImageView) findViewById(R.id.select);
        mVipMark = findViewById(R.id.iv_vip_mark);

        // The whole row is the click target and forwards clicks to onClick below.
        setOnClickListener(this);
    }

    public M_Child getChild() {
        return mChild;
    }

    /**
     * Needs a non-null child because the name and head are read from it straight away; it returns
     * this so calls can be chained.
     */
    public ChildSelectView setData(M_Child child) {
        mChild = child;
        mChildNameView.setText(StringUtil.ellipsizeName(mChild.getStudentName()));
        ImageManager.bindImage(mHeadView, mChild.getStudentHead());
        return this;
    }

    public void setChildSelected(boolean selected) {
        // 选中时 显示图标 未选中时 隐藏但保留位置
        mSelectView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /**
     * GONE takes the mark out of the layout, unlike the selection icon, which turns INVISIBLE and
     * keeps its space.
     */
    public void setVip(boolean vip) {
        mVipMark.setVisibility(vip ? VISIBLE : GONE);

    }


    public interface ChildViewListener {
        void onChildClick(ChildSelectView childSelectView);
    }

    public ChildSelectView setChildViewListener(ChildViewListener childViewListener) {
        mListener = childViewListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (mListener != null) {
            mListener.onChildClick(this);
        }
    }
}
