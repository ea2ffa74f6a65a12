/*
 * Lets the user walk the folder tree and pick a folder, returning its path to the caller under
 * PARAM_PATH with RESULT_OK. A list adapter shows the current folder's contents, and a history bar
 * shows the trail from the public root to it. The activity keeps the two in step: it moves the
 * adapter when the bar reports a jump (refreshList) and moves the bar when the list enters a child
 * folder or back goes to the parent.
 */
package net.fenrezo.android.extension.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.R;

public class LocalFolderBrowserActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        IFolderBrowserListener {


    public static final String PARAM_PATH = "PARAM_PATH";
    private LocalFolderBrowserAdapter mAdapter;
    private LocalFolderHistoryLayout mFolderHistoryLayout;


    private String mPath;


    /**
     * Without a path, browsing starts at the public root directory.
     */
    public static void start(Activity context, int requestCode) {
        start(context, XLFileManager.getRootDir(XLDataType.Public), requestCode);
    }

    public static void start(Activity context, String path, int requestCode) {
        Intent intent = new Intent(context, LocalFolderBrowserActivity.class);
        intent.putExtra(PARAM_PATH, path);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_folder_browser);
        // Sets a grey status bar.
        setStatusBarColor(Color.parseColor("#757575"));
    }


    @Override
    protected void initParams() {
        mPath = getIntent().getStringExtra(PARAM_PATH);
        // An empty or missing path extra also falls back to the public root.
        if (TextUtils.isEmpty(mPath)) {
            mPath = XLFileManager.getRootDir(XLDataType.Public);
        }
    }

    @Override
    protected void initViews() {
        RecyclerView rvList = (RecyclerView) bindView(R.id.rv_folderBrowser_list);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new LocalFolderBrowserAdapter(mPath);
        mAdapter.setOnItemChildClickListener(this);
        rvList.setAdapter(mAdapter);

        mFolderHistoryLayout = (LocalFolderHistoryLayout) bindView(R.id.ll_folderBrowser_history);
        // Given both the root and the current path, so the bar can build the trail between them.
        mFolderHistoryLayout.bindData(XLFileManager.getRootDir(XLDataType.Public), mPath);
        mFolderHistoryLayout.setBrowserListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            // The title's back icon cancels, so the caller keeps its previous folder.
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            Intent intent = new Intent();
            // Returns the path of the adapter's selected file, not necessarily the folder
            // currently listed.
            intent.putExtra(PARAM_PATH, mAdapter.getSelectedFile().getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // goParentDir reports whether the adapter could move up; only then does the bar drop its
        // last step. At the top, the screen closes without calling setResult, which the caller
        // receives as RESULT_CANCELED.
        boolean canGoParentFolder = mAdapter.goParentDir();
        if (canGoParentFolder) {
            mFolderHistoryLayout.goParentFolder();
        } else {
            finish();
        }
    }

    @Override
    public void goChildFolder(String path) {
        mFolderHistoryLayout.goChildFolder(path);
    }

    @Override
    public void refreshList(String path) {
        // Only the adapter reloads here; the bar is not touched, so it must already show this
        // path.
        mAdapter.setData(new File(path));
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        File item = mAdapter.getItem(position);
        // Tapping the row only selects it. The arrow icon opens the folder, and the bar is
        // extended only when setData reports that the adapter actually moved into it.
        if (view.getId() == R.id.rl_folderBrowser_container) {
            mAdapter.setSelectedFileAndNotify(item);
        } else if (view.getId() == R.id.iv_folderBrowser_goNext) {
            if (mAdapter.setData(item)) {
                mFolderHistoryLayout.goChildFolder(item.getPath());
            }
        }
    }
}
