/*
 * Models the rows of an approval management list as headers or items, each with a label and a type
 * constant. convert passes the row back to ApproveManageAdapter through convertHeader or
 * convertItem. Binding therefore stays in the adapter, while each row subclass chooses which
 * adapter method handles it.
 */
package net.fenrezo.app.oa.model;

import android.support.annotation.DrawableRes;

import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApproveManageAdapter;

public abstract class ApproveManageItemDTO {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;


    public final String mText;
    public final int mType;

    public ApproveManageItemDTO(String text, int type) {
        mText = text;
        mType = type;
    }

    /**
     * Empty by default; a subclass can override it to react to a tap.
     */
    public void onItemClick() {

    }

    public abstract void convert(ApproveManageAdapter adapter, XLBaseViewHolder holder);

    public static class Header extends ApproveManageItemDTO {
        public Header(String text) {
            super(text, TYPE_HEADER);
        }

        @Override
        public void convert(ApproveManageAdapter adapter, XLBaseViewHolder holder) {
            adapter.convertHeader(holder, this);
        }
    }

    public static class Item extends ApproveManageItemDTO {
        @DrawableRes
        public int mDrawableRes = R.mipmap.oa_ic_default_sqaure;

        public Item(String text) {
            super(text, TYPE_ITEM);
        }

        public Item(String text, @DrawableRes int drawableRes) {
            super(text, TYPE_ITEM);
            this.mDrawableRes = drawableRes;
        }

        @Override
        public void convert(ApproveManageAdapter adapter, XLBaseViewHolder holder) {
            adapter.convertItem(holder, this);
        }

    }
}
