/*
 * Converts picked media between the M_Resource, ResourceItem and ResourceHelper forms and derives
 * summaries from resource lists. processResourceSelect is the entry point after a picker returns:
 * it reads the PARAM_SELECTED_LIST extra, which holds either resources or plain local paths.
 * processResourceSelectWithUploaded puts already uploaded entries ahead of that result. The
 * remaining helpers are stateless mappings, counts and path extractions, most of them returning
 * null for a null list.
 */
package net.fenrezo.commons.resourceselect.utils;

import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

import rx.functions.Action1;
import rx.Observable;

public class ResourceSelectUtils {
    /**
     * Uploaded entries come first, then the new selection; with no uploaded list the selection is
     * returned as is, which may be null.
     */
    public static ArrayList<M_Resource> processResourceSelectWithUploaded(Intent data, List<M_Resource> uploadedList) {

        ArrayList<M_Resource> selectedResourceList = processResourceSelect(data, null);


        ArrayList<M_Resource> ResourceList = selectedResourceList;
        if (!CommonUtil.isEmpty(uploadedList)) {
            ResourceList = ResourceSelectHelper.getUploadedRes(uploadedList);
            if (selectedResourceList != null) {
                // The guard is needed because processResourceSelect returns null when the intent
                // carries no selection extra.
                ResourceList.addAll(selectedResourceList);
            }
        }
        return ResourceList;
    }

    public static ArrayList<M_Resource> processResourceSelect(Intent intent) {
        return processResourceSelect(intent, null);
    }


    public static ArrayList<M_Resource> processResourceSelect(Intent intent, String fileType) {
        // Whether the extra holds resources or path strings is decided from its first element
        // alone.
        ArrayList list = (ArrayList) intent.getSerializableExtra("PARAM_SELECTED_LIST");
        if (list == null) {
            return null;
        }
        if (!CommonUtil.isEmpty(list)
                && list.get(0) instanceof M_Resource) {
            // A non-empty fileType overrides the type of every received resource in place;
            // Observable.from with a plain subscribe runs synchronously, so the update is done
            // before the list is returned.
            if (!TextUtils.isEmpty(fileType)) {
                Observable.from(list)
                        .subscribe(new Action1<M_Resource>() {
                            @Override
                            public void call(M_Resource model) {
                                model.setFiletype(fileType);
                            }
                        });
            }
            // The received list itself is returned, not a copy.
            return list;
        }

        // 否则为本地路径列表，转换为资源
        ArrayList<M_Resource> rtnResList = new ArrayList<>();
        // Each string is treated as a local path; setPath(File) fills name, extension and size,
        // and the type code comes from XLFileExtension.getFileType given the requested fileType
        // and the path.
        for (String item : (ArrayList<String>) list) {
            M_Resource model = new M_Resource();
            model.setPath(new File(item));
            model.setFiletype(XLFileExtension.getFileType(fileType, item));
            rtnResList.add(model);
        }
        return rtnResList;
    }

    public static ArrayList<M_Resource> resHelperToMRes(ArrayList<ResourceHelper> srcList) {
        // Null or empty input yields null rather than an empty list, unlike mResToResHelper, which
        // maps an empty list to an empty list.
        if (srcList == null || srcList.isEmpty()) {
            return null;
        }

        ArrayList<M_Resource> result = new ArrayList<>(srcList.size());
        for (ResourceHelper resourceHelper : srcList) {
            result.add(resourceHelper.toResource());
        }

        return result;
    }

    public static ArrayList<ResourceHelper> mResToResHelper(List<M_Resource> srcList) {
        if (srcList == null) {
            return null;
        }
        ArrayList<ResourceHelper> result = new ArrayList<>();
        for (M_Resource resource : srcList) {
            ResourceHelper resourceHelper = new ResourceHelper();
            resourceHelper.setResource(resource);
            result.add(resourceHelper);
        }
        return result;
    }


    public static ArrayList<ResourceItem> mResToResItem(List<M_Resource> srcList) {
        if (srcList == null) {
            return null;
        }

        ArrayList<ResourceItem> rtnList = new ArrayList<>();


        for (M_Resource res : srcList) {
            // The source path is chosen from the local path, thumbnail url and url, passed to
            // CommonUtil.getAvailableStr in that order of precedence.
            String path = CommonUtil.getAvailableStr(res.getPath(), CommonUtil.getAvailableStr(res.getSmallurl(), res.getUrl()));
            ResourceItem item = new ResourceItem();
            item.imageId = res.getDiskId();
            item.sourcePath = path;
            // Type codes map to item kinds: "6" gives 1 (image), "4" gives 2 (video), and anything
            // else, null included, gives 3.
            item.fileType = "6".equals(res.getFiletype()) ? 1 : "4".equals(res.getFiletype()) ? 2 : 3;
            rtnList.add(item);
        }
        return rtnList;
    }


    public static ArrayList<M_Resource> resItemToMRes(ArrayList<ResourceItem> srcList) {
        if (srcList == null) {
            return null;
        }

        ArrayList<M_Resource> result = new ArrayList<>(srcList.size());
        for (ResourceItem resourceItem : srcList) {
            M_Resource resource = new M_Resource();
            // The item id becomes mediaId while diskId is not restored, so a round trip through
            // mResToResItem loses it.
            resource.setMediaId(ConvertUtil.toIntForServer(resourceItem.imageId));
            resource.setPath(new File(resourceItem.sourcePath));
            // Inverse of the mapping in mResToResItem for kinds 1 and 2; other kinds are typed by
            // XLFileExtension.getFileType from the path.
            resource.setFiletype(resourceItem.fileType == 1 ? "6" : resourceItem.fileType == 2 ? "4" : XLFileExtension.getFileType(resourceItem.sourcePath));
            result.add(resource);
        }

        return result;
    }


    public static List<ResourceHelper> stringToResHelper(List<String> localUrlList, String fileType) {
        if (localUrlList == null) {
            return null;
        }
        List<ResourceHelper> rtnResList = new ArrayList<>();
        File mediaFile;
        // Ids count down from -1, so three paths get mediaIds -1, -2 and -3.
        int index = -1;
        for (String item : localUrlList) {
            mediaFile = new File(item);
            M_Resource model = new M_Resource();
            model.setPath(mediaFile);
            model.setFiletype(fileType);
            model.setMediaId(index);
            ResourceHelper mediaModel = new ResourceHelper();
            mediaModel.setResource(model);
            rtnResList.add(mediaModel);
            index--;
        }
        return rtnResList;
    }


    /**
     * Counts entries whose type code FileTypes.isFileImage accepts; a null list counts as 0.
     */
    public static int getImageCount(List<M_Resource> ResList) {
        if (ResList != null) {
            int res = 0;
            for (M_Resource mediaModel : ResList) {
                if (FileTypes.isFileImage(mediaModel.getFiletype())) {
                    res++;
                }
            }
            return res;
        } else {
            return 0;
        }
    }

    /**
     * Same as getImageCount, but using FileTypes.isFileVideo.
     */
    public static int getVideoCount(List<M_Resource> ResList) {
        if (ResList != null) {
            int res = 0;
            for (M_Resource mediaModel : ResList) {
                if (FileTypes.isFileVideo(mediaModel.getFiletype())) {
                    res++;
                }
            }
            return res;
        } else {
            return 0;
        }
    }


    /**
     * The local path wins when non-empty; otherwise the url is returned even if it is null or
     * empty.
     */
    public static String getAvailablePath(M_Resource resource) {
        if (resource == null) {
            return null;
        }
        if (TextUtils.isEmpty(resource.getPath())) {
            return resource.getUrl();
        }
        return resource.getPath();
    }

    public static List<String> getResUrlList(List<M_Resource> resList) {
        if (resList == null) {
            return null;
        }
        List<String> urlList = new ArrayList<>(resList.size());
        M_Resource res;
        int len = resList.size();
        for (int i = 0; i < len; i++) {
            res = resList.get(i);
            // Only entries accepted as images are kept, so the result can be shorter than resList
            // and its indices need not match.
            if (XLFileExtension.isImage(res.getFiletype(), res.getUrl())) {
                urlList.add(getAvailablePath(res));
            }
        }

        return urlList;
    }

    public static List<String> getResSmallUrlList(List<M_Resource> resList) {
        if (resList == null) {
            return null;
        }
        List<String> urlList = new ArrayList<>(resList.size());
        M_Resource res;
        int len = resList.size();
        for (int i = 0; i < len; i++) {
            res = resList.get(i);
            if (XLFileExtension.isImage(res.getFiletype(), res.getSmallurl())) {
                // The thumbnail url is preferred; without one the local path is used, never the
                // full url.
                if (TextUtils.isEmpty(res.getSmallurl())) {
                    urlList.add(res.getPath());
                } else {
                    urlList.add(res.getSmallurl());
                }
            }
        }

        return urlList;
    }
}
