/*
 * Declares an empty class with no fields or methods.
 */
package net.fenrezo.android.handwrite.model;

public class RecognizeResult {
}
