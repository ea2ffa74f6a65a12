/*
 * Uploads two groups of M_Resource attachments in one FileUploadManager run, then hands the
 * uploaded results back to the caller split into the same two groups. A caller builds the start
 * intent with SimpleActivityCreator, which puts each non-empty group under its own extra.
 * initParams reads the groups, appends the second after the first and creates the manager, and
 * initViews starts it. Progress callbacks update two text views, and success splits the result
 * list by matching it against the second group. Failure, a confirmed back press or empty input end
 * the screen with RESULT_CANCELED, and getFirstList and getSecondList read the two groups back out
 * of the result intent.
 */
package net.fenrezo.commons.upload.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.commons.upload.FileUploadManager;
import net.fenrezo.commons.upload.IUploadListener;

/**
 * 简单的文件上传器
 * 上传第一组和第二组附件，完成后再把结果按第二组的路径分离回两组返回
 */
public class SimpleUploadActivity extends XLBaseActivity implements IUploadListener {

    /**
     * Extra key for the first group, both in the start intent and in the result intent.
     * PARAM_SECOND_ATTACH_LIST plays the same double role for the second group.
     */
    public static final String PARAM_FIRST_ATTACH_LIST = "PARAM_FIRST_ATTACH_LIST";
    public static final String PARAM_SECOND_ATTACH_LIST = "PARAM_SECOND_ATTACH_LIST";

    private TextView mPercentTextView;
    private TextView mNumTextView;

    private FileUploadManager mUploadManager;
    /**
     * Kept after initParams because onUploadSuccess matches results against these original entries
     * to split them back out.
     */
    private List<M_Resource> mSecondAttachList;
    /**
     * When only one group had entries, onUploadSuccess returns all results under that group's key
     * without any matching.
     */
    private boolean mIsFirstAttachEmpty;
    private boolean mIsSecondAttachEmpty;
    private boolean mIsLandScape;

    public static SimpleUploadActivity.SimpleActivityCreator from(Fragment fragment) {
        return new SimpleUploadActivity.SimpleActivityCreator(fragment);
    }

    public static SimpleUploadActivity.SimpleActivityCreator from(Activity activity) {
        return new SimpleUploadActivity.SimpleActivityCreator(activity);
    }

    /**
     * Unchecked cast of the serializable extra. A null intent returns null.
     */
    public static List<M_Resource> getFirstList(Intent intent) {
        return intent == null ? null : (List<M_Resource>) intent.getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
    }

    public static List<M_Resource> getSecondList(Intent intent) {
        return intent == null ? null : (List<M_Resource>) intent.getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_upload);
        if (mIsLandScape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    @Override
    protected void initParams() {
        // With no intent the manager stays null, so initViews starts no upload.
        if (getIntent() == null) {
            return;
        }

        List<M_Resource> firstAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
        mSecondAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
        mIsLandScape = getIntent().getBooleanExtra("PARAM_IS_LANDSCAPE", false);

        mIsFirstAttachEmpty = CommonUtil.isEmpty(firstAttachList);
        mIsSecondAttachEmpty = CommonUtil.isEmpty(mSecondAttachList);

        // There is nothing to upload, so the screen closes at once and the caller sees
        // RESULT_CANCELED with no data.
        if (mIsFirstAttachEmpty && mIsSecondAttachEmpty) {
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }

        // The first group is absent, so a fresh list sized for the second group takes its place to
        // receive it.
        if (mIsFirstAttachEmpty) {
            firstAttachList = new ArrayList<>(mSecondAttachList.size());
        }
        // The second group is appended after the first, so the manager uploads one combined list.
        // For example, first [A, B] and second [C] become [A, B, C].
        if (!mIsSecondAttachEmpty) {
            firstAttachList.addAll(mSecondAttachList);
        }
        mUploadManager = new FileUploadManager(firstAttachList, this);
    }

    @Override
    protected void initViews() {
        mPercentTextView = bindView(R.id.tv_simpleUpload_percent);
        mNumTextView = bindView(R.id.tv_simpleUpload_text);

        // mUploadManager is null when initParams returned early, and then no upload starts.
        if (mUploadManager != null) {
            mUploadManager.start();
        }
    }

    @Override
    public void onUploadStart() {
        mPercentTextView.setText("0%");
        mNumTextView.setText("上传准备中...");
    }

    @Override
    public void onUploadProgress(float percent, int current, int total) {
        // percent is scaled as a fraction and truncated, so 0.456 shows as "45%".
        mPercentTextView.setText(String.format("%d%%", (int) (percent * 100)));
        mNumTextView.setText(String.format("正在上传中... %d/%d", current, total));
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resultList) {
        Intent intent = new Intent();
        if (mIsSecondAttachEmpty) {
            //只使用第一个附件，直接把结果附件传过去
            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
        } else if (mIsFirstAttachEmpty) {
            //只使用第二个附件，直接把结果附件传过去
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) resultList);
        } else {
            //将第一个附件和第二个附件进行分离
            List<M_Resource> toList = new ArrayList<>(mSecondAttachList.size());
            // For each second-group entry, the first result with the same non-null path, or else
            // the same non-null url, moves from resultList into toList. Whatever stays in
            // resultList is returned as the first group. Example: first [A, B] and second [C] are
            // uploaded as [A', B', C'], and C' carries C's path, so toList becomes [C'] and
            // resultList becomes [A', B'].
            for (int i = 0; i < mSecondAttachList.size(); i++) {
                M_Resource second = mSecondAttachList.get(i);
                for (int j = 0; j < resultList.size(); j++) {
                    M_Resource result = resultList.get(j);
                    if ((second.getPath() != null && CommonUtil.equals(second.getPath(), result.getPath()))
                            || (second.getUrl() != null && CommonUtil.equals(second.getUrl(), result.getUrl()))) {
                        toList.add(result);
                        // Removing the match keeps one result from being claimed by two
                        // second-group entries. The break leaves the inner loop right after the
                        // removal shifts the later indexes.
                        resultList.remove(j);
                        break;
                    }
                }
            }
            intent.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
            intent.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) toList);
        }

        setResult(RESULT_OK, intent);
        finishActivity();
    }

    @Override
    public void onUploadFail() {
        // Non-cancelable dialog. Confirming runs start() again on the same combined list, and
        // cancelling ends the screen with RESULT_CANCELED.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("上传失败，是否重试")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finishActivity();
                    }
                })
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUploadManager.start();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void alert(String info) {
        ToastUtil.toastBottom(this, info);
    }


    /**
     * Every exit path goes through here, so each close uses the alpha fade animations.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        // A back press never closes the screen directly. Only confirming the dialog stops the
        // manager and returns RESULT_CANCELED; the dialog's negative button just dismisses it.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle("提醒")
                .setMessage("正在上传中，确定离开吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mUploadManager.stop();
                        setResult(RESULT_CANCELED);
                        finishActivity();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Builder the caller uses to start SimpleUploadActivity. The two groups it collects are
     * written into the start intent in initIntent.
     */
    public static class SimpleActivityCreator extends ActivityStarterCreator {

        private List<M_Resource> mFirstList;
        private List<M_Resource> mSecondList;

        public SimpleActivityCreator(Fragment fragment) {
            super(fragment);
        }

        public SimpleActivityCreator(Activity activity) {
            super(activity);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return SimpleUploadActivity.class;
        }

        public SimpleUploadActivity.SimpleActivityCreator firstList(List<M_Resource> first) {
            mFirstList = first;
            return this;
        }

        /**
         * Wraps a single resource in a one-element list. A null resource clears the group, so no
         * extra is written for it.
         */
        public SimpleUploadActivity.SimpleActivityCreator firstList(M_Resource firstResource) {
            if (firstResource == null) {
                mFirstList = null;
            } else {
                mFirstList = new ArrayList<>(1);
                mFirstList.add(firstResource);
            }
            return this;
        }

        public SimpleUploadActivity.SimpleActivityCreator secondList(List<M_Resource> second) {
            mSecondList = second;
            return this;
        }

        public SimpleUploadActivity.SimpleActivityCreator secondList(M_Resource secondResource) {
            if (secondResource == null) {
                mSecondList = null;
            } else {
                mSecondList = new ArrayList<>(1);
                mSecondList.add(secondResource);
            }
            return this;
        }

        @Override
        protected void initIntent(Intent intent) {
            super.initIntent(intent);
            // Empty or null groups are left out of the intent, and the activity then treats that
            // group as empty. A non-empty list must be an ArrayList to pass the cast.
            if (!CommonUtil.isEmpty(mFirstList)) {
                intent.putExtra(PARAM_FIRST_ATTACH_LIST, (ArrayList) mFirstList);
            }
            if (!CommonUtil.isEmpty(mSecondList)) {
                intent.putExtra(PARAM_SECOND_ATTACH_LIST, (ArrayList) mSecondList);
            }
        }
    }

}
