/*
 * Shows a progress screen that uploads up to two lists of resources in one run and returns the
 * results split back into the same two lists. The starter builder puts the lists and an extra
 * string into the intent. initParams appends the second list after the first and gives the
 * combined list to a FileUploadManager, initViews starts it, and progress, success and failure
 * arrive through IUploadListener. On success the results are split back into first and second
 * lists, the extra is echoed, and the result is RESULT_OK. Cancelling, or starting with both lists
 * empty, gives RESULT_CANCELED.
 */
package net.fenrezo.android.common.upload.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.ActivityStarterCreator;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.FileUploadManager;
import net.fenrezo.android.common.upload.IUploadListener;
import net.fenrezo.android.core.common.XLApp;

/**
 * Class name: SimpleUploadActivity
 */
public class SimpleUploadActivity extends XLBaseActivity implements IUploadListener {

    /**
     * The same keys serve both the starting intent and the result intent, so callers read results
     * with the static getters below.
     */
    public static final String PARAM_FIRST_ATTACH_LIST = "PARAM_FIRST_ATTACH_LIST";
    public static final String PARAM_SECOND_ATTACH_LIST = "PARAM_SECOND_ATTACH_LIST";
    public static final String PARAM_EXTRA = "PARAM_EXTRA";

    private String mExtra;
    private List<M_Resource> mSecondAttachList;
    private TextView mPercentTextView;
    private TextView mNumTextView;

    private FileUploadManager mUploadManager;
    /**
     * Records which lists the caller sent, so results go back under the same key or keys.
     */
    private boolean mIsFirstAttachEmpty;
    private boolean mIsSecondAttachEmpty;
    /**
     * Set from the PARAM_IS_LANDSCAPE extra in initParams; onCreate forces landscape when it is
     * true.
     */
    private boolean mIsLandScape;

    public static SimpleActivityCreator from(Fragment fragment) {
        return new SimpleActivityCreator(fragment);
    }

    public static SimpleActivityCreator from(Activity activity) {
        return new SimpleActivityCreator(activity);
    }

    //---第一个和第二个List封装解封装需要对应起来----

    public static ArrayList<M_Resource> getFirstList(Intent data) {
        // A null intent, or no list under the key, gives null; on success at least one of the two
        // lists is present.
        if (data == null) {
            return null;
        }
        return (ArrayList<M_Resource>) data.getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
    }

    public static List<M_Resource> getSecondList(Intent data) {
        if (data == null) {
            return null;
        }
        return (List<M_Resource>) data.getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
    }

    public static String getExtra(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getStringExtra(PARAM_EXTRA);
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
        if (getIntent() == null) {
            return;
        }
        List<M_Resource> firstList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_FIRST_ATTACH_LIST);
        mSecondAttachList = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_SECOND_ATTACH_LIST);
        mExtra = getIntent().getStringExtra(PARAM_EXTRA);
        mIsLandScape = getIntent().getBooleanExtra("PARAM_IS_LANDSCAPE", false);

        mIsFirstAttachEmpty = CommonUtil.isEmpty(firstList);
        mIsSecondAttachEmpty = CommonUtil.isEmpty(mSecondAttachList);

        // With nothing to upload the activity cancels at once and creates no upload manager, so
        // initViews starts nothing.
        if (mIsFirstAttachEmpty && mIsSecondAttachEmpty) {
            setResult(RESULT_CANCELED);
            finishActivity();
            return;
        }

        // When only the second list was given, an empty list sized for it stands in as the first,
        // so both cases below reduce to first followed by second.
        if (mIsFirstAttachEmpty) {
            firstList = new ArrayList<>(mSecondAttachList.size());
        }

        if (!mIsSecondAttachEmpty) {
            // The deserialized first list itself is extended: first [a, b] and second [c] upload
            // as [a, b, c].
            firstList.addAll(mSecondAttachList);
        }

        mUploadManager = new FileUploadManager(firstList, this);

    }

    @Override
    protected void initViews() {

        mPercentTextView = (TextView) bindView(R.id.tv_simpleUpload_percent);
        mNumTextView = (TextView) bindView(R.id.tv_simpleUpload_text);

        // Uploading starts only after the text views are bound, because the listener callbacks
        // write to them.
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
    public void onUploadProgress(float percent,
                                 int currentPosition,
                                 int totalCount,
                                 boolean isVideo,
                                 long currentSize,
                                 long uploadedResult) {
        // percent is a fraction and the cast truncates, so 0.456 shows 45%.
        mPercentTextView.setText(String.format("%d%%", (int) (percent * 100)));
        mNumTextView.setText(String.format("正在上传中... %d/%d", currentPosition, totalCount));
    }

    @Override
    public void onUploadSuccess(List<M_Resource> resultList) {
        Intent data = new Intent();
        // When only one list was supplied, the whole result goes back under that list's key.
        if (mIsSecondAttachEmpty) {
            data.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
        } else if (mIsFirstAttachEmpty) {
            data.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) resultList);
        } else {
            // Each second-list resource claims the first result with the same non-empty path or
            // non-empty url, and that result is moved from resultList into result_second. The
            // break right after remove keeps the index loop valid. What remains in resultList is
            // returned as the first list, and a second-list item with no match adds nothing.
            List<M_Resource> result_second = new ArrayList<>(mSecondAttachList.size());
            for (int i = 0; i < mSecondAttachList.size(); i++) {
                M_Resource resource = mSecondAttachList.get(i);
                for (int index = 0; index < resultList.size(); index++) {
                    M_Resource result = resultList.get(index);
                    boolean isSamePath = !TextUtils.isEmpty(resource.getPath()) && CommonUtil.equals(resource.getPath(), result.getPath());
                    boolean isSameUrl = !TextUtils.isEmpty(resource.getUrl()) && CommonUtil.equals(resource.getUrl(), result.getUrl());
                    if (isSamePath || isSameUrl) {
                        result_second.add(result);
                        resultList.remove(index);
                        break;
                    }
                }
            }

            data.putExtra(PARAM_FIRST_ATTACH_LIST, (Serializable) resultList);
            data.putExtra(PARAM_SECOND_ATTACH_LIST, (Serializable) result_second);
        }

        // The extra is echoed back unchanged, whichever branch ran.
        data.putExtra(PARAM_EXTRA, mExtra);

        setResult(RESULT_OK, data);
        finishActivity();
    }

    @Override
    public void onUploadFail() {
        // When the activity is no longer alive, only an application-context toast is shown and no
        // result is set.
        if (!isAlive()) {
            ToastUtil.toastBottom(XLApp.get(), "上传失败");
            return;
        }
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提醒")
                .setContent("上传失败，是否重试")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeft) {
                        // The left button retries with the same manager and list; the other button
                        // cancels and closes the screen.
                        if (isLeft) {
                            if (mUploadManager != null) {
                                mUploadManager.start();
                            }
                        } else {
                            setResult(RESULT_CANCELED);
                            finishActivity();
                        }
                    }
                }).build().show();
    }

    @Override
    public void alert(String tips) {
        ToastUtil.toastBottom(this, tips);
    }

    /**
     * Every exit goes through here, so the fade animation replaces the default transition.
     */
    private void finishActivity() {
        finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. Only the dialog's left button stops the manager
        // and returns RESULT_CANCELED; the other button does nothing here.
        new XLAlertPopup.Builder(this, rootView)
                .setTitle("提醒")
                .setContent("正在上传中，确定离开吗")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isLeft) {
                        if (isLeft) {
                            if (mUploadManager != null) {
                                mUploadManager.stop();
                            }
                            setResult(RESULT_CANCELED);
                            finishActivity();
                        }
                    }
                }).build().show();
    }

    /**
     * Collects the two lists and the extra through chained calls; initIntent then writes them
     * under the keys above.
     */
    public static class SimpleActivityCreator extends ActivityStarterCreator {

        private List<M_Resource> mFirstList;
        private List<M_Resource> mSecondList;
        private String mExtra;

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

        public SimpleActivityCreator firstList(List<M_Resource> list) {
            mFirstList = list;
            return this;
        }

        /**
         * Wraps a single resource in a one-item list; null clears any list set before.
         */
        public SimpleActivityCreator firstList(M_Resource resource) {
            if (resource == null) {
                mFirstList = null;
                return this;
            }
            List<M_Resource> list = new ArrayList<>(1);
            list.add(resource);
            mFirstList = list;
            return this;
        }

        /**
         * 这里的List需要和First对齐
         */
        public SimpleActivityCreator secondList(List<M_Resource> list) {
            mSecondList = list;
            return this;
        }

        public SimpleActivityCreator secondList(M_Resource resource) {
            if (resource == null) {
                mSecondList = null;
                return this;
            }
            List<M_Resource> list = new ArrayList<>(1);
            list.add(resource);
            mSecondList = list;
            return this;
        }

        public SimpleActivityCreator extra(String extra) {
            mExtra = extra;
            return this;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            super.initIntent(intent);

            // Null or empty lists are not written, so the activity treats them as absent. A
            // non-empty list must be an ArrayList for the cast to succeed, and the extra is always
            // written, even when null.
            if (!CommonUtil.isEmpty(mFirstList)) {
                intent.putExtra(PARAM_FIRST_ATTACH_LIST, (ArrayList<M_Resource>) mFirstList);
            }
            if (!CommonUtil.isEmpty(mSecondList)) {
                intent.putExtra(PARAM_SECOND_ATTACH_LIST, (ArrayList<M_Resource>) mSecondList);
            }
            intent.putExtra(PARAM_EXTRA, mExtra);
        }

    }

}
