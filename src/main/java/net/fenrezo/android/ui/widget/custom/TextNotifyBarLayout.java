/*
 * A notification bar that inflates a content label and a positive button into itself, styles them
 * from XML attributes, and reports taps through one callback. Each constructor funnels into
 * initViews. initViews must run before the setters, because they dereference the two labels. The
 * layout registers itself as click listener for both itself and the button, and onClick tells the
 * two apart by identity to pick which callback method to fire.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class TextNotifyBarLayout extends RelativeLayout implements View.OnClickListener {

    private TextView mTvContent;
    private TextView mTvPositiveBtn;
    /**
     * Optional; while it is null, taps are ignored.
     */
    private IClickCallBack mIClickCallBack;

    public TextNotifyBarLayout(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public TextNotifyBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TextNotifyBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.ui_notify_bar_layout, this, true);
        mTvContent = rootView.findViewById(R.id.tv_notifyBar_content);
        mTvPositiveBtn = rootView.findViewById(R.id.tv_notifyBar_btn);

        // With null attrs, as from the one-argument constructor, no attributes are found. Both
        // strings then come back null, which TextView shows as empty text, and the colours fall
        // back to white and the color4285f4 resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextNotifyBarLayout);
        String content = typedArray.getString(R.styleable.TextNotifyBarLayout_tnl_content_text);
        String btnText = typedArray.getString(R.styleable.TextNotifyBarLayout_tnl_positiveBtn_text);
        int contentColor = typedArray.getColor(R.styleable.TextNotifyBarLayout_tnl_content_color, Color.WHITE);
        int pBtnColor = typedArray.getColor(R.styleable.TextNotifyBarLayout_tnl_positiveBtn_color, getResources().getColor(R.color.color4285f4));

        mTvContent.setText(content);
        mTvPositiveBtn.setText(btnText);
        mTvContent.setTextColor(contentColor);
        mTvPositiveBtn.setTextColor(pBtnColor);

        // Recycled only after every value has been read; the array must not be used after this
        // call.
        typedArray.recycle();
        mTvPositiveBtn.setOnClickListener(this);
        // A tap on the button is consumed by the button and does not also reach this layout's
        // listener, so one tap fires at most one callback.
        setOnClickListener(this);
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setPositiveBtn(String btn) {
        mTvPositiveBtn.setText(btn);
    }

    public void setClickCallBack(IClickCallBack clickCallBack) {
        mIClickCallBack = clickCallBack;
    }

    @Override
    public void onClick(View v) {
        // Identity check: v is either this layout (default tap) or the button (positive tap); any
        // other view does nothing.
        if (v == this) {
            if (mIClickCallBack != null) {
                mIClickCallBack.onDefaultClick();
            }
        } else if (v == mTvPositiveBtn) {
            if (mIClickCallBack != null) {
                mIClickCallBack.onPositiveClick();
            }
        }
    }

    /**
     * Implemented by the host to react to the two kinds of tap. Both methods are called from
     * onClick on the UI thread.
     */
    public interface IClickCallBack {
        void onDefaultClick();

        void onPositiveClick();
    }

}
