package net.fenrezo.ensentol.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Response of appCenter/getSpokenEnglishWords: the sentences of one evaluation type.
 */
public class RE_GetSpokenEnglishWords extends RE_Result {

    private List<M_Word> words;

    public List<M_Word> getWords() {
        return words;
    }

    public void setWords(List<M_Word> words) {
        this.words = words;
    }
}
