package net.fenrezo.android.common.model;

/**
 * An item of BottomMenuDialog: its text, whether it is the cancel item, and what a tap does.
 */
public class BottomMenuOption {
    public String menuText;
    public boolean isCancel;
    public BottomMenuClickListener menuClickListener;

    public BottomMenuOption(String menuText, boolean isCancel, BottomMenuClickListener menuClickListener) {
        this.menuText = menuText;
        this.isCancel = isCancel;
        this.menuClickListener = menuClickListener;
    }

    public interface BottomMenuClickListener {
        void onClick();
    }
}
