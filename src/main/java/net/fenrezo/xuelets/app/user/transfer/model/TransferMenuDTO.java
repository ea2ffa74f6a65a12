/*
 * Plain data holder for one entry of a transfer menu: icon background and image resources, two
 * texts, a route URL with optional string parameters, and red-point fields. The two shorter
 * constructors chain into the longest one, so every path sets the same eight fields and leaves
 * redPointKey null and unReadNum at zero.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import java.util.HashMap;

public class TransferMenuDTO {
    public static final int MODEL_TYPE_CARD_WHITE = 0;
    public static final int MODEL_TYPE_CARD_TRANSPARENT = 1;

    /**
     * The white card style is only a field default, because every constructor overwrites it with
     * its argument.
     */
    public int modelType = MODEL_TYPE_CARD_WHITE;
    public int iconBgRes;
    public int iconImgRes;
    public String title;
    public String describe;
    public String routeUrl;
    public String redPointKey;
    public int redPointFlag;
    public int unReadNum;
    public HashMap<String, String> params;

    public TransferMenuDTO(int modelType, int iconBgRes, int iconImgRes, String title, String describe, String routeUrl) {
        this(modelType, iconBgRes, iconImgRes, title, describe, routeUrl, null);
    }

    public TransferMenuDTO(int modelType, int iconBgRes, int iconImgRes, String title, String describe, String routeUrl, HashMap<String, String> params) {
        // Without an explicit flag, redPointFlag is set to 0.
        this(modelType, iconBgRes, iconImgRes, title, describe, routeUrl, params, 0);
    }

    public TransferMenuDTO(int modelType, int iconBgRes, int iconImgRes, String title, String describe, String routeUrl, HashMap<String, String> params, int redPointFlag) {
        this.modelType = modelType;
        this.iconBgRes = iconBgRes;
        this.iconImgRes = iconImgRes;
        this.title = title;
        this.describe = describe;
        this.routeUrl = routeUrl;
        this.params = params;
        this.redPointFlag = redPointFlag;


    }

}
