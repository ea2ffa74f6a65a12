/*
 * Carries the parts of one comment: its text, its attached files, and the ids of the post,
 * evaluation, evaluated user and student.
 */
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

    /**
     * Every field is taken from the arguments as given. The files list is stored by reference, not
     * copied.
     */
    public SendCommentBean(String postId, String content, String evaluationId, String evadUserId, String studentId, List<M_Resource> files) {
        this.postId = postId;
        this.content = content;
        this.evaluationId = evaluationId;
        this.evadUserId = evadUserId;
        this.studentId = studentId;
        this.files = files;
    }
}
