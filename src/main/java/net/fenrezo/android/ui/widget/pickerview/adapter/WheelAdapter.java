package net.fenrezo.android.ui.widget.pickerview.adapter;

public interface WheelAdapter<T> {
}
