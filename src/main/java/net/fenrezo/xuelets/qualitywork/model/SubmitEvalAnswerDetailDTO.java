package net.fenrezo.xuelets.qualitywork.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * One answer of an evaluation subject as it is submitted.
 */
public class SubmitEvalAnswerDetailDTO implements Serializable {
    public String itemId;
    public int itemType;
    public String value;
    public List<M_Resource> resources;
}
