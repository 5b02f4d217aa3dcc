/*
 * Fetches the parameter config through the user implementation on a pool thread and caches the
 * text. Its param object is then forwarded to TrackManager.onParamConfig.
 */
package com.games.gp.sdks.net;

import android.text.TextUtils;

import com.games.gp.sdks.TrackManager;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.ThreadPool;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class ParamUtils {
    /**
     * Holds the cached reply. Once it is non-empty, every later call is answered from it on the
     * caller's thread.
     */
    private static volatile String mPackListData = "";


    /**
     * True while a fetch runs, so concurrent calls start no second fetch. Callers that arrive
     * during a fetch get no callback.
     */
    private static final AtomicBoolean mIsRequestParam = new AtomicBoolean(false);

    public static void requestParamConfig(final Action<String> callback) {
        if (!TextUtils.isEmpty(mPackListData)) {
            if (callback != null) {
                callback.onResult(mPackListData);
            }
            return;
        }
        if (!mIsRequestParam.getAndSet(true)) {
            ThreadPool.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The callback runs on the pool thread, and it is called even when the
                        // result is empty.
                        mPackListData = GlobalHelper.getUserImpl().getParamConfig();
                        if (callback != null) {
                            callback.onResult(mPackListData);
                        }
                        if (!TextUtils.isEmpty(mPackListData)) {
                            try {
                                JSONObject packObj=new JSONObject(mPackListData);
                                JSONObject paramObj=packObj.optJSONObject("param");
                                if(paramObj!=null){
                                    TrackManager.onParamConfig(paramObj);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    } finally {
                        // Cleared even after a failure, so an empty result lets a later call fetch
                        // again.
                        mIsRequestParam.set(false);
                    }
                }
            });

        }
    }
}
