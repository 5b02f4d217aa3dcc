/*
 * Launch activity that runs SDK startup and then hands off to the game activity through the
 * com.games.gp.gameAct intent action. onCreate initialises logging, tracking and channel
 * platforms, and sends MSG_ENTER_GAME from two independent paths: the storage-permission check,
 * and either a splash delay or an immediate post. mLatch needs both signals before a background
 * thread posts MSG_ENTER_GAME_REAL to the handler. That message calls realEnterGame, which waits
 * on mHostGetLatch and fetches the param config when forced. It then either launches the game and
 * finishes via exit() or offers a retry dialog. The static instance field links the handler,
 * _realEnterGame and exit().
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.games.gp.sdks.ChannelPlatManager;
import com.games.gp.sdks.GameInitHelper;
import com.games.gp.sdks.TrackManager;
import com.games.gp.sdks.applog.AppLog;
import com.games.gp.sdks.inf.Action;
import com.games.gp.sdks.inf.IFacebook;
import com.games.gp.sdks.inf.PlatNames;
import com.games.gp.sdks.net.ParamUtils;
import com.games.gp.sdks.ui.TipsDialog;
import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.PermissionUtils;
import com.games.gp.sdks.utils.Utils;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class ShellMainActivity extends Activity{
    private static final int MSG_ENTER_GAME = 1;
    private static final int MSG_ENTER_GAME_REAL = 2;

    /**
     * Set near the end of onCreate and cleared by exit(). The handler and _realEnterGame check it
     * so no entry happens after exit.
     */
    public static ShellMainActivity instance = null;
    /**
     * Counts the two MSG_ENTER_GAME signals from onCreate: one from the permission branch and one
     * from the splash branch. countDown past zero has no effect, so the extra signal sent from
     * onRequestPermissionsResult does no harm.
     */
    private CountDownLatch mLatch = new CountDownLatch(2);

    /**
     * Built on the main thread with no looper argument, so messages run on the main looper. The
     * waiting thread and the dialog callbacks use it to get back to the UI thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ENTER_GAME:
                    mLatch.countDown();
                    break;
                case MSG_ENTER_GAME_REAL: {
                    if (instance == null) {
                        return;
                    }
                    realEnterGame(instance);
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i("Unity", "onCreate222");
        //已经启动过了。
        Activity act = GlobalHelper.getmCurrentActivity();
        if(act != null) {
            Intent it = new Intent();
            it.setAction("com.games.gp.gameAct");
            it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            Bundle bundle = this.getIntent().getExtras();
            if (bundle!=null) it.putExtras(bundle);
            it.setPackage(getPackageName());
            startActivity(it);
            this.finish();
            return;
        }

        // 设置是否沙盒包 & LOG
        Intent intent = this.getIntent();
        if(intent!=null){
            // Intent extras set sandbox mode and logging. With no intent, only this SDK's Utils
            // log flag is set to 0, and the sandbox flag is left as it was.
            boolean isSanBox = intent.getBooleanExtra("startSanbox", false);
            Utils.setIsSanBoxB(isSanBox);
            if (Utils.isSanBox()) {
                GlobalHelper.showToast("当前是沙箱测试模式");
            }

            boolean isLogOn = intent.getBooleanExtra("openLog", false);
            Utils.setLogOn(isLogOn ?1:0);
            com.joym.sdk.base.utils.Utils.setLogOn(isLogOn ?1:0);
        }else{
            Utils.setLogOn(0);
        }

        Logger.i("Unity", "onCreate111");
        GameInitHelper.doInit(this);

        AppLog.initLog(this);

        // The Facebook channel gets the launching intent here, so any intent deep link is recorded
        // before the startup event is reported.
        IFacebook fb = ChannelPlatManager.getFacebook();
        if(fb != null) {
            fb.onStartApp(intent);
        }

        AppLog.reportSDKEvents("_startup","");

        mHostGetLatch.countDown();//到这里表示外面的传入已经执行完成了。通知后面的实质进入游戏的线程开始执行。
        // Waits off the main thread for both MSG_ENTER_GAME signals, then posts
        // MSG_ENTER_GAME_REAL back to the handler. Until both arrive the thread stays blocked and
        // the game is not entered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i("Unity", "await");
                try {
                    mLatch.await();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.i("Unity", "await finish");
                mHandler.sendEmptyMessage(MSG_ENTER_GAME_REAL);
            }
        }).start();

        // A failure while setting up the app set ID is ignored so startup continues.
        try{
            Utils.initAppSetID(this);
        }catch(Exception e){
        }



        boolean skipPermissionsDialog = Utils.getMetaDataBool(this, "unityplayer.SkipPermissionsDialog", false);
        // The shell asks for storage itself only when three things hold: the config value
        // checkPermission is "1", the unityplayer.SkipPermissionsDialog meta-data is true, and
        // storage permission still needs requesting. Otherwise one signal is sent at once and the
        // permission check is left to Unity.
        if ("1".equals(DataCenter.GetStringFromConfig("checkPermission", "0")) && skipPermissionsDialog && PermissionUtils.hasStoragePermissionNeedToRequest(this)) {//检查权限申请
            Logger.i("Unity", "check permission by sdk shell");
            String showTipFlag = DataCenter.GetStringFromSp("showTipFlag", "true");
            // After any earlier permission result showTipFlag is "false". If the system would also
            // refuse a new request, the game is entered without a prompt. Every other case shows
            // the explanation dialog, whose OK button starts the request.
            if(!"true".equals(showTipFlag) && !PermissionUtils.CanRequestStoragePermission(this)) {//这次不用提示
                Logger.i("Unity", "on no permission check");
                mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
            } else {
                Logger.i("Unity", "obb read error");
                AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
                builder.setTitle("Request Permission");
                builder.setMessage("The game needs to save your progress into the device. To do this we need permission to assess storage on your device.");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                            @Override
                            public void onPermissionGranted(int requestCode) {
                                Logger.i("Unity", "onPermissionGranted: " + requestCode);
                                // The grant callback supplies this branch's MSG_ENTER_GAME signal.
                                mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
                            }
                        });
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                // With outside touches and back both unable to cancel, OK is the only way this
                // dialog path moves on.
                dialog.setCancelable(false);
                dialog.show();
            }
        }else{
            Logger.i("Unity", "check permission by unity");
            mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
        }

        // requestWindowFeature must come before setContentView below, because the platform rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;

        TrackManager.initTrack(this);

        ChannelPlatManager.initPlats(this);

        try {
            // With the PLAT_XIAOQI platform present, a splash layout is shown and the second
            // signal waits 2000 ms. Otherwise, or if the layout lookup throws, the signal is sent
            // at once.
            if (ChannelPlatManager.findPlat(PlatNames.PLAT_XIAOQI) != null) {
                super.setContentView(Utils.getLayout(this, "x7_act_splash"));
                GlobalHelper.waitForMillIs(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(MSG_ENTER_GAME);
                    }
                }, 2000);
            }else{
                mHandler.sendEmptyMessage(MSG_ENTER_GAME);
            }
        }catch (Exception e){
            mHandler.sendEmptyMessage(MSG_ENTER_GAME);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i("Unity", "onRequestPermissionsResult...");
        Logger.i("Unity", "permissions:" + permissions.length + ",grantResults:" + grantResults.length);

        Logger.i("onRequestPermissionsResult =" + requestCode);
        // needAskAgain becomes true only when a permission was denied and a rationale may still be
        // shown. For example, results {GRANTED, DENIED} with a rationale for the second set it
        // true. Denials with no rationale fall through and enter the game.
        boolean needAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            int ret = grantResults[i];
            if(ret != PackageManager.PERMISSION_GRANTED){
                if(PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[i])){
                    //需要询问
                    needAskAgain = true;
                }
            }
        }

        // Written on every result, so the next launch's check in onCreate can skip the explanation
        // dialog when the system would refuse the request.
        DataCenter.SetStringToSp("showTipFlag", "false");
        if (needAskAgain) {
            Logger.i("Unity", "有权限被拒绝");
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalHelper.getmCurrentActivity());
            builder.setTitle("Permission Denied");
            builder.setMessage("Since you denied to give us permission for storage access. Ask for permission again?");
            // Both buttons end in MSG_ENTER_GAME: Enter Game sends it at once, and Ask Again sends
            // it after a later grant.
            builder.setPositiveButton("Enter Game", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
                }
            });
            builder.setNegativeButton("Ask Again", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PermissionUtils.requestExternalPermissions(GlobalHelper.getmCurrentActivity(), new PermissionUtils.PermissionGrant() {
                        @Override
                        public void onPermissionGranted(int requestCode) {
                            Logger.i("Unity", "onPermissionGranted: " + requestCode);
                            mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
                        }
                    });
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }else{
            mHandler.sendEmptyMessage(ShellMainActivity.MSG_ENTER_GAME);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        super.onDestroy();
    }

    /**
     * Opened once onCreate has finished its startup calls. realEnterGame waits on it so the param
     * request never runs ahead of those steps.
     */
    private CountDownLatch mHostGetLatch = new CountDownLatch(1);
    public void realEnterGame(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the wait throws, the error is swallowed and the code goes on.
                if(mHostGetLatch.getCount() > 0) {
                    try {
                        mHostGetLatch.await();
                    }catch(Throwable e) {

                    }
                }
                final Action<Boolean> callback = new Action<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        // Both outcomes switch to the UI thread, since success starts an activity
                        // and failure shows a dialog.
                        if(success) {
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    _realEnterGame(activity);
                                }
                            });
                        }else{
                            GlobalHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // isDestroyed exists only from API 17, so older devices check
                                    // isFinishing alone. The retry dialog is skipped for a closing
                                    // activity. Retry calls realEnterGame again, and since the
                                    // latch is already open only the param fetch repeats.
                                    boolean isDestroyed = false;
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        isDestroyed = activity.isDestroyed();
                                    }
                                    if(!isDestroyed &&  !activity.isFinishing()) {
                                        TipsDialog.show(activity, "Network abnormality", "Retry", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                realEnterGame(activity);
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                };
                getParam(callback);
            }
        }).start();
    }

    private void getParam(final Action<Boolean> callback) {
        // When forcing is off, no config is fetched and entry goes ahead. When it is on, a null or
        // empty response counts as failure and any non-empty string as success.
        boolean isForceParam = DataCenter.forceParamConfig();
        Logger.i("isForceParam:"+isForceParam);
        if(!isForceParam) {
            callback.onResult(true);
            return;
        }

        ParamUtils.requestParamConfig(new Action<String>() {
            @Override
            public void onResult(String s) {
                if(TextUtils.isEmpty(s)) {
                    callback.onResult(false);
                }else{
                    callback.onResult(true);
                }
            }
        });

    }

    public void _realEnterGame(Activity activity) {
        Logger.i("Unity", "enter : " + ShellMainActivity.instance);
        // Does nothing once exit() has cleared instance.
        if (ShellMainActivity.instance == null) {
            return;
        }
        try {
            // Reports a guide event with id -40 before launching. A JSON error only skips the
            // report.
            JSONObject log = new JSONObject();
            log.put("id", -40);
            AppLog.reportSDKEvents("guide", log.toString());
        }catch(Exception ex) {

        }

        // Starts the game activity by action within this package, then exit() drops any queued
        // real-entry message and finishes the shell.
        Intent intent = new Intent();
        intent.setAction("com.games.gp.gameAct");
        intent.setPackage(activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        exit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelPlatManager.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelPlatManager.onResume(this);
    }

    /**
     * Static, so it works without a reference to the activity. Removing MSG_ENTER_GAME_REAL stops
     * a queued entry from launching the game again. instance is cleared even when it is already
     * null.
     */
    public static void exit() {
        if (ShellMainActivity.instance != null) {
            ShellMainActivity.instance.mHandler.removeMessages(MSG_ENTER_GAME_REAL);
            ShellMainActivity.instance.finish();
        }
        ShellMainActivity.instance = null;
    }
}
