package net.fenrezo.android.ui.widget.pickerview.lib;

public class WheelView extends android.view.View {
}
