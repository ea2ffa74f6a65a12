package net.fenrezo.app.learnrecord.imp;

/** Outcome of a request helper, by the helper's action code. */
public interface HelperCallBack {

    void onSuccess(int actionCode);

    void onError(int actionCode);
}
