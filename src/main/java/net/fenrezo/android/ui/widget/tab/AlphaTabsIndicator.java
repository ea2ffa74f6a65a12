package net.fenrezo.android.ui.widget.tab;

public class AlphaTabsIndicator extends android.widget.LinearLayout {
}
