package net.fenrezo.android.common.component;

/**
 * A single-click listener that needs only onSingleClick: the default guard time and no notice.
 */
public abstract class AutoSingleClickListener extends BaseSingleClickListener {
}
