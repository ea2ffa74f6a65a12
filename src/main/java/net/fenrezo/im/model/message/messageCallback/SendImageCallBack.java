/*
 * Callback for an image send. Once the image succeeds, it can send a follow-up text message to the
 * same target, then closes the host activity with RESULT_OK. The activity, target id and
 * conversation type are fixed at construction, and the text is set beforehand through
 * setTextMessageContent. Any failure dismisses the loading dialog and shows a failure toast,
 * leaving the activity open. release clears the activity reference, after which every callback
 * path returns without touching the UI.
 */
package net.fenrezo.im.model.message.messageCallback;

import android.app.Activity;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ToastUtil;

public class SendImageCallBack extends RongIMClient.SendImageMessageCallback {
    private XLBaseActivity mXLBaseActivity;
    private String mTargetId;
    private Conversation.ConversationType mConversationType;
    private String mTextMessageContent;


    /**
     * targetId and conversationType are used only to address the follow-up text message.
     */
    public SendImageCallBack(XLBaseActivity xlBaseActivity, String targetId, Conversation.ConversationType conversationType) {
        mXLBaseActivity = xlBaseActivity;
        mTargetId = targetId;
        mConversationType = conversationType;
    }

    //传一个进来，最后有文字就在发一个
    public void setTextMessageContent(String textMessageContent) {

        // Must be set before the image send completes; a null or empty value means no text
        // follow-up is sent.
        mTextMessageContent = textMessageContent;
    }

    @Override
    public void onAttached(Message message) {

    }

    @Override
    public void onError(Message message, RongIMClient.ErrorCode e) {
        // The reference is null after release, so a late error does nothing.
        if (mXLBaseActivity == null) {
            return;
        }
        mXLBaseActivity.dismissLoadingDlg();
        ToastUtil.toastBottom(mXLBaseActivity, "发送失败");
    }

    @Override
    public void onSuccess(Message message) {
        //发送文字
        if (!TextUtils.isEmpty(mTextMessageContent)) {

            TextMessage textMessage = TextMessage.obtain(mTextMessageContent);
            // Addresses the text to the same target and conversation type as the image.
            Message textMessage1 = Message.obtain(mTargetId, mConversationType, textMessage);

            // The text also serves as the push content. The activity finishes only after this
            // second send succeeds; if it fails, the activity stays open with a toast.
            RongIM.getInstance().sendMessage(textMessage1,
                    mTextMessageContent, null, new IRongCallback.ISendMediaMessageCallback() {
                        @Override
                        public void onAttached(Message message) {

                        }

                        @Override
                        public void onSuccess(Message message) {
                            if (mXLBaseActivity == null) {
                                return;
                            }
                            mXLBaseActivity.dismissLoadingDlg();
                            mXLBaseActivity.setResult(Activity.RESULT_OK);
                            mXLBaseActivity.finish();
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            if (mXLBaseActivity == null) {
                                return;
                            }
                            mXLBaseActivity.dismissLoadingDlg();
                            ToastUtil.toastBottom(mXLBaseActivity, "发送失败");
                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }

                        @Override
                        public void onCanceled(Message message) {

                        }
                    });
        } else {
            // With no text to send, the activity finishes as soon as the image succeeds.
            if (mXLBaseActivity == null) {
                return;
            }
            mXLBaseActivity.dismissLoadingDlg();
            mXLBaseActivity.setResult(Activity.RESULT_OK);
            mXLBaseActivity.finish();
        }


    }

    /**
     * Call this when the activity is going away, so that pending callbacks stop touching it.
     */
    public void release() {
        mXLBaseActivity = null;
    }

    @Override
    public void onProgress(Message message, int i) {

    }
}
