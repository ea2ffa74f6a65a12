package net.fenrezo.xuelets.app.user.transfer.model;

import java.util.ArrayList;

/**
 * What a feature landing page shows: its title, description and pictures, its menu, and whether
 * it takes bookings.
 */
public class TransferPageDTO {
    public String titleStr;
    public String describStr;
    public int bgSmallRes;
    public int bgBigRes;
    public boolean isCanOrder;
    public ArrayList<TransferMenuDTO> transferMenuDTOs;
}
