/*
 * One guide page: the shapes cut out of the mask and the images drawn over it. Both lists are kept
 * by reference, and either may be null; the drawer then skips it.
 */
package net.fenrezo.ensentol.model;

import java.util.List;

public class XLG_Page {
    private List<XLG_Shape> shapes;
    private List<XLG_Image> images;

    public XLG_Page( List<XLG_Shape> shapes, List<XLG_Image> images ) {
        this.shapes = shapes;
        this.images = images;
    }

    public List< XLG_Shape> getShapes() {
        return shapes;
    }

    public List<XLG_Image> getImages() {
        return images;
    }
}
