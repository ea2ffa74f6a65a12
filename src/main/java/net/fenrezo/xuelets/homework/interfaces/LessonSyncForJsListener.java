package net.fenrezo.xuelets.homework.interfaces;

/** What the game and flip-class web pages ask of their screen through the JavaScript bridge. */
public interface LessonSyncForJsListener {

    void closeWebView();

    void callLog();

    void playUrlAudio(String url);

    void stopUrlAudio(String url);

    void doPay();

    void startRecord(String title);

    void stopRecord();

    void playRecord();

    void stopPlayRecord();
}
