package net.fenrezo.android.ui.widget.pickerview;

public class TimePickerView extends net.fenrezo.android.ui.widget.pickerview.view.BasePickerView {
}
