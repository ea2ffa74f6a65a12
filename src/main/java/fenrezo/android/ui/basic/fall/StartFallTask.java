package fenrezo.android.ui.basic.fall;

/**
 * Calls start on the given layout when run, so startWhenLaidOut can post it.
 */
class StartFallTask implements Runnable {
    final FallItemLayout layout;
    StartFallTask(FallItemLayout fallItemLayout) {
        layout = fallItemLayout;
    }

    @Override
    public void run() {
        layout.start();
    }
}
