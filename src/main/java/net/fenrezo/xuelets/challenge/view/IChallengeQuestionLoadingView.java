package net.fenrezo.xuelets.challenge.view;

import java.io.Serializable;

public interface IChallengeQuestionLoadingView {

    public interface ILoadingAnimListener {
    }
}
