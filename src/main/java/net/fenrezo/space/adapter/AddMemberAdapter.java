/*
 * Shows the members of a space as rows with an avatar, name, duty, unit and a remove link, and
 * deletes a member through the server after the user confirms. Each row's remove link opens a
 * confirmation popup. On confirm, it sends a delete request with the space id and type given to
 * the constructor and the row's user id. On success it drops the row, refreshes the list, marks
 * the host activity's result as RESULT_OK and asks an AddMemberActivity host to update its UI.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.AddMemberActivity;
import net.fenrezo.space.model.M_Musers;
import net.fenrezo.space.util.Api;

public class AddMemberAdapter extends EfficientRecyclerAdapter<M_Musers> {

    /**
     * One image option is shared by every row's avatar. The constructor sets it once: a circle
     * filter, a white border of 0 dp, and a gray circular placeholder shown while the image loads.
     */
    ImageOption mCircleOption = new ImageOption();
    private String mSpaceId;
    /**
     * Passed unchanged as the third argument of every delete request made from this adapter.
     */
    private String mType;

    public AddMemberAdapter(ArrayList<M_Musers> objects, Context context, String spaceId, String type) {
        super(R.layout.item_manage_member, AddMemberViewHolder.class, objects);
        // The context must be an XLBaseActivity, or this cast throws ClassCastException. The
        // activity is needed later for the loading dialog, setResult and the updateUI call.
        mContext = (XLBaseActivity) context;
        mSpaceId = spaceId;
        mType = type;
        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_gray);
    }

    private XLBaseActivity mContext;

    public class AddMemberViewHolder extends EfficientViewHolder<M_Musers> {

        private ImageView mImageView;
        private TextView mTextViewName;
        private TextView mTextViewPosition;
        private TextView mTextViewGroup;
        private TextView mTextViewRemove;

        public AddMemberViewHolder(View itemView) {
            super(itemView);

            mImageView = findViewByIdEfficient(R.id.iv_member_icon);
            mTextViewName = findViewByIdEfficient(R.id.tv_member_name);
            mTextViewPosition = findViewByIdEfficient(R.id.tv_member_position);
            mTextViewGroup = findViewByIdEfficient(R.id.tv_member_group);
            mTextViewRemove = findViewByIdEfficient(R.id.tv_member_remove);
        }

        @Override
        protected void updateView(Context context, final M_Musers object) {
            ImageManager.bindImage(mImageView, object.getIcon(), mCircleOption);
            mTextViewName.setText(object.getUserName());
            mTextViewPosition.setText(object.getDutyName());
            mTextViewGroup.setText(object.getUnit());

            // The remove link is hidden on the logged-in user's own row, so nobody can remove
            // themselves here. Visibility is set on every bind because recycled views keep their
            // last state.
            mTextViewRemove.setVisibility(object.getUserId().equals(LoginManager.getInstance().getUserId()) ? View.GONE : View.VISIBLE);
            // The listener is replaced on each bind, so a recycled row deletes the member it
            // currently shows rather than the one it showed before.
            mTextViewRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteMember(mSpaceId, object.getUserId(), object);
                }
            });

        }

        private void deleteMember(String spaceId, String userId, final M_Musers object) {
            // The popup is anchored on the avatar view. Nothing is sent unless the dialog reports
            // confirm as true; cancelling just closes it.
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(getContext(), mImageView)
                    .setTitle("移除成员")
                    .setContent("确定要将该成员移除吗？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                // The loading dialog opens before the request. Both the success
                                // and the failure callback dismiss it, so it cannot stay on screen
                                // after a reply.
                                mContext.displayLoadingDlg("删除中");
                                Api.ready.deleteManageOrChief(spaceId, userId, mType)
                                        .request(new ReqCallBack<RE_Result>() {
                                            @Override
                                            public void onReqSuccess(RE_Result reResult) {
                                                mContext.dismissLoadingDlg();
                                                // The row is removed from the backing list by the
                                                // bound object, and the whole list is then redrawn.
                                                getObjects().remove(object);
                                                notifyDataSetChanged();
                                                // RESULT_OK tells whoever started the host activity
                                                // that the member list changed.
                                                mContext.setResult(Activity.RESULT_OK);
                                                if (mContext instanceof AddMemberActivity) {
                                                    ((AddMemberActivity) mContext).updateUI();
                                                }
                                            }

                                            @Override
                                            public void onReqFailed(String errorMsg) {
                                                mContext.dismissLoadingDlg();
                                                // An empty server message is replaced by a generic
                                                // failure text, so the user always sees a toast.
                                                ToastUtil.shortShow(getContext(), TextUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg);
                                            }
                                        });
                            }
                        }
                    });
            builder.build().show();
        }
    }
}
