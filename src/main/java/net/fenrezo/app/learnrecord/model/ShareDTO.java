/*
 * A serializable share payload: a URL, an image URL and content text.
 */
package net.fenrezo.app.learnrecord.model;

import java.io.Serializable;

public class ShareDTO implements Serializable {
    public String url;
    public String imgUrl;
    public String content;
}
