/*
 * Describes one vote option being published: a sort number, its content text and an optional
 * picture. The picture field names SpaceVotePicture by its full name, although that type is in
 * this same package.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_CirclePublishPostVote implements Serializable {

    /**
     * Stored as text, so sorting options by it needs parsing; plain string order puts "10" before
     * "2".
     */
    private String sortNum;

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private net.fenrezo.space.model.SpaceVotePicture file;

    public net.fenrezo.space.model.SpaceVotePicture getFile() {
        return file;
    }

    public void setFile(net.fenrezo.space.model.SpaceVotePicture file) {
        this.file = file;
    }
}
