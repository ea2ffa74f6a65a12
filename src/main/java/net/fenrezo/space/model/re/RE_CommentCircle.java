/*
 * Extends RE_Result with one M_Evaluation object, held as comment and reached through a plain
 * getter and setter.
 */
package net.fenrezo.space.model.re;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.M_Evaluation;

public class RE_CommentCircle extends RE_Result {

    private M_Evaluation comment;

    public M_Evaluation getComment() {
        return comment;
    }

    public void setComment(M_Evaluation comment) {
        this.comment = comment;
    }
}
