package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;

public class RE_CommentCircle extends RE_Result {

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
