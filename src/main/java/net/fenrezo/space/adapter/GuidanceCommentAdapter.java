/*
 * Binds guidance comments: avatar, a name line with a smaller gray identity suffix, a relative
 * creation time, the comment text with an optional colored "reply to" prefix, and a like control.
 * A like tap sends a praise or cancel-praise request tied to the given LifecycleOwner. Only a
 * successful response writes the new like state and count back into the comment model.
 */
package net.fenrezo.space.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.util.Api;

public class GuidanceCommentAdapter extends XLBaseAdapter<M_GuidanceComment, XLBaseViewHolder> {

    /**
     * Passed to every like request, which ties each request to this lifecycle.
     */
    private LifecycleOwner mLifecycleOwner;

    public GuidanceCommentAdapter(LifecycleOwner lifecycleOwner) {
        super(R.layout.guidance_comment_item);
        mLifecycleOwner = lifecycleOwner;
    }

    /**
     * A null or empty content becomes "", so the result is either the reply prefix alone or the
     * content alone. With no evadName, no prefix or span is added.
     */
    private CharSequence getCommentContent(String content, String evadName) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        if (!TextUtils.isEmpty(evadName)) {
            String replyStr = String.format("回复%s: ", evadName);
            mSpannableStringBuilder.append(replyStr);
            // The span ends one character short of the prefix, leaving its trailing space
            // uncolored. For evadName "Tom", the prefix "回复Tom: " has 7 chars, so 0..6 colors
            // "回复Tom:".
            mSpannableStringBuilder.setSpan(
                    new ForegroundColorSpan(0xff4285f4),
                    0, replyStr.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        mSpannableStringBuilder.append(content);

        return mSpannableStringBuilder;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, final M_GuidanceComment item) {
        helper.bindImage(R.id.iv_guidanceComment_userIcon,
                item.userIconUrl,
                ImageManager.getCommonProvider().getOrangeAvatarOption());


        TextView tvGuidanceCommentUserName = helper.getView(R.id.tv_guidanceComment_userName);
        // Two spaces separate the name from the identity name, which is rendered smaller and gray
        // through HTML.
        tvGuidanceCommentUserName.setText(Html.fromHtml(String.format("%s  <font color='#999999'><small>%s</small></font>", item.userName, item.identifyName)));

        helper.setText(R.id.tv_guidanceComment_createTime,
                DateTimeUtil.friendlyTimeVariant2(item.createTime));

        helper.setText(R.id.tv_guidanceComment_content,
                getCommentContent(item.comment, item.evadName));

        final LikeTextView likeTextView = helper.getView(R.id.ltv_guidanceComment_like);
        // The view reports the like state the user chose and the count it computed. The row starts
        // from isPraise (as a one check) and praisesNumber.
        likeTextView.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(boolean like, int newLikeCount) {
                onLikeClicked(likeTextView, item, like, newLikeCount);
            }
        }, CommonUtil.isOne(item.isPraise), item.praisesNumber);
    }

    /**
     * The request is chosen by the wanted state: like sends a praise, unlike sends a cancel, both
     * by comment id.
     */
    private void onLikeClicked(final LikeTextView likeTextView, final M_GuidanceComment item, final boolean like, final int newLikeCount) {
        ReqCallBackV2<RE_Result> callBackV2 = new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // Success ends the view's pending state, then stores 1 or 0 and the new count on
                // the model, so a later bind shows the same values.
                likeTextView.doneRequest();
                item.isPraise = like ? 1 : 0;
                item.praisesNumber = newLikeCount;
                likeTextView.bindData(like, newLikeCount);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the model is left unchanged, and the attempted state, count and error
                // code go to the view.
                likeTextView.onReqFailed(like, newLikeCount, errorCode);
            }
        };

        (like ? Api.ready.guidanceCommentPraise(item.id) : Api.ready.guidanceCommentCancelPraise(item.id))
                .requestV2(mLifecycleOwner, callBackV2);
    }
}
