/*
 * Creates a BlankView through bindView and forwards setData calls to it. Before bindView has run,
 * every setData call does nothing and returns null.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.Html;
import android.view.View;

public class BlankViewHolder {

    private BlankView mBlankView;

    public View bindView(Context context) {
        mBlankView = BlankView.create(context);
        return mBlankView;
    }

    public BlankView setData(int ivRes, String str, String str2) {

        if (mBlankView != null) {
            mBlankView.setData(ivRes, str, str2);
        }

        return mBlankView;
    }

    public BlankView setData(int ivRes, String str) {
        return setData(ivRes, str, "");
    }

    /**
     * Passes an empty second line, so the inline-icon variant always hides tv2.
     */
    public BlankView setData(int ivRes, String str, String appendRightStr, final Html.ImageGetter imageGetter) {
        if (mBlankView != null) {
            mBlankView.setData(ivRes, str, "", appendRightStr, imageGetter);
        }
        return mBlankView;
    }
}
