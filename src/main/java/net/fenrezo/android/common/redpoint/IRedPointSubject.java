package net.fenrezo.android.common.redpoint;

/**
 * Holds the red points and tells its observers of each change.
 */
public interface IRedPointSubject {
    void register(IRedPointObserver observer);

    void unRegister(IRedPointObserver observer);

    void notifyObservers();

    void updateFromServer();
}
