package net.fenrezo.app.growup.model;

import java.io.Serializable;

/**
 * A comment on a growth log.
 */
public class GrownCommentDTO implements Serializable {
    public String id;
    public String icon;
    public String relation;
    public String realName;
    public String comment;
    public long commentTime;
    /**
     * "1" when the user may delete the comment.
     */
    public String isDelete;
}
