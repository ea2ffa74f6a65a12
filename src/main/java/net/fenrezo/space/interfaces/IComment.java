package net.fenrezo.space.interfaces;

import net.fenrezo.space.model.M_Evaluation;

/**
 * A post screen that shows comments: told when a comment was sent or deleted, or the post deleted.
 */
public interface IComment {

    void handleComment(M_Evaluation evaluation);

    void handleDeleteComment(M_Evaluation evaluation);

    void handleDeleteCircle();
}
