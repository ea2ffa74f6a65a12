package net.fenrezo.android.common.upload.business.imp;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;

import java.util.HashMap;
import java.util.List;

/**
 * Makes the publish request of an upload task once its files are uploaded.
 */
public interface IUploadCall<T extends RE_Result> {
    /**
     * map: the task's parameters; finishList and unfinishList: its two resource lists, with the
     * uploaded file keys set.
     */
    XLCall<T> setResource(HashMap<String, Object> map, List<M_Resource> finishList, List<M_Resource> unfinishList);
}
