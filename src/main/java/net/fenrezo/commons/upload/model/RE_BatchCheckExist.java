/*
 * Response holder listing existence flags per fileKey, looked up by checkExist.
 */
package net.fenrezo.commons.upload.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;

public class RE_BatchCheckExist {
    public List<BatchCheck> data;

    /**
     * @return fileKey对应的exist值，找不到时返回false
     */
    public boolean checkExist(String fileKey) {
        boolean result = false;

        // When fileKey is empty or CommonUtil.isEmpty reports data empty, the loop is skipped and
        // false is returned. Otherwise the first entry whose fileKey matches decides, so later
        // duplicates are ignored.
        if (!TextUtils.isEmpty(fileKey) && !CommonUtil.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                BatchCheck check = data.get(i);
                if (TextUtils.equals(fileKey, check.fileKey)) {
                    result = check.exist;
                    break;
                }
            }
        }

        return result;
    }

    public static class BatchCheck {
        public boolean exist;
        public String fileKey;
    }
}
