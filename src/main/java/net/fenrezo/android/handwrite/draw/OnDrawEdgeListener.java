/*
 * Callback that passes a boolean edge flag through onDrawEdge.
 */
package net.fenrezo.android.handwrite.draw;

public interface OnDrawEdgeListener {
    void onDrawEdge(boolean atEdge);
}
