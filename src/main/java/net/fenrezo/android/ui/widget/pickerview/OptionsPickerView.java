package net.fenrezo.android.ui.widget.pickerview;

public class OptionsPickerView<T> extends net.fenrezo.android.ui.widget.pickerview.view.BasePickerView {
}
