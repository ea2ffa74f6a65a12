/*
 * Binds one row per sign-in day from RE_SignInDetail's detail list, using two values set from
 * outside: the signed-day count and whether today is signed. Both setters must run before the list
 * is bound or refreshed, because convert reads them for every row.
 */
package net.fenrezo.xuelets.app.user.homepage.adapter;

import android.view.View;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.RE_SignInDetail;

public class SignInAdapter extends XLBaseAdapter<RE_SignInDetail.WrapperBean.DetailListBean, XLBaseViewHolder> {

    private int mSignedDays;
    private boolean mIsTodaySigned;

    public SignInAdapter() {
        super(R.layout.us_item_dialog_sign_in);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_SignInDetail.WrapperBean.DetailListBean bean) {
        // Example with mSignedDays 3: if today is signed, position 2 (labelled day 3) is
        // highlighted; if not, position 3 (labelled day 4) is.
        boolean currentDay = mIsTodaySigned ? holder.getAdapterPosition() + 1 == mSignedDays : holder.getAdapterPosition() == mSignedDays;
        holder.setVisibility(R.id.iv_item_sign_in_cloud_light, currentDay ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_item_sign_in_signed_mask, bean.isSigned() ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.iv_item_sign_in_bottom_flag, bean.isSigned() ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_item_sign_in_cloud_count, "x" + bean.integral);
        holder.setVisibility(R.id.iv_item_sign_in_vip_double, bean.isDoubleDay() ? View.VISIBLE : View.GONE);
        // Day labels come from the position, so they count up from 1 whatever the bean holds.
        holder.setText(R.id.tv_item_sign_in_bottom_count, "" + (holder.getAdapterPosition() + 1));
    }

    public void setSignedDays(int signedDays) {
        mSignedDays = signedDays;
    }

    public void setTodaySigned(boolean todaySigned) {
        mIsTodaySigned = todaySigned;
    }
}
