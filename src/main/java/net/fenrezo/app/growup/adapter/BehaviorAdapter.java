/*
 * Shows behavior groups in a list where each row is one list of interest beans, laid out as tiles
 * in a grid and followed by an add tile. convert rebuilds the whole grid on every bind. It creates
 * one BehaviorItemView per bean and wires each tile and its delete icon to the listener set
 * through setIBehaviorClickInterface. The add tile opens a full-screen popup whose confirm button
 * passes the typed name and the row's type code to that same listener. setDel changes a
 * delete-mode flag shared by all rows and rebinds them, so each tile shows or hides its delete
 * icon.
 */
package net.fenrezo.app.growup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.NoEmojiAppCompatEditText;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.BehaviorModel;

public class BehaviorAdapter extends XLBaseAdapter<ArrayList<BehaviorModel.InterestsBean>, XLBaseViewHolder> {
    /**
     * Delete mode for all rows; it is read only while binding, so a change shows up after setDel
     * triggers a rebind.
     */
    private boolean mIsDel;
    /**
     * Receives add, delete and tap events; when it is null, tile taps and add confirmations are
     * ignored.
     */
    private BehaviorAdapter.IBehaviorClickInterface mIBehaviorClickInterface;

    public BehaviorAdapter() {
        super(R.layout.ll_behavior_item);
    }

    @Override
    protected void convert(final XLBaseViewHolder helper, final ArrayList<BehaviorModel.InterestsBean> interestsBeanList) {
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        GridLayout gridView = (GridLayout) helper.getView(R.id.gv_behavior_action);
        View addView = LayoutInflater.from(mContext).inflate(R.layout.item_add_behavior, null);
        // Position 0 gets the first title and any other row gets the second; the same position
        // also sets the add type code below.
        tvTitle.setText(CommonUtil.isZero(helper.getAdapterPosition()) ? "运动" : "兴趣");
        // One params object, a quarter of the screen width wide, is shared by every tile in the
        // row; for example, a 1080 px screen gives 270 px tiles.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DisplayUtil.getScreenWidth() / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (addView.getParent() != null && addView.getParent() instanceof GridLayout) {
            ((GridLayout) addView.getParent()).removeAllViews();
        }
        addView.setLayoutParams(params);
        // The holder is reused, so tiles from an earlier bind are removed first; without this,
        // tiles would pile up on each rebind.
        gridView.removeAllViews();
        for (final BehaviorModel.InterestsBean interestsBean : interestsBeanList) {
            BehaviorItemView behaviorItemView = new BehaviorItemView(mContext);
            behaviorItemView.setLayoutParams(params);
            // bindData must run before setCouldDel, which reads the bean stored here; on a new
            // tile mCouldDel is still false, so the next line decides the icon.
            behaviorItemView.bindData(interestsBean);
            behaviorItemView.setCouldDel(mIsDel);
            behaviorItemView.mImageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIBehaviorClickInterface.onBehaviorDelClick(interestsBean);
                }
            });
            behaviorItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIBehaviorClickInterface != null) {
                        mIBehaviorClickInterface.onBehaviorItemClick(interestsBean);
                    }
                }
            });
            gridView.addView(behaviorItemView);
        }
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new XLPopup.Builder(mContext, v).setLayout(R.layout.pop_add_behavior)
                        .setPopupCallback(new XLPopup.IPopupCallback() {
                            @Override
                            public void onLoad(final View view, final PopupWindow popupWindow) {
                                view.findViewById(R.id.et_behavior_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mIBehaviorClickInterface != null) {
                                            NoEmojiAppCompatEditText nameEditText = (NoEmojiAppCompatEditText) view.findViewById(R.id.et_behavior_name);
                                            // All spaces are removed, not only those at the ends,
                                            // so " ab c " becomes "abc"; input made only of spaces
                                            // becomes empty and is not reported.
                                            String s = nameEditText.getText().toString().replace(" ", "");
                                            if (!TextUtils.isEmpty(s)) {
                                                // The type code is the row position plus one, so the
                                                // first row sends "1" and the second sends "2"; the
                                                // popup closes below whether or not anything was
                                                // sent.
                                                mIBehaviorClickInterface.onBehaviorAddClick(s, String.valueOf(helper.getAdapterPosition() + 1));
                                            }
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        }).build().showFullScreen();
            }
        });
        // Added after the loop, so the add tile is always the grid's last cell.
        gridView.addView(addView);
    }

    public void setDel(final boolean isDel) {
        mIsDel = isDel;
        // Rebinds every row so convert builds fresh tiles with the new flag.
        notifyDataSetChanged();
    }

    public void setIBehaviorClickInterface(IBehaviorClickInterface iBehaviorClickInterface) {
        mIBehaviorClickInterface = iBehaviorClickInterface;
    }

    /**
     * One tile with an icon, a title and a delete icon; the adapter reads mImageViewDelete
     * directly to attach its delete handler.
     */
    static class BehaviorItemView extends RelativeLayout {
        private BehaviorModel.InterestsBean mInterestsBean;
        public ImageView mImageViewIcon;
        public ImageView mImageViewDelete;
        private TextView mTextViewTitle;
        ImageOption mImageOption = new ImageOption();
        private boolean mCouldDel;

        public BehaviorItemView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
            super(context, attrs, defStyleAttr);

            LayoutInflater.from(context).inflate(R.layout.rl_behavior_record, this, true);

            mTextViewTitle = (TextView) findViewById(R.id.tv_behavior_title);
            mImageViewIcon = (ImageView) findViewById(R.id.iv_behavior_icon);
            mImageViewDelete = (ImageView) findViewById(R.id.iv_icon_x);

            // Circle-cropped options with a placeholder drawable shown while the icon loads;
            // bindData uses them.
            mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption().setFilterEnum(ImageOption.FilterEnum.Circle)
                    .setLoadingDrawableId(R.mipmap.ic_white_gray_foot);

            setGravity(Gravity.CENTER_HORIZONTAL);
        }

        /**
         * The shorter constructors chain to the three-argument one with null attributes and style
         * 0.
         */
        public BehaviorItemView(final Context context) {
            this(context, null);
        }

        public BehaviorItemView(final Context context, final AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void bindData(BehaviorModel.InterestsBean interestsBean) {
            mInterestsBean = interestsBean;
            mTextViewTitle.setText(interestsBean.getActionName());
            mImageViewIcon = (ImageView) findViewById(R.id.iv_behavior_icon);
            ImageManager.bindImage(getContext(), mImageViewIcon, interestsBean.getActIcon(), mImageOption);
            // The delete icon is shown only when the bean's isDel passes CommonUtil.isOne and
            // delete mode is on; otherwise it is GONE and takes no space.
            mImageViewDelete.setVisibility(CommonUtil.isOne(interestsBean.getIsDel()) && mCouldDel ? View.VISIBLE : View.GONE);
        }

        public void setCouldDel(final boolean couldDel) {
            mCouldDel = couldDel;
            // Needs bindData to have run first, because mInterestsBean is null until then.
            mImageViewDelete.setVisibility(CommonUtil.isOne(mInterestsBean.getIsDel()) && mCouldDel ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * onBehaviorAddClick gets the space-free name and the row-based type code; the other two
     * callbacks get the tile's bean.
     */
    public interface IBehaviorClickInterface {
        void onBehaviorAddClick(String actName, String type);

        void onBehaviorDelClick(BehaviorModel.InterestsBean interestsBean);

        void onBehaviorItemClick(BehaviorModel.InterestsBean interestsBean);
    }
}
