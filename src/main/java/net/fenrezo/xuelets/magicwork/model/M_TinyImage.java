/*
 * An image known only by its URL, as used for a store app's banners.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;

public class M_TinyImage implements Serializable {
    public String url;

    public String getUrl() {
        return url;
    }
}
