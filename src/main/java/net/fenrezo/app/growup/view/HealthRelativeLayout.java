/*
 * Row view that inflates rl_health_record into itself and keeps its title text and action image,
 * which bindData fills from a string and a drawable resource.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.growup.R;

public class HealthRelativeLayout extends RelativeLayout {
    private TextView mTextViewTitle;
    private ImageView mImageView;
    private RelativeLayout mRelativeLayout;

    public HealthRelativeLayout(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so inflation and
        // the view lookups run for every construction path.
        this(context, null);
    }

    public HealthRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attach set to true the inflated views become children of this layout, so the
        // lookups below find them.
        View root = LayoutInflater.from(context).inflate(R.layout.rl_health_record, this, true);
        mTextViewTitle = (TextView) root.findViewById(R.id.tv_health_title);
        mRelativeLayout = (RelativeLayout) root.findViewById(R.id.rl_health_record);
        mImageView = (ImageView) root.findViewById(R.id.iv_health_action);

    }

    public void bindData(String title,@DrawableRes int resId){
        mTextViewTitle.setText(title);
        mImageView.setImageResource(resId);

    }
}
