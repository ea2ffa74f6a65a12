/*
 * Holds an activity's text fields plus two int fields, isCheck and addPost, which default to 0.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Activity implements Serializable {

    public int isCheck;

    public String content;

    public String address;

    public String topic;

    public int addPost;

    public String picture;
}
