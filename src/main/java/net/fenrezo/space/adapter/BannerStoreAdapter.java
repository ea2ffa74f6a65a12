/*
 * Binds each banner in the mall to its first app banner image and its name, with no click wiring
 * of its own. The constructor takes no data, so the list is filled later.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_BannerStore;

/**
 * Banners on sale in the banner mall.
 */
public class BannerStoreAdapter extends XLBaseAdapter<RE_BannerStore.WrapperBean.BannersBean, XLBaseViewHolder> {

    public BannerStoreAdapter() {
        super(R.layout.item_banner_store);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_BannerStore.WrapperBean.BannersBean item) {
        helper.bindImage(R.id.iv_bannerStore_image, item.getAppBanner1());
        helper.setText(R.id.tv_bannerStore_name, item.getBannerName());
    }
}
