package net.fenrezo.space.model;

import java.io.Serializable;

public class M_ActPic implements Serializable {

    public String key;

    public String url;

    public String fromLocal;
}
