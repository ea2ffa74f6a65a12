/*
 * A result type whose wrapper lists QuestionDto.QuestionDetailBean entries.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.List;
import net.fenrezo.android.core.http.RE_Result;

public class Re_EndlessHistory extends RE_Result {
    public List<net.fenrezo.app.learnrecord.model.QuestionDto.QuestionDetailBean> wrapper;
}
