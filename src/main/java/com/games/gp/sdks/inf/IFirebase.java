/*
 * Typed remote config reads with a default supplied by the caller, reached through
 * ChannelPlatManager.getFirebase.
 */
package com.games.gp.sdks.inf;

public interface IFirebase {
    String getRemoteStringParam(String key, String defaultVal);

    boolean getRemoteBooleanParam(String key, boolean defaultVal);

    long getRemoteLongParam(String key, long defaultVal);

    double getRemoteDoubleParam(String key, double defaultVal);
}
