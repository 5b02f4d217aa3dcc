/*
 * Contract for Play Games login, the in-app review page and a check that Google services are
 * present.
 */
package com.games.gp.sdks.inf;

public interface IGoogle {
    void loginPlayGames(Action<String> action);

    void showGoogleReviewPage(Action<Boolean> onComplete);

    boolean isHaveGoogleService();
}
