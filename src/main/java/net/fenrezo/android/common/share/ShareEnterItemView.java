/*
 * A vertical compound view that inflates an item layout into itself and fills its icon and label
 * from the siv_icon_src_res and siv_text XML attributes. All three constructors go through
 * initViews, so the layout is built exactly once per instance, whichever constructor creates it.
 */
package net.fenrezo.android.common.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;

public class ShareEnterItemView extends LinearLayout {
    public ShareEnterItemView(@NonNull Context context) {
        super(context);

        initViews(context, null);
    }

    public ShareEnterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    public ShareEnterItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);

        // attachToRoot is true, so the returned view is this layout itself and the inflated
        // children become its direct children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.share_enter_item_view, this, true);

        // With a null AttributeSet, only theme-level values can supply these attributes; a missing
        // icon falls back to the default mipmap below, and a missing text leaves the label empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareEnterItemView);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.ShareEnterItemView_siv_icon_src_res);
        String text = typedArray.getString(R.styleable.ShareEnterItemView_siv_text);
        // The drawable and string are already read out, so the array can be recycled before they
        // are applied.
        typedArray.recycle();

        ((ImageView) rootView.findViewById(R.id.iv_enterItem_icon)).setImageDrawable(iconDrawable == null ? getResources().getDrawable(R.mipmap.ic_share_circle) : iconDrawable);
        ((TextView) rootView.findViewById(R.id.iv_enterItem_text)).setText(text);
    }

}
