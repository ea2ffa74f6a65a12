package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A post waiting for its files to upload: the resources to upload first and second, the post
 * (a plain post, or a published activity/vote post) and the post's resource type.
 */
public class CirclePostFileBean implements Serializable {

    public ArrayList<M_Resource> resourceList;

    public ArrayList<M_Resource> secondList;

    public String resourceType;

    public M_PostInfo postInfo;

    public M_CirclePublishPost mPublishPost;

    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> secondList, M_PostInfo postInfo, String resourceType) {
        this.resourceList = resourceList;
        this.secondList = secondList;
        this.postInfo = postInfo;
        this.resourceType = resourceType;
    }

    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> secondList, M_CirclePublishPost publishPost, String resourceType) {
        this.resourceList = resourceList;
        this.secondList = secondList;
        this.mPublishPost = publishPost;
        this.resourceType = resourceType;
    }
}
