/*
 * Binds each prop of a prop bag into a row with a rounded icon frame, a price button, an owned
 * count and an optional price line. A VIP flag set on the adapter decides which of the prop's two
 * prices is primary. The image option is fetched once at construction and reused for every icon.
 * The price button is registered as a child click target, so the host receives taps on it through
 * the adapter's child click callback.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.PropBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class PropBagAdapter extends XLBaseAdapter<PropBean, XLBaseViewHolder> {
    /**
     * Read on every bind, but setIsVip does not refresh rows. A change shows only on rows bound
     * afterwards unless the caller notifies the adapter.
     */
    private boolean mIsVip;
    private boolean mIsShowFlower;
    private ImageOption mImageOption;

    public PropBagAdapter(boolean isShowFlower) {
        super(R.layout.item_prop_bag);
        mIsShowFlower = isShowFlower;
        mImageOption = LearnHelper.getPropImageOption();
    }

    @Override
    protected void convert(XLBaseViewHolder holder, PropBean propBean) {

        FrameLayout flContainer = holder.getView(R.id.fl_propBag_icon);
        // Both rounded backgrounds are rebuilt on each bind rather than once per holder.
        flContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(flContainer.getResources().getColor(R.color.colorb8f8fe))
                .setStrokeWidthDp(2)
                .setFrameColor(flContainer.getResources().getColor(R.color.colore00cadc))
                .setAllRoundDp(8)
                .build());
        TextView priceText = holder.getView(R.id.tv_cropBag_payFlower);
        TextView tvFlower = holder.getView(R.id.tv_cropBag_realFlower);
        priceText.setBackgroundDrawable(XLRoundDrawable.backGroundColor(priceText.getResources().getColor(R.color.colorfe9962))
                .setAllRoundDp(4)
                .build());

        // This line's visibility comes only from the constructor flag, so it is fixed for the
        // adapter's lifetime; its text is still filled in while hidden.
        holder.setVisibility(R.id.ll_flower_container, mIsShowFlower ? View.VISIBLE : View.GONE);
        // VIP swaps the two prices. With price "100" and priceVip "80", a non-VIP row shows
        // "100云朵" on the button and "会员价：80云朵" below it. A VIP row shows "80云朵" and "原价：100云朵".
        String price = mIsVip ? propBean.priceVip : propBean.price;
        String realPrice = mIsVip ? propBean.price : propBean.priceVip;
        String priceDesc = mIsVip ? "原价" : "会员价";
        priceText.setText(price + "云朵");
        tvFlower.setText(Html.fromHtml(String.format("%s：%s云朵", priceDesc, HtmlUtil.wrapColor(realPrice, "#ff9a63"))));

        holder.addOnClickListener(R.id.tv_cropBag_payFlower);

        ImageView ivIcon = holder.getView(R.id.iv_propBag_icon);
        ImageManager.bindImage(ivIcon, propBean.icon, mImageOption);
        // The owned count is concatenated into coloured HTML, so a number of 2 renders as "已拥有："
        // followed by a highlighted "2".
        holder.setText(R.id.tv_propBag_title, propBean.title)
                .setText(R.id.tv_propBag_content, propBean.content)
                .setText(R.id.tv_propBag_count, Html.fromHtml("已拥有：" + HtmlUtil.wrapColor("" + propBean.number, "#ff9a63")));
    }

    public void setIsVip(boolean isVip) {
        mIsVip = isVip;
    }
}
