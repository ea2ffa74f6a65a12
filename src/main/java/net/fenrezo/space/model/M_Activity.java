package net.fenrezo.space.model;

import java.io.Serializable;

public class M_Activity implements Serializable {

    public String isCheck;

    public String content;

    public String address;

    public String topic;

    public String addPost;

    public String picture;
}
