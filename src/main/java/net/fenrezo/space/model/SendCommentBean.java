package net.fenrezo.space.model;

import java.io.Serializable;

public class SendCommentBean implements Serializable {

    public java.util.List<String> files;

    public String postId;

    public String content;

    public String evaluationId;

    public String evadUserId;

    public String studentId;
}
