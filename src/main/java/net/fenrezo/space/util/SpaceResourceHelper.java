/*
 * Merges audio and file resources into one list, audio first, and sets each entry's file type
 * along the way.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;

public class SpaceResourceHelper {
    /**
     * Audio entries come before file entries, and entries with an empty file key are left out. The
     * returned list holds the same objects that were passed in, with their file types changed in
     * place.
     */
    public static List<M_Resource> getResources(String type, List<M_Resource> fileKeyList, List<M_Resource> audioKeyList) {
        List<M_Resource> resources = new ArrayList<>();

        getAudioResource(resources, audioKeyList);
        getResource(resources, type, fileKeyList);

        return resources;
    }

    private static void getAudioResource(List<M_Resource> resources, List<M_Resource> audioKeyList) {
        if (CommonUtil.isEmpty(audioKeyList)) {
            return;
        }

        for (M_Resource m_resource : audioKeyList) {
            if (TextUtils.isEmpty(m_resource.getFileKey())) {
                continue;
            }
            // Every audio entry is forced to file type "5", whatever it held before.
            m_resource.setFileType("5");
            resources.add(m_resource);
        }
    }

    private static void getResource(List<M_Resource> resources, String type, List<M_Resource> name) {
        if (CommonUtil.isEmpty(name)) {
            return;
        }

        for (M_Resource m_resource : name) {
            if (TextUtils.isEmpty(m_resource.getFileKey())) {
                continue;
            }
            String fileName = "";
            // An empty or "0" type keeps each resource's own file type; any other value overrides
            // it. For example, type "3" sets every file entry to "3", while type "0" leaves each
            // entry's type unchanged.
            if (TextUtils.isEmpty(type) || "0".equals(type)) {
                fileName = m_resource.getFileType();
            } else {
                fileName = type;
            }
            m_resource.setFileType(fileName);
            resources.add(m_resource);
        }
    }
}
