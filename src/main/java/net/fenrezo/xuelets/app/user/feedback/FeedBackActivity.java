/*
 * Collects feedback text, an optional phone number and attached images, then sends them to the
 * server. The submit button is enabled only while the text has a non-blank character, and a tap on
 * it also requires at least five characters after trimming. Images come back from the adapter's
 * picker in onActivityResult and are stored in mPublishResource, which is the list that gets sent.
 * With attachments, onSubmit first opens the upload screen, and the feedback request goes out only
 * when that screen returns its uploaded list. Without attachments the request is sent at once.
 */
package net.fenrezo.xuelets.app.user.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.feedback.adapter.FeedBackPostAdapter;
import net.fenrezo.xuelets.app.user.util.Api;

public class FeedBackActivity extends XLBaseActivity {

    /**
     * Request code for the upload screen that onSubmit opens; onActivityResult tells it apart from
     * 18, the code the adapter's image picker uses.
     */
    private static final int REQUEST_CODE_UPLOAD = 0x03e9;
    /**
     * Compared with the trimmed text on submit, so "  abcd  " (four characters) is rejected even
     * though the button was enabled.
     */
    private static final int MIN_CONTENT_LEN = 5;

    private RecyclerView mRecyclerView;
    private TextView mTvSubmit;
    private EditText mEtText;
    private EditText mEtPhone;
    private FeedBackPostAdapter mAdapter;
    /**
     * Backing list handed to the grid adapter, holding the images shown as thumbnails.
     */
    private List<M_Resource> mPostResources;
    /**
     * Resources sent with the feedback; replaced by the uploaded list before the request when
     * attachments exist.
     */
    private List<M_Resource> mPublishResource;

    public static void start(Context context){
        context.startActivity(new Intent(context,FeedBackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
    }


    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_feedback_post_image);
        mTvSubmit = bindViewWithClick(R.id.tv_feedback_submit);
        mEtText = bindView(R.id.et_feedback_post_text);
        mEtPhone = bindView(R.id.et_feedback_post_phone);

        // Stays disabled until the text watcher sees a non-blank character.
        mTvSubmit.setEnabled(false);
        mPostResources = new ArrayList<>();
        mPublishResource = new ArrayList<>();
        mEtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps whitespace-only input, such as "   ", from enabling submit.
                boolean enable = !TextUtils.isEmpty(s.toString().trim());
                mTvSubmit.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final ScrollView scrollView = bindView(R.id.sv_feedback_view);

        mEtText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the outer ScrollView from taking the gesture so the multi-line EditText
                // can scroll its own text; the lock is released on finger-up.
                scrollView.requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        mAdapter = new FeedBackPostAdapter(this, mPostResources, true);
        mAdapter.setResourceSelectListener(new FeedBackPostAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int position) {
                // Removes the same index from the publish list, which stays aligned only while
                // both lists hold the same items in the same order.
                mPublishResource.remove(position);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Converts a picker result into resources and replaces the publish list with it; a null result
     * leaves both lists untouched. An explicit notify is needed because the adapter turns
     * automatic notification off.
     */
    private void processRes(Intent data, String resType) {
        ArrayList<M_Resource> list = null;
        if (!TextUtils.isEmpty(resType)) {
            list = ResourceSelectUtils.processResourceSelect(data, resType);
        } else {
            list = ResourceSelectUtils.processResourceSelect(data);
        }


        if (list != null) {
            mPublishResource.clear();
            mPublishResource.addAll(list);
            // Only for type "6" is the grid rebuilt from the new list; other types update just the
            // publish list.
            if ("6".equals(resType)) {
                mAdapter.clear();
                for (M_Resource resource : list) {
                    mAdapter.add(resource);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            exit();
        } else if (i == R.id.tv_feedback_submit) {
            String text = mEtText.getText().toString().trim();
            if (text.length() < MIN_CONTENT_LEN) {//最少5个文字
                ToastUtil.xToast("字数不得低于5个字！");
                return;
            } else {
                onSubmit();
            }
        }
    }

    /**
     * With attachments, the upload screen runs first and its result comes back under
     * REQUEST_CODE_UPLOAD before the request is sent.
     */
    private void onSubmit() {
        if (mPublishResource.size() > 0) {
            SimpleUploadActivity.from(this)
                    .firstList(mPublishResource)
                    .requestCode(REQUEST_CODE_UPLOAD)
                    .go();
        } else {
            requestFeedbackCall();
        }
    }

    /**
     * 提交数据
     */
    private void requestFeedbackCall() {
        // The loading dialog is dismissed in both the success and the failure callback.
        displayLoadingDlg();
        String content = mEtText.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();
        Api.ready.addFeedback(content, mPublishResource, phone).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("提交成功，非常感谢您的反馈！");
                // The screen closes only on success; on failure it stays open with the input
                // intact so the user can submit again.
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 matches the request code the adapter passes to the image picker.
        if (requestCode == 18) {
            if (resultCode == RESULT_OK) {
                processRes(data, "6");
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD) {
            if (resultCode == RESULT_OK) {
                // The uploaded list returned by the upload screen replaces the local selection, so
                // the request carries the uploaded entries.
                mPublishResource = SimpleUploadActivity.getFirstList(data);
                requestFeedbackCall();
            }
        }
    }

    /**
     * Back goes through exit so unsaved text can be confirmed first.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        // Prompts only when text is present (whitespace counts); attached images alone do not
        // trigger the confirmation.
        if (!TextUtils.isEmpty(mEtText.getText())) {
            new XLAlertPopup.Builder(this, (mEtText))
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirmed) {
                            // Declining leaves the screen open with its input.
                            if (isConfirmed) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }
}
