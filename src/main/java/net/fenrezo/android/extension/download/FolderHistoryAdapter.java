package net.fenrezo.android.extension.download;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.R;

/**
 * Breadcrumb trail of the folder browser: the folders from below the root down to the current
 * one, each shown by name after a "›".
 */
class FolderHistoryAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    FolderHistoryAdapter(String rootPath, String curPath) {
        super(R.layout.ext_item_folder_history, trail(rootPath, curPath));
    }

    private static List<File> trail(String rootPath, String curPath) {
        List<File> folders = new ArrayList<>();
        if (rootPath == null || curPath == null) {
            return folders;
        }
        File root = new File(rootPath);
        for (File file = new File(curPath); file != null && !file.equals(root); file = file.getParentFile()) {
            folders.add(0, file);
        }
        // curPath outside rootPath: no trail.
        if (!folders.isEmpty() && !root.equals(folders.get(0).getParentFile())) {
            folders.clear();
        }
        return folders;
    }

    void add(File folder) {
        addData(folder);
    }

    void clear() {
        getData().clear();
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, File item) {
        helper.setText(R.id.tv_folderHistory_name, "› " + item.getName());
    }
}
