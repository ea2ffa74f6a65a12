/*
 * Response type holding two lists for a home page's bottom area: interacts and functions. In the
 * sample each entry has a type code, a target id, an icon URL and a title. Ids, URLs and titles
 * can be empty strings there, so an empty value does not mean the entry is missing.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.learnrecord.model.dto.HpBottomFunctionDTO;
import net.fenrezo.app.learnrecord.model.dto.HpBottomInteractDTO;

public class ReHpBottom extends RE_Result {

    /**
     * interacts : [{"type":"TYPE_CIRCLE","targetId":"","iconUrl":"","title":""},{"type":"TYPE_DISCUSSION","targetId":"","iconUrl":"","title":""},{"type":"TYPE_ZAN","targetId":"","iconUrl":"","title":"为老师点赞"}]
     * functions : [{"type":"TYPE_COLLECTION_QUESTION","targetId":"","iconUrl":"","title":"题藏夹"},{"type":"TYPE_SCHOOL_WRONG_QUESTION","targetId":"","iconUrl":"","title":"全校易错"},{"type":"TYPE_VIDEO","targetId":"","iconUrl":"","title":"微视频"}]
     */

    private List<HpBottomInteractDTO> interacts;
    private List<HpBottomFunctionDTO> functions;

    public List<HpBottomInteractDTO> getInteracts() {
        return interacts;
    }

    public void setInteracts(List<HpBottomInteractDTO> interacts) {
        this.interacts = interacts;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<HpBottomFunctionDTO> getFunctions() {
        return functions;
    }

    public void setFunctions(List<HpBottomFunctionDTO> functions) {
        this.functions = functions;
    }

}
