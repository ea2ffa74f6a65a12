/*
 * Holds a batch existence reply as file keys with exist flags; checkExist looks up one key.
 */
package net.fenrezo.android.common.upload.model;

import android.text.TextUtils;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.IExpectApiResult;

public class RE_BatchCheckExist implements IExpectApiResult {

    public List<BatchCheck> data;

    public static class BatchCheck{

        public String fileKey;

        public boolean exist;

    }

    /**
     * Returns the flag of the first entry whose key matches; an empty key, empty data or no match
     * gives false.
     */
    public boolean checkExist(String fileKey){
        if(TextUtils.isEmpty(fileKey) || CommonUtil.isEmpty(data)){
            return false;
        }

        for (int i = 0; i < data.size(); i++) {
            if(TextUtils.equals(fileKey,data.get(i).fileKey)){
                return data.get(i).exist;
            }
        }

        return false;

    }
}
