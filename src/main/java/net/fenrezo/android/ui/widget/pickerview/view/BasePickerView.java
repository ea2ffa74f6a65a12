package net.fenrezo.android.ui.widget.pickerview.view;

public class BasePickerView {
}
