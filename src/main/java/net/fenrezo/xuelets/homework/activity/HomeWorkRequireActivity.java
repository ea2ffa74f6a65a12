/*
 * Shows a homework's requirements: its text, an audio clip with its total time, and attached
 * files. Callers open it through show(), which packs these values into Intent extras. initParams
 * reads them back into fields, and initViews hands them to the RequireView. When the text is
 * empty, a default string resource is shown instead.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;
import net.fenrezo.xuelets.homework.view.RequireView;

public class HomeWorkRequireActivity extends XLBaseActivity {
    private static final String PARAM_CONTENT = "param_content";
    private static final String PARAM_URL = "param_url";
    private static final String PARAM_TIME = "param_time";
    private static final String PARAM_RESOURCE = "param_resource";

    private String mContent;
    private String mAudioUrl;
    private String mTotalTime;

    private List<FileReSourceDTO> mFileReSourceDTOs;

    private LoadingIndicatorView mLoadingIndicatorView;
    private RequireView mRequireView;

    /**
     * Starts the screen from any Context; the audio URL and time are passed as given, even when
     * null.
     */
    public static void show(Context context, String content, String audio, String time, List<FileReSourceDTO> dtoList) {
        Intent intent = new Intent();
        intent.putExtra(PARAM_CONTENT, content);
        intent.putExtra(PARAM_URL, audio);
        intent.putExtra(PARAM_TIME, time);
        // An empty or null list adds no extra, so the activity later reads null for the resources.
        if (!CommonUtil.isEmpty(dtoList)) {
            // The list is copied into an ArrayList so it can be stored as a Serializable extra,
            // which the List interface alone is not.
            intent.putExtra(PARAM_RESOURCE, new ArrayList<>(dtoList));
        }
        intent.setClass(context, HomeWorkRequireActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_require);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mContent = getIntent().getStringExtra(PARAM_CONTENT);
            mAudioUrl = getIntent().getStringExtra(PARAM_URL);
            mTotalTime = getIntent().getStringExtra(PARAM_TIME);
            // Unchecked cast of the copied ArrayList; it stays null when show() skipped the extra.
            mFileReSourceDTOs = (List<FileReSourceDTO>) getIntent().getSerializableExtra(PARAM_RESOURCE);
        }
    }

    @Override
    protected void initViews() {
        mRequireView = (RequireView) bindView(R.id.require_view);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_require);
        // Links the loading indicator to the content view it covers.
        mLoadingIndicatorView.addHookContentView(mRequireView);

        // Uses the fields read in initParams, so those must be set before this runs.
        mRequireView.bindDataRes("", TextUtils.isEmpty(mContent) ? getString(R.string.default_require_content) : mContent, mAudioUrl, mTotalTime, "作业附件", mFileReSourceDTOs);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the left title image closes the screen; other clicks go to the base class alone.
        if(v.getId()==R.id.title_left_image){
            finish();
        }
    }
}
