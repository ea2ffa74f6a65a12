package net.fenrezo.ensentol.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.ensentol.model.M_TagWord;

/**
 * Response of listenEnglish/getLocateTagWords: the sentences of one tag of a unit.
 */
public class RE_GetLocateTagWords extends RE_Result {

    private List<M_TagWord> tagWords;

    public List<M_TagWord> getTagWords() {
        return tagWords;
    }

    public void setTagWords(List<M_TagWord> tagWords) {
        this.tagWords = tagWords;
    }
}
