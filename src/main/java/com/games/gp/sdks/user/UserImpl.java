/*
 * Implements the user features by posting to named server actions. post merges DataCenter's common
 * fields with name/value pairs. json turns the text answer into an object that is empty on any
 * parse failure, and each feature method reads status, data or url from it. Calls share two pieces
 * of state. One is the static game callback set by doInit, which getAllParam, getActivityPage,
 * getCDKey, uploadUserRankData and the mail methods use, so doInit must run first. The other is
 * the last mail count, so the game hears only changes.
 */
package com.games.gp.sdks.user;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.inf.IUser;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.ui.UIHelper;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server-backed user features. Each server call answers the server's text ("" when none came).
 */
public class UserImpl implements IUser {
    /** The game's callback, kept by doInit (the web dialog's JavaScript interface uses it too). */
    public static SDKCallbackInf sdkCallback;
    /**
     * The last count told to the game. It starts at -1 so the first count, even 0, is reported.
     */
    private int mMailCount = -1;

    /**
     * Posts the common request fields plus the given name/value pairs to the action; keyWord as
     * GPHttp.postString.
     */
    public static String post(String action, String keyWord, Object... fields) {
        try {
            JSONObject body = DataCenter.getBaseParams();
            // fields alternates names and values, so ("score", 12) adds score=12. An odd count or
            // a non-String name throws, and the catch below turns that into an empty answer.
            for (int i = 0; i < fields.length; i += 2) {
                body.put((String) fields[i], fields[i + 1]);
            }
            return GPHttp.postString(DataCenter.getApiUrl(action), keyWord, body);
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure, whether building the body or inside GPHttp, becomes "". json("") then
            // gives an empty object, whose optInt("status") is 0.
            return "";
        }
    }

    /** The answer as JSON, empty when it is none. */
    public static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void doInit(SDKCallbackInf callback) {
        sdkCallback = callback;
    }

    @Override
    public void getAllParam() {
        // The param config reaches the game through onGotPackListData. The mail count is then
        // fetched on this thread, so the game gets its first count during init.
        ParamUtils.requestParamConfig(value -> sdkCallback.onGotPackListData(value));
        getNeverReadMailNum();
    }

    @Override
    public boolean userLogin() {
        JSONObject ret = json(post("login", ""));
        JSONObject data = ret.optJSONObject("data");
        // Success needs status 1 and a data object; otherwise nothing is saved and false is
        // returned.
        if (ret.optInt("status") != 1 || data == null) {
            return false;
        }
        // These saved values are what GameUser, and the uid field of every request, read later.
        DataCenter.SetStringToSp("nickname", data.optString("nickname"));
        DataCenter.SetStringToSp("uid", data.optString("uid"));
        IFacebook facebook = ChannelPlatManager.getFacebook();
        // The registration event is sent only for new accounts, and only when the Facebook channel
        // is loaded.
        if (data.optInt("is_new") == 1 && facebook != null) {
            facebook.sendCompletedRegistrationEvent();
        }
        return true;
    }

    @Override
    public boolean forceLogin() {
        // A missing setting counts as "0", so anything other than "1" means login is not forced.
        return "1".equals(DataCenter.GetStringFromConfig("forceLogin", "0"));
    }

    @Override
    public void getAdPage() {
        // This runs on its own thread because openPage posts and then waits for the answer; the
        // true/false result is dropped.
        new Thread(() -> openPage("getAdPage", new HashMap<>())).start();
    }

    @Override
    public boolean getActivityPage() {
        HashMap<String, String> params = new HashMap<>();
        // The game's JSON goes to the web dialog with the url, not into the server request.
        params.put("activity_data", sdkCallback.GetActivityNeedDataJson());
        return openPage("getActivityPage", params);
    }

    /** Asks the action for a page url and opens it in the web dialog; false when none came. */
    private boolean openPage(String action, HashMap<String, String> params) {
        // The answer's url field is read, so an empty or failed answer gives "" and false.
        String url = json(post(action, "url")).optString("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        UIHelper.openWebUrlDialog(url, params, new Bundle(), true, null, null);
        return true;
    }

    @Override
    public String getCDKey(String cdkey, boolean notify) {
        String ret = post("getCDKey", "", "cdkey", cdkey);
        if (notify) {
            // With notify set, the game also receives the raw answer; the same text is returned
            // either way.
            sdkCallback.onGotCDKey(ret);
        }
        return ret;
    }

    @Override
    public String uploadRankScore(int score) {
        return post("uploadRankScore", "", "score", score);
    }

    @Override
    public String getRanksData() {
        return post("getRanksData", "");
    }

    @Override
    public String uploadUserRankData() {
        return post("uploadUserRankData", "", "user_data", sdkCallback.getUserData());
    }

    /**
     * Lists the mails on a background thread; none answers false. A tap claims that mail (deleted on
     * the server, then its reward, if any, goes to the game); closing the dialog answers true.
     */
    @Override
    public void showMailDialog(final Action<Boolean> listener) {
        // The mail list is fetched off the calling thread; only the dialog is built on the UI
        // thread.
        new Thread(() -> {
            JSONArray mails = json(getMailList()).optJSONArray("data");
            // No answer, no data array or an empty list: the listener hears false and no dialog is
            // shown.
            if (mails == null || mails.length() == 0) {
                listener.onResult(false);
                return;
            }
            String[] items = new String[mails.length()];
            for (int i = 0; i < items.length; i++) {
                // A row's index equals its mail's index in mails, which the tap handler relies on
                // to pick the mail.
                items[i] = mails.optJSONObject(i).optString("title") + "\n" + mails.optJSONObject(i).optString("content");
            }
            GlobalHelper.runOnUIThread(() -> new AlertDialog.Builder(GlobalHelper.getmCurrentActivity())
                    .setTitle("Mail")
                    .setItems(items, (dialog, which) -> new Thread(() -> {
                        JSONObject mail = mails.optJSONObject(which);
                        String reward = mail.optString("reward");
                        // The reward is given only when the delete answered status 1 and the mail
                        // has a reward, so a failed delete gives nothing.
                        if (json(delMail(mail.optString("id"))).optInt("status") == 1 && !reward.isEmpty()) {
                            sdkCallback.giveUserReward(reward);
                        }
                    }).start())
                    .setNegativeButton("Close", null)
                    .setOnDismissListener(dialog -> listener.onResult(true))
                    .show());
        }).start();
    }

    /** The mails still in the box; tells the game when the count changed. */
    @Override
    public int getNeverReadMailNum() {
        JSONArray mails = json(getMailList()).optJSONArray("data");
        int count = mails == null ? 0 : mails.length();
        // Each call posts getMailList, but the game hears only changes: counts 3 then 3 tell it
        // once, and 3 then 2 tell it again.
        if (count != mMailCount) {
            mMailCount = count;
            sdkCallback.onMailCountChanged(count);
        }
        return count;
    }

    @Override
    public String getMailList() {
        return post("getMailList", "");
    }

    /** mailIds: comma-separated mail ids. */
    @Override
    public String delMail(String mailIds) {
        String ret = post("delMail", "", "mail_ids", mailIds);
        // Refreshes the count after the delete so the game hears the new number.
        getNeverReadMailNum();
        return ret;
    }

    @Override
    public String getNotice(String type) {
        return post("getNotice", "data", "type", type);
    }

    @Override
    public String getHotResConfig(String resVersion) {
        return post("getHotResConfig", "data", "res_version", resVersion);
    }

    @Override
    public String getParamConfig() {
        return post("getParamConfig", "param");
    }
}
