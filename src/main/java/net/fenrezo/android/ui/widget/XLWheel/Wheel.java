package net.fenrezo.android.ui.widget.XLWheel;

public class Wheel extends android.view.View {
}
