/*
 * Posts JSON to game servers and, for requests tied to a response key, combines the server answer
 * with remote config values. A sandbox check first rewrites each URL. A keyed request then tries
 * an already-loaded remote value, then the server, then remote config again. For that last step it
 * may wait on a one-shot latch until setRemoteConfigComplete reports that remote config finished.
 * A server reply with status -400 or is_black 1 raises a dialog whose confirmation ends the
 * process.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.Support;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class GPHttp {

    /**
     * Released once by setRemoteConfigComplete. Keyed requests that must fall back to remote
     * config block on it until then.
     */
    private static final CountDownLatch mLock = new CountDownLatch(1);
    /**
     * True only when remote config finished successfully. It lets keyed requests read a remote
     * value before contacting the server.
     */
    private static boolean isRemoteConfigGetter = false;
    /**
     * Becomes true once remote config has finished, whether or not it succeeded, so later requests
     * skip the wait.
     */
    private static boolean isRemoteConfigComplete = false;

    /**
     * The flags are updated before the latch opens. A second call finds the count already at zero
     * and only updates the flags.
     */
    public static void setRemoteConfigComplete(boolean isSuccess) {
        isRemoteConfigComplete = true;
        isRemoteConfigGetter = isSuccess;
        try {
            if (mLock.getCount() > 0) {
                mLock.countDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Support mSupport = new Support();
    /**
     * Set once a sandbox build is detected, and read only by the log line in isSandboxModel.
     */
    private static AtomicBoolean isSanbox = new AtomicBoolean(false);

    private static Support getSupport() {
        if (mSupport == null) {
            mSupport = new Support();
        }
        return mSupport;

    }

    /**
     * Passes an empty keyWord, so no remote config lookup or fallback happens and the raw server
     * reply is returned.
     */
    public static String postString(String url, JSONObject jsonObj) {
        return postString(url, "", jsonObj);
    }

    /**
     * In a sandbox build, appends test to the URL text before its first dot. For example, a URL
     * whose text before the first dot ends in svc gets svctest there. It skips this when that text
     * already contains test or the URL contains uidAssignTime. Any error leaves the URL as it was.
     */
    public static String isSandboxModel(String url) {

        try {
            Logger.i("isSanbox=" + isSanbox);
            if (Utils.isSanBox()) {
                Logger.i("1111");
                isSanbox.set(true);
                String[] urlArr = url.split("\\.");
                String body = urlArr[0];
                if (!body.contains("test")&&!url.contains("uidAssignTime"))
                    url = url.replace(body, body + "test");

            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * Uploads through Support.post3 with fileKey. Otherwise it follows the same order as the keyed
     * postString: stored remote value, then server reply, then remote config fallback.
     */
    public static String postFile(String url, String keyWord, String fileKey, JSONObject jsonObj) {
        url = isSandboxModel(url);
        String resultStr = "";
        // Only a non-empty keyWord turns on the remote config lookups and the check that the
        // reply's keyWord field holds data.
        boolean isNeedGetChannelData = !TextUtils.isEmpty(keyWord);
        String configKey = "";

        try {
            if (isNeedGetChannelData) {
                // The config key is the last path segment, so a path ending in /getShop gives
                // getShop. A URL with no slash uses the whole URL, because lastIndexOf returns -1.
                configKey = url.substring(url.lastIndexOf("/") + 1);
                // Until remote config has succeeded this lookup is skipped and resultStr stays
                // empty, so the server is asked.
                if (isRemoteConfigGetter)
                    resultStr = GlobalHelper.getConnectImpl().getRemoteStringParam(configKey, "");

                if (!TextUtils.isEmpty(resultStr)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + resultStr);
                    return resultStr;
                }

            }
            if (jsonObj == null) {

                jsonObj = new JSONObject();

            }
            try {

                resultStr = getSupport().post3(url, fileKey, jsonObj);
                if (!TextUtils.isEmpty(resultStr)) {
                    Logger.e(url + " 从服务器获取到数据>>" + resultStr);

                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        // A missing status reads as 0, and 0 never counts as a usable reply below.
                        int state = jsonObject.optInt("status", 0);
                        int is_black=jsonObject.optInt("is_black",0);

                        boolean isBlack=is_black==1;

                        // Confirming the dialog calls System.exit(0). This method does not stop
                        // here and goes on to the checks below either way.
                        if (state == -400||isBlack) {
                            String strings = "error: ";
                            if (state == -400)
                                strings += "40001";
                            else
                                strings += "40002";
                            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", strings, "Confirm", "",
                                    new Action<Boolean>() {
                                        @Override
                                        public void onResult(Boolean value) {
                                            System.exit(0);
                                        }
                                    });
                        }
                        if (state != 0) {
                            String data = jsonObject.optString(keyWord, "");
                            // Accepts the reply only when the keyWord field is non-empty and is
                            // not the text of an empty JSON array or object. For example, status 1
                            // with a keyWord field of [] falls through to remote config.
                            if (!TextUtils.isEmpty(data) && !data.equals("[]") && !data.equals("{}")) {
                                return resultStr;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Fall back to remote config when the server gave no usable data
                if (isNeedGetChannelData) {
                    // Waits only when remote config has not finished and DataCenter.isFcm reports
                    // true for the current activity. Otherwise the remote value is read at once,
                    // which may be before it has loaded. The await has no timeout.
                    if (!isRemoteConfigComplete&&DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {

                        Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                        if (mLock.getCount() > 0) {
                            // An interrupt throws here and lands in the catch below, which leaves
                            // the server reply as the result.
                            mLock.await();
                        }
                    }
                    Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
                    String remoteStr = GlobalHelper.getConnectImpl().getRemoteStringParam(configKey, "");
                    Logger.e(url + " 从RemoteConfig获取到数据>>" + remoteStr);
                    // A non-empty remote value replaces the unusable server answer.
                    if (!TextUtils.isEmpty(remoteStr)) {
                        return remoteStr;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing usable was returned. The result is the raw server reply, which may
        // be unusable, or an empty string when posting failed.
        return resultStr;
    }

    /**
     * Same flow as postFile, but the JSON body is sent through Support.post2.
     */
    public static String postString(String url, String keyWord, JSONObject jsonObj) {

        url = isSandboxModel(url);

        String resultStr = "";
        boolean isNeedGetChannelData = !TextUtils.isEmpty(keyWord);
        String configKey = "";

        try {
            if (isNeedGetChannelData) {
                configKey = url.substring(url.lastIndexOf("/") + 1);
                if (isRemoteConfigGetter)
                    resultStr = GlobalHelper.getConnectImpl().getRemoteStringParam(configKey, "");

                if (!TextUtils.isEmpty(resultStr)) {
                    Logger.e(url + " 从RemoteConfig获取到数据(已初始化成功)>>" + resultStr);
                    return resultStr;
                }

            }
            if (jsonObj == null) {
                jsonObj = new JSONObject();

            }
            try {

                resultStr = getSupport().post2(url, jsonObj);
                if (!TextUtils.isEmpty(resultStr)) {
                    Logger.e(url + " 从服务器获取到数据>>" + resultStr);

                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        int state = jsonObject.optInt("status", 0);
                        int is_black=jsonObject.optInt("is_black",0);

                        boolean isBlack=is_black==1;
                        if (state == -400||isBlack) {
                            String strings = "error: ";
                            if (state == -400)
                                strings += "40001";
                            else
                                strings += "40002";
                            Utils.showConfirmDialog(GlobalHelper.getmCurrentActivity(), "Tips", strings, "Confirm", "",
                                    new Action<Boolean>() {
                                        @Override
                                        public void onResult(Boolean value) {
                                            System.exit(0);
                                        }
                                    });
                        }
                        if (state != 0) {
                            String data = jsonObject.optString(keyWord, "");
                            if (!TextUtils.isEmpty(data) && !data.equals("[]") && !data.equals("{}")) {
                                return resultStr;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Fall back to remote config when the server gave no usable data
                if (isNeedGetChannelData) {
                    if (!isRemoteConfigComplete&&DataCenter.isFcm(GlobalHelper.getmCurrentActivity())) {

                        Logger.e(url + " 尝试等待RemoteConfig初始化完成");
                        if (mLock.getCount() > 0) {
                            mLock.await();
                        }
                    }
                    Logger.e(url + " RemoteConfig已经初始化完成了:" + isRemoteConfigGetter);
                    String remoteStr = GlobalHelper.getConnectImpl().getRemoteStringParam(configKey, "");
                    Logger.e(url + " 从RemoteConfig获取到数据>>" + remoteStr);
                    if (!TextUtils.isEmpty(remoteStr)) {
                        return remoteStr;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Sends through Support.postL with no keyWord handling. A null body becomes an empty object,
     * and any exception yields an empty string.
     */
    public static String postL(String url, JSONObject jsonObj) {
        String resultStr = "";
        try {
            if (jsonObj == null)
                jsonObj = new JSONObject();
            url = isSandboxModel(url);
            resultStr = getSupport().postL(url, jsonObj);
            Logger.e(url + " 从服务器获取到数据>>" + resultStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Works like postL, but posts through Support.post2.
     */
    public static String postLog(String url, JSONObject jsonObj) {
        String resultStr = "";
        try {
            if (jsonObj == null)
                jsonObj = new JSONObject();
            url = isSandboxModel(url);
            resultStr = getSupport().post2(url, jsonObj);
            Logger.e(url + " 从服务器获取到数据>>" + resultStr);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }
}
