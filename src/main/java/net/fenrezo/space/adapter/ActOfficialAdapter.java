/*
 * Binds a list of M_ActivityBean items to rows that share one layout, and each row shows the
 * item's picture in a single image view. The adapter supplies the same holder class and layout for
 * every position. Each holder loads the picture through ImageManager with a shared option. That
 * option's default image is the same resource set directly when the picture is missing.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_ActivityBean;

public class ActOfficialAdapter extends EfficientRecyclerAdapter<M_ActivityBean> {
    /**
     * [0-普通状态,1-详情状态]
     */
    public static boolean mIsActDetail = false;

    private ImageOption mImageOption;

    public ActOfficialAdapter(List<M_ActivityBean> data) {
        super(data);
        // Built once per adapter and reused by the image load of every holder it creates.
        mImageOption = new ImageOption(R.mipmap.ic_default_bg);
    }

    public ActOfficialAdapter(List<M_ActivityBean> data, boolean IsActDetail) {
        super(data);
        mImageOption = new ImageOption(R.mipmap.ic_default_bg);
        // mIsActDetail is static, so this assignment changes the value seen by every adapter
        // instance; the one-argument constructor leaves it as it was.
        mIsActDetail = IsActDetail;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_ActivityBean>> getViewHolderClass(int position) {
        // Every position gets this holder class and the one layout below, so the list has a single
        // view type.
        return ActMyViewHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_act_offical;
    }

    public class ActMyViewHolder extends EfficientViewHolder<M_ActivityBean> {


        ImageView mImageView;

        public ActMyViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_offical);

        }

        @Override
        protected void updateView(Context context, M_ActivityBean actContent) {
            // A null or empty picture skips the load, and the row's image view shows the default picture.
            if (!TextUtils.isEmpty(actContent.getPicture())) {
                ImageManager.bindImage(mImageView, actContent.getPicture(), mImageOption);
            } else {
                mImageView.setImageResource(R.mipmap.ic_default_bg);
            }
        }
    }
}
