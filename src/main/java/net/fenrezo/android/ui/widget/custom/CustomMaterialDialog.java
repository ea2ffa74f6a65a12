package net.fenrezo.android.ui.widget.custom;

public class CustomMaterialDialog {
}
