package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * The uploaded picture of one vote option, as the vote post sends it.
 */
public class SpaceVotePicture implements Serializable {
    public String fileKey;
    public String fileName;
    public String fileType;
    public String fileExtension;
    public String url;

    public SpaceVotePicture(M_Resource resource) {
        fileKey = resource.getFileKey();
        fileName = resource.getFileName();
        fileType = resource.getFileType();
        fileExtension = resource.getFileExtension();
        url = resource.getUrl();
    }
}
