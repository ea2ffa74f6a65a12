/*
 * Declares an empty class with no constants or behavior.
 */
package net.fenrezo.android.handwrite.util;

public class HandWriteConstant {

}
