package net.fenrezo.android.media.image.edit.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * A picture of a student's answer that the teacher can mark up: the picture and the answer it
 * belongs to.
 */
public class M_HomeWorkImageResource implements Serializable {

    public M_Resource resource;
    public String answerId;

    public M_HomeWorkImageResource(M_Resource resource, String answerId) {
        this.resource = resource;
        this.answerId = answerId;
    }
}
