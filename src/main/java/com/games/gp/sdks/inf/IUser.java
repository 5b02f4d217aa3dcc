package com.games.gp.sdks.inf;

/**
 * The server-backed user features; every method but doInit, forceLogin, getAdPage and
 * showMailDialog talks to the server on the calling thread.
 */
public interface IUser {
    void doInit(SDKCallbackInf callback);

    /**
     * The server calls block, so they must not run on the UI thread. Only the four methods named
     * above may.
     */
    void getAllParam();

    boolean userLogin();

    boolean forceLogin();

    void getAdPage();

    boolean getActivityPage();

    String getCDKey(String cdkey, boolean notify);

    String uploadRankScore(int score);

    String getRanksData();

    String uploadUserRankData();

    void showMailDialog(Action<Boolean> listener);

    int getNeverReadMailNum();

    String getMailList();

    String delMail(String mailIds);

    String getNotice(String type);

    String getHotResConfig(String resVersion);

    String getParamConfig();
}
