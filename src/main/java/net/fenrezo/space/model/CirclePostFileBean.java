package net.fenrezo.space.model;

import java.io.Serializable;

public class CirclePostFileBean implements Serializable {

    public java.util.List<String> resourceList;

    public String resourceType;

    public M_PostInfo postInfo;

    public String mPublishPost;
}
