/*
 * A channel's RuStore review page, which answers through onComplete.
 */
package com.games.gp.sdks.inf;

public interface IRustore {
    void showRustoreReviewPage(Action<Boolean> onComplete);
}
