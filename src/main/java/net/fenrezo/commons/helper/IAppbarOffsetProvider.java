/*
 * Supplies an app bar offset; being Serializable, implementations can go through Java
 * serialization.
 */
package net.fenrezo.commons.helper;

import java.io.Serializable;

public interface IAppbarOffsetProvider extends Serializable {
    int getOffset();
}
