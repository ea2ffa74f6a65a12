/*
 * Extends Serializable, so an implementation can be stored wherever a Serializable is required.
 */
package net.fenrezo.android.ui.tools;

import java.io.Serializable;

/**
 * 提供 AppBar 当前的偏移量
 */
public interface IAppbarOffsetProvider extends Serializable {
    int getOffset();
}
