/*
 * A callback with two values, such as a success flag and a message.
 */
package com.games.gp.sdks.inf;

public interface Action2<A, B> {
    void onResult(A value, B value2);
}
