package net.fenrezo.xuelets.challenge.view;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * The loading screen shown before a challenge's questions: it runs while they load and plays its
 * closing animation once they are in, then tells its listener.
 */
public interface IChallengeQuestionLoadingView {

    void setQuestionLoadingListener(ILoadingAnimListener listener);

    void loading();

    void loadingSuccess(View animSrcView);

    RelativeLayout asView();

    interface ILoadingAnimListener {
        void onLoadingAnimFinished();
    }
}
