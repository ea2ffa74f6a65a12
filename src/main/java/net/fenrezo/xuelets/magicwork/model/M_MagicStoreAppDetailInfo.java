/*
 * Holds a store app's detail: its banner images, each given by a URL, its description and its
 * maker.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.io.Serializable;
import java.util.List;

public class M_MagicStoreAppDetailInfo implements Serializable {
    public List<M_TinyImage> bannerImages;
    public String appDesc;
    public String makeName;
}
