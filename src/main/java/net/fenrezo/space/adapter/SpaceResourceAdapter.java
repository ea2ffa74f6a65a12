/*
 * Renders each space resource as a list row with a collapsible strip of operation buttons (delete,
 * download, more, move) and starts the server calls and screens behind them. The adapter creates
 * one view holder per row; binding wires the row's views to its model and tags each operation
 * button with that model, so one shared click handler can act on it. Delete and sticky changes
 * call the Api and, on success, post a SpaceResourceUpdateEvent rather than changing the list
 * here. Tapping the row body opens the file, and the arrow icon animates the operation strip open
 * or shut.
 */
package net.fenrezo.space.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.download.DownLoadRequestActivity;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ResourceDetailActivity;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.MoveResourceDialog;
import net.fenrezo.space.view.RenamePopWindow;

public class SpaceResourceAdapter extends XLBaseAdapter<SpaceResourceModel, XLBaseViewHolder> {

    /**
     * Arrow rotations in degrees for the collapsed and expanded states; expand and expandAnim use
     * the same pair, so the instant and animated paths end at the same angle.
     */
    private static final int EXPAND_ROTATION_DOWN = 0;
    private static final int EXPAND_ROTATION_UP = -180;


    /**
     * Created on first rename and then kept on the adapter, so every row's holder reuses the one
     * popup.
     */
    private RenamePopWindow mRenamePopWindow;

    /**
     * Created on first move and then shared by all holders, like the rename popup.
     */
    private MoveResourceDialog mMoveResourceDialog;

    /**
     * Action tags passed into SpaceResourceUpdateEvent; this class posts REMOVE after a delete and
     * TOP after a sticky change.
     */
    public static final String REMOVE = "REMOVE";
    public static final String TOP = "TOP";
    public static final String MOVE = "MOVE";

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout, which is why convert can cast any holder to
        // SpaceResourceViewHolder.
        View itemView = getItemView(R.layout.item_space_resource, parent);
        return new SpaceResourceViewHolder(itemView);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, final SpaceResourceModel model) {
        ((SpaceResourceViewHolder) holder).updateView(holder, model);
    }

    /**
     * Also acts as the single click listener for all four operation buttons of its row, which
     * bindOperation registers.
     */
    public class SpaceResourceViewHolder extends XLBaseViewHolder implements View.OnClickListener {

        private ImageView mIvExpand;
        private LinearLayout mOperationContainer;

        private ImageView mIvIcon;

        /**
         * Fallback height for the operation strip, 56dp converted to pixels, used when the strip
         * has no measured height yet.
         */
        private int containerHeight = DisplayUtil.dip2px(56);
        /**
         * Holds the last animation started by this holder, so a rebind can cancel it before
         * resetting the strip.
         */
        private AnimatorSet animatorSet;

        public SpaceResourceViewHolder(View view) {
            super(view);
        }

        protected void updateView(final XLBaseViewHolder holder, final SpaceResourceModel model) {

            // The views are looked up again on every bind because the holder is reused for
            // different models as the list scrolls.
            mOperationContainer = (LinearLayout) holder.getView(R.id.ll_operation_container);
            mIvExpand = (ImageView) holder.getView(R.id.iv_space_resource_expand);
            mIvIcon = (ImageView) holder.getView(R.id.iv_space_resource_icon);

            View rootLayout = holder.getView(R.id.rl_resource_detail_container);

            // Each call also tags the button with this model, replacing the one left by an earlier
            // bind of the same holder.
            bindOperation(R.id.tv_space_resource_delete, model, holder);
            bindOperation(R.id.tv_space_resource_download, model, holder);
            bindOperation(R.id.tv_space_resource_more, model, holder);
            bindOperation(R.id.tv_space_resource_move, model, holder);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFile(mContext, v, model);
                }
            });

            UIUtils.trySetRippleBg(rootLayout);

            // INVISIBLE rather than GONE keeps the sticky badge's space, so the row layout does
            // not shift between sticky and normal items; the video play mark below uses GONE
            // instead.
            holder.setVisibility(R.id.tv_space_resource_align_top, model.isSticky() ? View.VISIBLE : View.INVISIBLE);

            setText(R.id.tv_space_resource_length, model.getResourceLength());

            setText(R.id.tv_space_resource_name, model.getWholeName());

            setText(R.id.tv_space_resource_time, model.getUpdateTime());

            holder.setVisibility(R.id.iv_space_resource_video_play, model.isVideo() ? View.VISIBLE : View.GONE);

            // The model's icon serves as both the loading and error image; for videos both are
            // replaced by the default video image. The thumbnail URL is read from
            // getSpaceResourceDetail() without a null check.
            ImageOption option = new ImageOption(model.getIcon());
            option.setErrorDrawableId(model.getIcon());

            if (model.isVideo()) {
                option.setLoadingDrawableId(R.mipmap.ic_default_video);
                option.setErrorDrawableId(R.mipmap.ic_default_video);
            }
            ImageManager.bindImage(mIvIcon, model.getSpaceResourceDetail().getSmallUrl(), option);

            // 是否展开
            if (animatorSet != null) {
                // Cancelling first stops an animation left from this holder's previous model;
                // expand then runs after it, so the static state set for the new model is not
                // overwritten by that animation.
                animatorSet.cancel();
            }
            expand(model.isExpand());

            mIvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The return value of changeExpand is taken as the new state: true animates
                    // the strip open, false animates it shut.
                    expandAnim(model.changeExpand());
                }
            });
        }

        private void bindOperation(int id, SpaceResourceModel model, XLBaseViewHolder holder) {
            TextView textView = (TextView) holder.getView(id);
            UIUtils.trySetRippleBg(textView);
            textView.setOnClickListener(this);
            textView.setTag(model);
        }

        // noAnim
        private void expand(boolean expand) {
            if (expand) {
                mOperationContainer.getLayoutParams().height = containerHeight;
                mOperationContainer.setVisibility(View.VISIBLE);
            } else {
                mOperationContainer.getLayoutParams().height = 0;
                mOperationContainer.setVisibility(View.GONE);
            }
            if (expand) {
                mIvExpand.setRotation(EXPAND_ROTATION_UP);
            } else {
                mIvExpand.setRotation(EXPAND_ROTATION_DOWN);
            }
        }

        private void expandAnim(final boolean nowExpand) {
            int rotationFrom = nowExpand ? EXPAND_ROTATION_DOWN : EXPAND_ROTATION_UP;
            int rotationTo = nowExpand ? EXPAND_ROTATION_UP : EXPAND_ROTATION_DOWN;

            // When the strip is collapsed, its measured height is 0 (under the 10px threshold), so
            // the 56dp default is used. For example, when expanding from a GONE strip, the height
            // animates from 0 to about 56dp, and the arrow turns from 0 to -180.
            int containerHeight;
            if (mOperationContainer.getHeight() < 10) {
                containerHeight = this.containerHeight;
            } else {
                containerHeight = mOperationContainer.getHeight();
            }
            int heightFrom = nowExpand ? 0 : containerHeight;
            int heightTo = nowExpand ? containerHeight : 0;

            animatorSet = initAnimator(rotationFrom, rotationTo, heightFrom, heightTo);

            // The arrow stays disabled until the animation ends, so rapid taps cannot start
            // overlapping animations.
            mIvExpand.setEnabled(false);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (nowExpand) {
                        // The strip is shown at the start when opening and hidden at the end when
                        // closing, so its contents stay visible while the height changes.
                        mOperationContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!nowExpand) {
                        mOperationContainer.setVisibility(View.GONE);
                    }
                    mIvExpand.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }

        @NonNull
        private AnimatorSet initAnimator(int rotationFrom, int rotationTo, int heightFrom, int heightTo) {
            // ViewWrapper exposes the container's height as an animatable "height" property, which
            // ObjectAnimator.ofInt drives by name.
            AnimUtil.ViewWrapper wrapper = new AnimUtil.ViewWrapper(mOperationContainer);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(mIvExpand, View.ROTATION, rotationFrom, rotationTo);
            rotationAnim.setDuration(200);
            ObjectAnimator heightAnim = ObjectAnimator.ofInt(wrapper, "height", heightFrom, heightTo);
            heightAnim.setDuration(200);

            // The two steps run one after the other: 200ms for the arrow turn, then 200ms for the
            // height change, 400ms in total.
            set.playSequentially(rotationAnim, heightAnim);

            return set;
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() == null && !(view.getTag() instanceof SpaceResourceModel)) {
                return;
            }
            // The tag set in bindOperation gives the model of the row whose button was tapped,
            // since all four buttons share this listener.
            int id = view.getId();
            SpaceResourceModel detail = (SpaceResourceModel) view.getTag();
            if (id == R.id.tv_space_resource_download) {
                // A missing detail or empty URL stops the download with a toast before any request
                // is made.
                if (detail.getSpaceResourceDetail() == null || TextUtils.isEmpty(detail.getSpaceResourceDetail().getUrl())) {
                    ToastUtil.toastBottom(mContext, "下载失败，无效资源。");
                    return;
                }
                DownLoadRequestActivity.startWithPermission(mContext,
                        detail.getSpaceResourceDetail().getUrl(),
                        detail.getSpaceResourceDetail().getFileName(),
                        detail.getSpaceResourceDetail().getFileSize(),
                        view);
            } else if (id == R.id.tv_space_resource_delete) {
                operationDelete(detail, view);
            } else if (id == R.id.tv_space_resource_more) {
                operationMore(detail);
            } else if (id == R.id.tv_space_resource_move) {
                operationMove(detail);
            }
        }

        private void operationMove(SpaceResourceModel model) {
            // The first move creates the dialog lazily; later moves reuse the same instance with
            // the new model.
            if (mMoveResourceDialog == null) {
                mMoveResourceDialog = new MoveResourceDialog(mContext);
            }

            mMoveResourceDialog.show(model);
        }

        private void operationMore(final SpaceResourceModel spaceResourceModel) {
            BottomMenuDialog.from(mContext)
                    .addOption("查看详情", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            ResourceDetailActivity.start(mContext, spaceResourceModel);
                        }
                    })
                    .addOption(spaceResourceModel.isSticky() ? "取消置顶" : "置顶", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            stickyTop(spaceResourceModel);
                        }
                    })
                    .addOption("重命名", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            if (mRenamePopWindow == null) {
                                mRenamePopWindow = new RenamePopWindow(mContext);
                            }
                            mRenamePopWindow.show(spaceResourceModel);
                        }
                    })
                    .build().show();
        }

        private void operationDelete(final SpaceResourceModel spaceResourceModel, View view) {
            // The popup is anchored to the tapped delete button, and the request is sent only when
            // the positive button is chosen.
            new XLAlertPopup.Builder(mContext, view)
                    .setTitle("删除资源")
                    .setContent("是否删除资源?")
                    .setPositiveText("删除")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                // The delete API takes a list of ids, so the single id is wrapped
                                // in a one-element list.
                                List<String> ids = new ArrayList<>(1);
                                ids.add(spaceResourceModel.getId());
                                Api.ready.resourceDelete(ids)
                                        .request(new ReqCallBack<RE_Result>() {
                                            @Override
                                            public void onReqSuccess(RE_Result result) {
                                                // The item is not removed here; the posted REMOVE
                                                // event carries the id for subscribers to update the
                                                // list.
                                                EventBusManager.post(new SpaceResourceUpdateEvent(REMOVE, spaceResourceModel.getId()));
                                            }

                                            @Override
                                            public void onReqFailed(String errorMessage) {
                                                // An empty server message falls back to a default
                                                // toast text. The toast uses the application context
                                                // from XLApp, not the adapter's context.
                                                if (TextUtils.isEmpty(errorMessage)) {
                                                    errorMessage = "操作失败";
                                                }
                                                ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMessage);
                                            }
                                        });
                            }
                        }
                    }).build().show();
        }

        private void stickyTop(final SpaceResourceModel spaceResourceModel) {
            // The current sticky status is sent as a string. Only after success is the local flag
            // toggled, and then a TOP event is posted, so a failed request leaves the row
            // unchanged.
            Api.ready.resourceSticky(spaceResourceModel.getId(), spaceResourceModel.getSpaceResourceDetail().getStickyStatus() + "")
                    .request(new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            spaceResourceModel.changeStickyTop();
                            EventBusManager.post(new SpaceResourceUpdateEvent(TOP, spaceResourceModel.getId()));
                        }

                        @Override
                        public void onReqFailed(String errorMessage) {
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = "操作失败";
                            }
                            ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMessage);
                        }
                    });
        }

    }

    /**
     * Hands the resource's URL, file name and size to FileOpenHelper, which opens the file
     * starting from the tapped view. The context parameter is not read.
     */
    protected void showFile(Context context, View view, SpaceResourceModel model) {
        SpaceResourceDetail detail = model.getSpaceResourceDetail();
        FileOpenHelper.from(view)
                .parseUrl(detail.getUrl())
                .fileName(detail.getFileName())
                .fileSize(detail.getFileSize())
                .go();
    }
}
