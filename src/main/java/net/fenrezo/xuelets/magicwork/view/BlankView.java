/*
 * Empty-state placeholder with an image, up to two text lines and a highlight marker. A tap
 * anywhere on the view is forwarded to an optional BlankViewListener. Setters return this so calls
 * can chain, and every setData hides a text line whose string is null or empty.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.magicwork.R;

public class BlankView extends BaseLinearLayout {

    private TextView tv;
    private ImageView iv;
    private TextView tv2;
    private BlankViewListener listener;
    private View high;
    private Context context;

    public BlankView(Context context) {
        this(context, null);
    }

    public BlankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public BlankView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public static BlankView create(Context context) {
        return new BlankView(context);
    }

    /**
     * Runs from both the three- and four-argument constructors; the shorter constructors chain
     * into the three-argument one.
     */
    protected void init() {
        inflate(getContext(), R.layout.item_blank, this);
        tv = bindView(R.id.tv);
        iv = bindView(R.id.iv);
        tv2 = bindView(R.id.tv2);
        high = bindView(R.id.high);
        // The listener is set on the whole view, so taps on the text and image reach onClick too.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // With no listener set, the tap is ignored.
            listener.onClick(this);
        }
    }

    /**
     * Only shows or hides the highlight child; nothing else changes.
     */
    public BlankView setHight(boolean high) {
        this.high.setVisibility(high ? VISIBLE : GONE);
        return this;
    }

    public BlankView setData(int ivRes, String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(str);
        }
        iv.setImageResource(ivRes);

        if (TextUtils.isEmpty(str2)) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(str2);
        }
        return this;
    }

    /**
     * With an imageGetter, the text becomes HTML: str, then an img tag whose src is the icon's
     * resource id written as a decimal string, then appendRightStr. The getter receives that id
     * string as its source and must return the drawable. str is parsed as HTML, so markup in it
     * takes effect, and a null appendRightStr is concatenated as the text "null".
     */
    public BlankView setData(int ivRes, String str, String str2, String appendRightStr, final Html.ImageGetter imageGetter) {
        if (TextUtils.isEmpty(str)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);

            if (imageGetter != null) {
                String htmlStr = str + "<img src=\"" + R.mipmap.add_empty_icon + "\">" + appendRightStr;
                Spanned spanned = Html.fromHtml(
                        htmlStr,
                        imageGetter,
                        null);
                tv.setText(spanned);
            } else {
                tv.setText(str);
            }
        }
        iv.setImageResource(ivRes);

        if (TextUtils.isEmpty(str2)) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setVisibility(View.VISIBLE);
            tv2.setText(str2);
        }
        return this;
    }

    /**
     * An empty second line hides tv2.
     */
    public BlankView setData(int ivRes, String str) {
        return setData(ivRes, str, "");
    }

    public BlankView setListener(BlankViewListener listener) {
        this.listener = listener;
        return this;
    }

    public interface BlankViewListener {
        void onClick(BlankView blankView);
    }
}
