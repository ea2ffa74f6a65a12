/*
 * Response model whose wrapper is a list of RE_ApproveSetting's UsersDTO entries.
 */
package net.fenrezo.app.oa.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class RE_LastReceivers extends RE_Result {
    public List<RE_ApproveSetting.WrapperDTO.UsersDTO> wrapper;
}
