/*
 * Shows the current folder path as a horizontal breadcrumb row below a root label, and reports
 * jumps back to a folder through IFolderBrowserListener.refreshList. bindData must run first
 * because it creates the adapter that goChildFolder, goParentFolder and the root click all use.
 * The browser calls goChildFolder and goParentFolder as it moves, so the breadcrumb tracks its
 * list. Tapping a breadcrumb or the root trims the trail and asks the listener to load that
 * folder.
 */
package net.fenrezo.android.extension.download;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;

public class LocalFolderHistoryLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private FolderHistoryAdapter mHistoryAdapter;
    private String mRootPath;
    private IFolderBrowserListener mBrowserListener;

    public LocalFolderHistoryLayout(Context context) {
        this(context, null);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View convertView = LayoutInflater.from(context).inflate(R.layout.local_folder_history_layout, this, true);
        mRecyclerView = convertView.findViewById(R.id.rv_folderHistory_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        View rootView = convertView.findViewById(R.id.tv_folderHistory_root);
        rootView.setOnClickListener(this);
        UIUtils.trySetRippleBg(rootView);
    }

    public void setBrowserListener(IFolderBrowserListener browserListener) {
        mBrowserListener = browserListener;
    }

    /**
     * Each call replaces the adapter, so the trail starts fresh from the given root and current
     * path.
     */
    public void bindData(String rootPath, String curPath) {
        mRootPath = rootPath;
        mHistoryAdapter = new FolderHistoryAdapter(mRootPath, curPath);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int itemCount = adapter.getData().size();
                // Counts the entries after the tapped one; with 5 entries and position 1 that is
                // 3. They are removed from the end, at indices 4, 3 and 2, so earlier indices stay
                // valid. Tapping the last entry removes nothing and does not refresh.
                int removeCount = itemCount - 1 - position;
                if (removeCount <= 0) {
                    return;
                }
                for (int i = 0; i < removeCount; i++) {
                    adapter.remove(itemCount - 1 - i);
                }
                if (mBrowserListener != null) {
                    mBrowserListener.refreshList(mHistoryAdapter.getItem(position).getPath());
                }
            }
        });
        mRecyclerView.setAdapter(mHistoryAdapter);
    }

    public void goParentFolder() {
        // Guards the empty trail, where there is nothing to pop.
        if (mHistoryAdapter.getItemCount() > 0) {
            mHistoryAdapter.remove(mHistoryAdapter.getItemCount() - 1);
        }
    }

    public void goChildFolder(String childPath) {
        mHistoryAdapter.add(new File(childPath));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_folderHistory_root) {
            // The root label empties the whole trail before the listener reloads the root folder.
            mHistoryAdapter.clear();
            if (mBrowserListener != null) {
                mBrowserListener.refreshList(mRootPath);
            }
        }
    }
}
