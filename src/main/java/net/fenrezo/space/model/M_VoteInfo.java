/*
 * Describes one vote option: an option id, its content text, an optional file and a vote count.
 * The count is a String, so comparing counts needs parsing; as strings, "10" sorts before "9".
 */
package net.fenrezo.space.model;

import net.fenrezo.android.common.model.M_Resource;

import java.io.Serializable;

public class M_VoteInfo implements Serializable {

    private M_Resource file;

    public M_Resource getFile() {
        return file;
    }

    public void setFile(M_Resource file) {
        this.file = file;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String voteCount;

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    private String optionId;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }
}
