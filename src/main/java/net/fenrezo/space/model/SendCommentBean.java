package net.fenrezo.space.model;

import net.fenrezo.android.common.model.M_Resource;
import java.util.List;
import java.io.Serializable;

public class SendCommentBean implements Serializable {

    public List<M_Resource> files;

    public String postId;

    public String content;

    public String evaluationId;

    public String evadUserId;

    public String studentId;
}
