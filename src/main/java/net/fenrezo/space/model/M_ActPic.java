package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * An activity banner picture: the uploaded file key and its address; fromLocal marks a picture the
 * user picked on the device rather than one of the server's pictures.
 */
public class M_ActPic implements Serializable {

    public String key;

    public String url;

    public boolean fromLocal;

    public M_ActPic(String key, String url, boolean fromLocal) {
        this.key = key;
        this.url = url;
        this.fromLocal = fromLocal;
    }
}
