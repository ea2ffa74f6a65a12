package net.fenrezo.android.ui.widget.custom;

public class XLFlowLayout extends android.view.ViewGroup {
}
