package net.fenrezo.android.ui.widget;

public class FlowLayoutV2 extends android.view.ViewGroup {
}
