/*
 * Lists the folders inside a parent directory as rows, marks the selected folder, and shows a
 * forward arrow on rows that have subfolders of their own. queryList lists and name-sorts the
 * children, records which directory was queried, and caches each child's subfolder count by path.
 * convert reads that cache and the current selection when it binds a row. setData, and goParentDir
 * through it, replace the list only when the new directory yields entries, so navigation never
 * switches to an empty page. goParentDir also refuses to climb above the public root directory.
 */
package net.fenrezo.android.extension.download;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class LocalFolderBrowserAdapter extends XLBaseAdapter<File, XLBaseViewHolder> {

    private File mQueryParentFile;

    DirFileFilter mFilter = new DirFileFilter();
    /**
     * Subfolder counts keyed by path; each path is counted once and the cached count is reused on
     * later visits.
     */
    private ArrayMap<String, Integer> mChildFolderCountMap = new ArrayMap<>();

    private File mSelectedFile;

    private String mRootPath;

    public LocalFolderBrowserAdapter(String defPath) {
        super(R.layout.item_local_folder_browser);
        mRootPath = XLFileManager.getRootDir(XLDataType.Public);
        mSelectedFile = new File(defPath);
        // Lists the siblings of the default path, so that folder is on the first page and shows as
        // selected.
        addAll(queryList(mSelectedFile.getParentFile()));
    }

    public File getSelectedFile() {
        return mSelectedFile;
    }

    public void setSelectedFileAndNotify(File selectedFile) {
        mSelectedFile = selectedFile;
        notifyDataSetChanged();
    }

    public boolean setData(File parentFile) {
        File previousParentFile = mQueryParentFile;
        List<File> list = queryList(parentFile);
        if (CommonUtil.isEmpty(list)) {
            // queryList has already overwritten mQueryParentFile, so it is restored when the
            // directory is empty, leaving the list and the position unchanged.
            mQueryParentFile = previousParentFile;
            return false;
        }
        clear();
        addAll(list);

        return true;
    }

    private Comparator<File> mFileCompare = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            return o1.getName().compareTo(o2.getName());
        }
    };

    public List<File> queryList(File parentFile) {
        mQueryParentFile = parentFile;

        // Null when the directory has no accepted entries; setData then keeps the old list.
        File[] files = parentFile.listFiles(mFilter);
        if (CommonUtil.isEmpty(files)) {
            return null;
        }
        for (File file : files) {
            if (mChildFolderCountMap.containsKey(file.getPath())) {
                continue;
            }
            File[] childFiles = file.listFiles(mFilter);

            int count;
            if (CommonUtil.isEmpty(childFiles)) {
                count = 0;
            } else {
                count = childFiles.length;
            }
            mChildFolderCountMap.put(file.getPath(), count);
        }

        // Arrays.asList wraps the array, so the sort reorders it in place; names compare
        // case-sensitively, e.g. "B" sorts before "a".
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, mFileCompare);
        return fileList;
    }

    public boolean goParentDir() {
        if (mQueryParentFile == null) {
            return false;
        }

        if (mQueryParentFile.getParentFile() == null) {
            return false;
        }

        if (!mQueryParentFile.getParentFile().isDirectory()) {
            return false;
        }

        // The listed directory, not its parent, is compared to the root, so from root/x you can go
        // up to the root but not above it.
        if (TextUtils.equals(mQueryParentFile.getPath(), mRootPath)) {
            return false;
        }

        return setData(mQueryParentFile.getParentFile());
    }


    @Override
    protected void convert(XLBaseViewHolder holder, File file) {
        holder.setText(R.id.tv_folderBrowser_title, file.getName());
        holder.setText(R.id.tv_folderBrowser_description, DateTimeUtil.friendlyDate2(file.lastModified()));

        ImageView goNextView = holder.getView(R.id.iv_folderBrowser_goNext);
        if (mChildFolderCountMap.containsKey(file.getPath())) {
            // A count of zero hides the arrow, so only folders that can be opened further show it.
            goNextView.setVisibility(mChildFolderCountMap.get(file.getPath()) > 0 ? View.VISIBLE : View.GONE);
        } else {
            goNextView.setVisibility(View.GONE);
        }
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, goNextView);

        ImageView selectView = holder.getView(R.id.iv_folderBrowser_selectIcon);
        if (mSelectedFile == null || !TextUtils.equals(file.getPath(), mSelectedFile.getPath())) {
            selectView.setVisibility(View.GONE);
        } else {
            selectView.setVisibility(View.VISIBLE);
        }

        holder.addOnClickListener(R.id.rl_folderBrowser_container);
        holder.addOnClickListener(R.id.iv_folderBrowser_goNext);
    }

}
