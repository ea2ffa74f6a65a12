package net.fenrezo.android.ui.widget.custom;

public class VPullListView extends android.widget.ListView {
}
