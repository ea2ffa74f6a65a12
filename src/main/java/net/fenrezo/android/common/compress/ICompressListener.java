package net.fenrezo.android.common.compress;

/**
 * Follows one video compression; progress is 0 to 100.
 */
public interface ICompressListener {
    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFail();

    void onCanceled();
}
