package fenrezo.android.ui;

/**
 * Where an EasySwipeMenuLayout stands: its left menu open, its right menu open, or closed.
 */
public enum State {
    LEFTOPEN,
    RIGHTOPEN,
    CLOSE
}
