/*
 * A callback with one result value, used by the SDK helpers for asynchronous answers.
 */
package com.games.gp.sdks.inf;

public interface Action<T> {
    void onResult(T value);
}
