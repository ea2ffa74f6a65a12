/*
 * A TextView that shows HTML content after passing it through TextProcessor.decorateText. Content
 * with an img tag is parsed with the asynchronous image getter so images can load. Any other
 * content is parsed without one. Empty content leaves the current text unchanged.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import net.fenrezo.android.common.text.TextProcessor;

/**
 * 支持绘制小图片，大图片 Html类型文本的轻量级的TextView
 */
public class TinyImageTextView extends AppCompatTextView {

    MagicImageGetter mMagicImageGetter;

    public TinyImageTextView(Context context) {
        super(context);
        mMagicImageGetter = new MagicImageGetter(this);
    }

    public TinyImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMagicImageGetter = new MagicImageGetter(this);
    }

    public void bindData(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = TextProcessor.decorateText(content);
        if (content.contains("<img")) {
            setText(Html.fromHtml(content, mMagicImageGetter.getAsyncImageGetter(), null));
        } else {
            setText(Html.fromHtml(content));
        }
    }
}
